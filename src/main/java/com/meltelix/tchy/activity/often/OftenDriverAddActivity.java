/*
 * Takes a mobile number, asks the server to add that driver as a frequent driver, and returns the
 * result to the caller. A valid number from the submit button goes out through addDirver; the
 * reply returns to initHandler as 5001, where status 0 fills driverBean from the stream and
 * finishes. Any other status toasts the server's text, and status 1 also offers an SMS invitation
 * through translateDriver and translateSend. finish is overridden so that each exit sets RESULT_OK
 * with driverBean under "order_id", null when nothing was added.
 */
package com.meltelix.tchy.activity.often;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.model.DriverBean;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.CustomDialog;
import com.meltelix.tchy.view.GeneralTopView;

public class OftenDriverAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null until a 5001 reply with status 0; finish returns whatever it holds.
	 */
	DriverBean driverBean;
	
	private GeneralTopView topView;
	private EditText add_number_et;
	private ImageView deleteInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_driver_add);
		initView();
		initData();
		initHandler();
	}

	 /**
	  * Only status 1 opens the dialog; other nonzero statuses end with the toast shown by the
	  * handler.
	  */
	 final void translateDriver(byte status,String tipsMessage){
		if (status == 1) {// 此为未注册用户,转移即将发送短信给好友
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(tipsMessage);
			builder.setMessage("是否发送短信（免费）邀请该手机号注册为“一号货的”司机？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					makeToast("邀请成功!");
					dialog.dismiss();
					// translateSend reads the field again, so the invited number is whatever the
					// field holds when confirm is tapped.
					translateSend();
					// driverBean is still null here, so the list screen only refreshes its rows.
					finish();
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	 /**
     * 转移司机信息发送
     */
    final void  translateSend(){
		String phone_number = add_number_et.getText().toString().trim();
		if (Utility.isMobileNO(phone_number)) {
			// The reply body is ignored; a timeout only closes the loading indicator.
			socketSendMessage(LogicSocketRequest.translateDriver(phone_number), new CallBackMsg() {
				@Override
				public void excuteHandlerMsg(MessageInputStream messageInputStream) {

				}

				@Override
				public void excuteHandlerTimeOut() {
					closeLoading();
				}
			}, false, "邀请已发送", true);
		} else {
			makeToast("请输入手机号码");
		}
    }

	public void addDirver(String number) {
		// The reply is forwarded to the handler as 5001.
		socketSendMessage(LogicSocketRequest.addDriver(number), new CallBackMsg() {
			@Override
			public void excuteHandlerMsg(MessageInputStream messageInputStream) {
				baseHandler.sendWhatAndObj(5001, messageInputStream);
			}

			@Override
			public void excuteHandlerTimeOut() {
				closeLoading();
			}
		}, true, "正在发送添加常用司机请求...", true);
	}
	
	@Override
	public void finish() {
		// OftenDriverActivity.onActivityResult reads this key and treats a null bean as no driver
		// added.
		Bundle b = new Bundle();
		b.putSerializable("order_id", driverBean);
		Intent intent = new Intent();
		intent.putExtras(b);
		this.setResult(RESULT_OK, intent);

		super.finish();
		AnimUtils.zoom_out(this);
	}
	
	public void initData() {
	}

	public void initHandler() {
		this.setHandlerProcess(new HandlerProcess() {

			@Override
			public void excuteHandler(Message msg) {
				// The cast runs for every message code, before the switch.
				MessageInputStream messageInputStream = (MessageInputStream) msg.obj;
				switch (msg.what) {
				case 5001:
					byte status = messageInputStream.readByte();
					if (status == 0) {
						//绑定成功，并跳转到常用司机列表
						driverBean = new DriverBean();
						driverBean.setUserId(messageInputStream.readLong());
						driverBean.setUserName(messageInputStream.readUTF());
						driverBean.setMobileNumber(messageInputStream.readUTF());
						driverBean.setCarType(messageInputStream.readByte());
						driverBean.setIsOnline(messageInputStream.readByte());
						driverBean.setLatitude(messageInputStream.readUTF());
						driverBean.setLongitude(messageInputStream.readUTF());
						driverBean.setCarNumber(messageInputStream.readUTF());
						driverBean.setGrade(messageInputStream.readShort());
						driverBean.setHeadImgUrl(messageInputStream.readUTF());
						finish();
					} else {// 此为未注册用户,转移即将发送短信给好友
						// A nonzero status is followed by a tip string, shown as a toast and used
						// as the dialog title.
						String tipsMessage = messageInputStream.readUTF();
						ToastUtil.showMessage(App.mApp, tipsMessage);
						translateDriver(status, tipsMessage);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public void initView() {
		topView = (GeneralTopView) this.findViewById(R.id.com_title_bar);
		topView.setTitle("添加常用司机");
		
		deleteInput = (ImageView) this.findViewById(R.id.add_delete_icon);
		// Alpha 40 of 255 leaves the clear icon's background about 16% opaque.
		deleteInput.getBackground().setAlpha(40);
		add_number_et = (EditText) this.findViewById(R.id.add_number_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_submit:
			// A user id of -1 stops the submission before the number is checked.
			if (Utility.getUserId()==-1) {
				makeToast("对不起您还未绑定手机号,请先绑定您的手机号");
				break;
			}
			String phone_number = add_number_et.getText().toString().trim();
			if (Utility.isMobileNO(phone_number)) {
				addDirver(phone_number);
			} else {
				makeToast("请输入正确的手机号");
			}
			break;
		case R.id.add_delete:
			add_number_et.setText("");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as App's current activity on each resume.
		App.getInstance().setCurActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onPause();
	}
}
