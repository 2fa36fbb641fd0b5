/*
 * Collects and verifies a consignor's phone number, then submits the order the activity was
 * started with. Asking for a code starts a 60-second countdown on the button through handler and
 * runnable, and sends ReqGetVerificationCode. Confirming sends the order at once when the session
 * already holds a user id; otherwise it looks the phone up first. Every request reports back
 * through onUpdate, which branches on the event number to register, send the order, or finish once
 * the order is stored and returned to the caller.
 */
package com.meltelix.tchy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.JPushMananger;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.ReqGetUserByPhoneNumber;
import com.meltelix.tchy.request.ReqGetVerificationCode;
import com.meltelix.tchy.request.ReqRegister;
import com.meltelix.tchy.request.ReqSendOrder;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;
import com.meltelix.tchy.view.CustomDialog;

public class VertifyConsignorActivity extends BaseActivity {
	
    private EditText txtPhoneNumber;
    private EditText txtVerification;
    
    /**
     * Order passed in under "serial_order_info"; the consignor, verification code and sender id
     * are written into it before sending, and the send result replaces it with the order the
     * request returns.
     */
    private Order mOrder;
    
    private Dialog refresh_dialog;
    private String mVertificationCode = "";
    
    /**
     * Set from a code request until the countdown reaches zero; while set, further taps only show
     * a wait message.
     */
    private Boolean isSendVertififcation=false;
    
    // send location info
  	private PlaceInfo mStartAddressData;
  	private PlaceInfo mEndAddressData;

	/**
	 * Seconds left on the countdown; reset to 60 on each new code request and lowered by one per
	 * runnable tick.
	 */
	private int recLen=60;		  
    public final int START_ACTIVITY_RESULT_ORDERDETAIL = 1001;
    public final int REUSLT_EXCUTE_ORDER = 1002;
    
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_register);
		// initData must run before initView, because initView reads mOrder to prefill the phone
		// field.
		initData();
		initView();
    }
    
    @Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);
		// The work is posted to mHandler rather than run on the calling thread, and the text
		// fields are read only when the Runnable runs.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				String phone =txtPhoneNumber.getText().toString();
				String verificationCode =txtVerification.getText().toString();
				
				Intent intent = null;
				Bundle bundle = null;

				switch (event) {
				
				case 1017:
					// Keeps the code returned by the code request.
					mVertificationCode = ((ReqGetVerificationCode) req).getVertificationCode();
					break;
				case 1018:
					toShow("获取验证码失败，请检查网络。");
					break;
				case 1012:
					toShow(req.getShowInfo());
					
					// 停止自动刷新
					if (refresh_dialog != null) {
						refresh_dialog.dismiss();
					}
					
					break;
				case 1013:
					// 停止自动刷新
					if (refresh_dialog != null) {
						refresh_dialog.dismiss();
					}
					Toast.makeText(VertifyConsignorActivity.this, "用户信息提交失败，请重新提交。", Toast.LENGTH_SHORT).show();
					
					break;
					
				case 1015:
					
					// When the session has no username yet, it is filled from the looked-up user
					// and the order's sender id is set from it; either way the order is then sent
					// and the push alias set to the session username.
					if (UserSession.getUsername().equals("")) {
						UserSession.setUsername(((ReqGetUserByPhoneNumber) req).getUser().getUsername());
						UserSession.setUserid(((ReqGetUserByPhoneNumber) req).getUser().getUserid());
						mOrder.setUseridSend(UserSession.getUserid());
					}
					
					ReqSendOrder reqSendOrder = new ReqSendOrder(mOrder);
					addReqListenser(reqSendOrder, VertifyConsignorActivity.this);
					JPushMananger.instance().setAlias(UserSession.getUsername());
					
					
					break;
				case 1016:
					
					// 注册用户
					User user = new User();
					// The typed phone serves as both username and phone, and the user is
					// registered as a consignor with the typed code; this request goes to
					// RequestManager directly instead of through addReqListenser.
					user.setUsername(phone);
					user.setPhone(phone);
					user.setVerificationCode(verificationCode);
					user.setUsertype(User.TYPE_USER_CONSIGNOR);


					ReqRegister registerReq = new ReqRegister(user);
					registerReq.addListener(VertifyConsignorActivity.this);
					RequestManager.instance().addRequest(registerReq);
					
					break;
				case 1014:
					
					
					// The session is filled from the registered user only if no username is stored
					// yet.
					if (UserSession.getUsername().equals("")) {
						UserSession.setUsername(((ReqRegister) req).getUser().getUsername());
						UserSession.setUserid(((ReqRegister) req).getUser().getUserid());
					}
					// ReqRegister has already filled the session, so the new user is the sender either way
					mOrder.setUseridSend(UserSession.getUserid());
					
					ReqSendOrder reqSendOrder2 = new ReqSendOrder(mOrder);
					addReqListenser(reqSendOrder2, VertifyConsignorActivity.this);
					JPushMananger.instance().setAlias(UserSession.getUsername());
					
					break;
				case 1011:
					
					// The local order is replaced by the one the send request returns; a free
					// order becomes the single global free order, and any other type is appended
					// to the reserved waiting list.
					mOrder = ((ReqSendOrder) req).getmOrderDTO();
					if(mOrder.getOrdertype().intValue() == Order.ORDER_TYPE_FREE){
						GlobleDataMananger.instance().mFreeOrder = mOrder;
					}else{
						GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.add(mOrder);
					}
					
					intent = new Intent();
					bundle = new Bundle();
					bundle.putSerializable("serial_order_info", ((ReqSendOrder) req).getmOrderDTO());
					intent.putExtras(bundle);
					
					// The result must be set before finish so the caller receives the order;
					// finish does not stop this Runnable, so the dialog dismissal, address history
					// and toast below still run.
					VertifyConsignorActivity.this.setResult(RESULT_OK, intent);
					
					VertifyConsignorActivity.this.finish();

					// 停止自动刷新
					if (refresh_dialog != null) {
						refresh_dialog.dismiss();
					}

					
					// 保存用户查询条件
					UserSession.addSendStartAddress(mStartAddressData);
					UserSession.addSendEndAddress(mEndAddressData);
					
					// Falls back to an empty message when the request carries no info.
					if (req.getShowInfo() != null) {
						toShow(req.getShowInfo());
					} else {
						toShow("");
					}
					break;
				default:
					break;
				}
			}
		});

	}   
    
    
    Handler handler=new Handler();  
    
    /**
     * Each run takes one second off recLen, shows it on the disabled button and reposts itself
     * while time remains; starting from 60 it runs 60 times, showing 59 down to 0, and the run
     * that reaches 0 restores the label and grey background and allows a new request.
     */
    Runnable runnable =new Runnable(){
        @Override
        public void run() {
            if(recLen>0){
                recLen--;
            	findViewById(R.id.btn_get_verification_code).setBackgroundResource(R.drawable.btn_bg_disable);
                ((TextView) findViewById(R.id.btn_get_verification_code)).setText("已发送(" + recLen + ")");
             
                if(recLen>0){
                    handler.postDelayed(this, 1000);
                }
            }

            if(recLen==0){
            	((TextView) findViewById(R.id.btn_get_verification_code)).setText("获取验证码");
            	findViewById(R.id.btn_get_verification_code).setBackgroundResource(R.drawable.md_rect_bg_grey);
            	isSendVertififcation=false;
            }

        }
    };
  
    /**
     * The whole string must match: eleven digits starting with 1 and then 3, 5, 7 or 8, so a
     * number beginning 16 or a 10-digit string is rejected; null or empty returns false.
     */
    public static boolean isMobileNO(String mobiles){  
        String telRegex = "[1][3578]\\d{9}";  
        if (TextUtils.isEmpty(mobiles)){
        	return false;  
        } else{
        	return mobiles.matches(telRegex); 
        }   
   } 
  	
  	/**
  	 * Accepts exactly six digits; null, empty or any other length returns false.
  	 */
  	private boolean isNumberRight(String numStr) {
		String telRegex = "\\d{6}";
		if (TextUtils.isEmpty(numStr))
			return false;
		else
			return numStr.matches(telRegex);
	}
  
    @Override
    public void onClick(View v){
        switch (v.getId()) {
	        case R.id.btn_back:
	            finish();
	            break;
	        case R.id.btn_get_verification_code:
	            String consignorPhone = txtPhoneNumber.getText().toString();
	            if ("".equals(consignorPhone)) {
	                Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
	                return;
	            }
	
	            if (!isMobileNO(consignorPhone)) {
	                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
	                return;
	            }
	            // The phone is written into the order before the duplicate-request check, so even
	            // a repeated tap updates the consignor.
	            mOrder.setConsignor(consignorPhone);
	            
	            if(isSendVertififcation){
	        		Toast.makeText(VertifyConsignorActivity.this, "验证码已发送到您的手机上,请耐心等待。", Toast.LENGTH_SHORT).show();
	        		return;
	            }
	            
	            ((TextView) findViewById(R.id.btn_get_verification_code)).setText("已发送(" + recLen + ")");
				
				//为Handler分配运行任务，也就是指多少秒后或立刻运行哪一个线程  
				handler.postDelayed(runnable, 1000);
				
				findViewById(R.id.btn_get_verification_code).setBackgroundResource(R.drawable.btn_bg_disable);
				Toast.makeText(VertifyConsignorActivity.this, "验证码已发送,请耐心等待。", Toast.LENGTH_SHORT).show();
				ReqGetVerificationCode req = new ReqGetVerificationCode(consignorPhone);
				addReqListenser(req, this);
				
				// Resetting to 60 here still takes effect before the first tick, because the
				// posted runnable runs later on the same thread; the label set above shows
				// whatever value was left from the last countdown.
				recLen=60;
				isSendVertififcation=true;
				
	            break;
	        case R.id.btn_vertify:
	        	
	            String verificationCode = txtVerification.getText().toString();
	            if ("".equals(verificationCode)) {
	                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
	                return;
	            }
	            
	            // Only emptiness is checked before the code is attached to the order.
	            mOrder.setVerificationCode(verificationCode);

				CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
				customBuilder.setTitle("提交订单 ").setMessage("您是否确认提交订单?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								// 如果用户登录过
								if (UserSession.getUserid() > 0) {
									ReqSendOrder reqSendOrder = new ReqSendOrder(mOrder);
									addReqListenser(reqSendOrder, VertifyConsignorActivity.this);

								} else {
									// 验证用户的手机号
									String phone = txtPhoneNumber.getText().toString();
									ReqGetUserByPhoneNumber getUserByPhoneReq = new ReqGetUserByPhoneNumber(phone);
									addReqListenser(getUserByPhoneReq, VertifyConsignorActivity.this);

	
								}
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				CustomDialog dialoge = customBuilder.create();
				dialoge.show();
	        	
	        	break;
	        default:
	            break;
        }

    }

    @Override
	public void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);

		((TextView) findViewById(R.id.txt_title)).setText("验证手机");
        txtPhoneNumber = (EditText) findViewById(R.id.txt_reqister_name);
        txtVerification = (EditText) findViewById(R.id.txt_reqister_verification_code);
        // Prefills the phone from the order, so mOrder must already be loaded.
        txtPhoneNumber.setText(mOrder.getConsignor());
	}

	@Override
	public void initData() {
		// The launching Intent must carry extras with the order; a missing bundle throws here, and
		// a missing order throws in initView.
		Bundle bundle = this.getIntent().getExtras();
		mOrder = (Order) bundle.getSerializable("serial_order_info");
		mStartAddressData = (PlaceInfo) bundle.getSerializable("startAddressData");
		mEndAddressData = (PlaceInfo) bundle.getSerializable("endAddressData");
	}

	@Override
	protected void onDestroy() {
		// Pending countdown ticks are removed so runnable no longer updates views of a destroyed
		// activity.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
}
