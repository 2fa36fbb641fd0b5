/*
 * Lets the user pick WeChat, Alipay or cash for an order passed in the intent extras, then asks
 * the server for a payment application and completes payment by the chosen method. onCreate fills
 * in the route and price and selects Alipay by default. It closes the screen if the order is
 * missing or has a negative id. The confirm button sends the application, and its reply (task
 * 8001) stores the apply id and amount and calls paySure(), which launches Alipay or shows the
 * cash success dialog. Task 8002 shows success or failure based on the stored applyId.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.protocol.client.message.ProtocolResponse;
import com.meltelix.tchy.PartnerType;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.aplipay.AlipayCallback;
import com.meltelix.tchy.aplipay.AlipayHelper;
import com.meltelix.tchy.request.DriverRequests;
import com.meltelix.tchy.module.Order;

/**
 * 支付页面：选择支付方式并提交支付申请
 */
public class PayActivity extends BaseActivity {
	Order order;
	private TextView startPlaceText;
	private TextView endPlaceText;
	private TextView freightText;
	private Button weixinButton;
	private Button alipayButton;
	private Button cashButton;
	/**
	 * Set from the apply reply; task 8002 treats -1 as a failed payment.
	 */
	long applyId;
	private long payAmount;
	private String notifyUrl;
	/**
	 * These are the values paymentType holds; the button handlers set them and the switch in
	 * paySure() compares against them.
	 */
	private final int weixinType = 1;
	private final int alipayType = 2;
	private final int cashType = 3;
	/**
	 * 1:微信;2:支付宝;3:现金
	 */
	private int paymentType = 0;

	/**
	 * The reply is read as two longs and then two texts: apply id, amount, trade number and the
	 * Alipay parameter. Both numbers must be above zero; for example, id 12 with amount 0 only
	 * shows the failure toast. The trade number is stored on the order through setNotifyURL, while
	 * the fourth value stays in notifyUrl for AlipayHelper.
	 */
	private void handleApplyResponse(ProtocolResponse protocolResponse) {
		if (protocolResponse.getStatus() != 0) {
			showToast(protocolResponse.getText());
			return;
		}
		applyId = protocolResponse.getLongValue();
		payAmount = protocolResponse.getLongValue();
		String outTradeNo = protocolResponse.getText();
		notifyUrl = protocolResponse.getText();
		if (applyId > 0 && payAmount > 0) {
			order.setApplyId(applyId);
			order.setNotifyURL(outTradeNo);
			paySure();
		} else {
			showToast("支付申请失败! " + "申请id=" + applyId + "/支付金额=" + payAmount);
		}

	}

	private CharSequence initConnection() {
		return order.getStartPlaceInfo().getAddress();
	}

	private CharSequence getEndAddress() {
		return order.getEndPlaceInfo().getAddress();
	}

	/**
	 * WeChat only shows a toast, cash shows the success dialog with no further request, and type 0
	 * does nothing. If AlipayHelper.pay returns false, the screen closes and the user must start
	 * again.
	 */
	private void paySure() {
		switch (paymentType) {
		case weixinType: {
			showToast("未开通,敬请期待!");
		}
			break;
		case alipayType: {
			if (!AlipayHelper.pay(this, notifyUrl, createAlipayCallback())) {
				showToast("支付失效,请重新点击支付!");
				finish();
			}
		}
			break;
		case cashType: {
			showPaySuccessDialog();
		}
			break;
		default: {

		}
		}

	}

	private void showPaySuccessDialog() {
		new AlertDialogBuilder(this).setMessage("您已成功支付运费!").setPositiveButton("确   认", new PaySuccessListener(this)).create().show();
		
	}

	private void showAlreadyPaidDialog() {
		new AlertDialogBuilder(this).setMessage("此订单<font  color='#e62129'>已付款</font>,申请凭证："+applyId+" 。!").setPositiveButton("确   认", new AlreadyPaidListener(this))
				.create().show();
	}

	private void showPayFailedDialog() {
		new AlertDialogBuilder(this).setMessage("<font  color='#e62129'>"+"付款失败"+"</font>,请重新支付").setPositiveButton("确   认", new PayFailedListener(this))
				.create().show();
	}
	
	private AlipayCallback createAlipayCallback() {
		return new PayAlipayCallback(this);
	}

	@Override
	public void notifyResponse(int taskId, Object res) {
		super.notifyResponse(taskId, res);
		if (res instanceof ProtocolResponse) {
			ProtocolResponse protocolResponse = (ProtocolResponse) res;
			switch (taskId) {
			case 8001: {
				handleApplyResponse(protocolResponse);
			}
				break;
			case 8002:
				if (protocolResponse.getStatus() != 0) {
					String msg = protocolResponse.getText();
					showToast(msg);
					Log.d("PayActivity.TAG", msg);
				} else {
					protocolResponse.getLongValue();
					// Only applyId == -1 gives the failure dialog; any other stored id gives the
					// success dialog.
					if(applyId==-1){
						showPayFailedDialog();
					} else{
						showPaySuccessDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new PayActionBarCallback(this);
	}

	@Override
	protected int getActionBarId() {
		return R.id.meltelixActionBar;
	}

	/**
	 * Closes the screen and maps the selection to a code: Alipay (2) gives 1, WeChat (1) gives 2,
	 * and cash or no choice gives -1.
	 */
	public byte initActionBar() {
		finish();
		return paymentType==2?(byte)1:paymentType==1?(byte)2:(byte)-1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		getMeltelixActionBar().setSubMenuVisibility(View.INVISIBLE);
		getMeltelixActionBar().setTitleText("支付");
		getMeltelixActionBar().setHomeIcon(R.drawable.md_btn_backs);

		// 得到传过来的订单;

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		order = (Order) b.getSerializable("order");

		// Order id 0 is accepted; only a null order or a negative id stops here with a toast.
		if (order != null && order.getOrderId() >= 0) {

			startPlaceText = (TextView) findViewById(R.id.orderStartPlaceInfo);
			endPlaceText = (TextView) findViewById(R.id.orderEndPlaceInfo);

			// 给TextView填充值
			startPlaceText.setText(initConnection());
			endPlaceText.setText(getEndAddress());

			// 运费：
			freightText = (TextView) findViewById(R.id.payFreight);
			freightText.setText(new StringBuilder().append(order.getOrderPrice()).append("元").toString());

			weixinButton = (Button) findViewById(R.id.payWeiXin);
			alipayButton = (Button) findViewById(R.id.payAlipay);
			cashButton = (Button) findViewById(R.id.payCash);

			weixinButton.setText(Html.fromHtml("微信支付<br /><font  color='#b0b0b0'>仅支持微信4.2及以上版本</font>"));
			alipayButton.setText(Html.fromHtml("支付宝钱包支付<br /><font  color='#b0b0b0'>推荐支付宝用户使用</font>"));
			// payAlipay never reads its view argument, so passing null preselects Alipay at
			// startup.
			payAlipay(null);//默认选中支付宝
		} else {
			showToast("无效支付订单");
			finish();
		}
	}

	/**
	 * 选择支付宝支付
	 * @param view
	 */
	public void payAlipay(View view) {

		// The right-hand drawable marks the choice: check_pre on the selected button and check_nor
		// on the other two.
		weixinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixin_icon, 0, R.drawable.check_nor, 0);
		alipayButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alipay_icon, 0, R.drawable.check_pre, 0);
		cashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_icon, 0, R.drawable.check_nor, 0);
		paymentType=alipayType;
	}

	/**
	 * 选择现金支付
	 * @param view
	 */
	public void payCash(View view) {

		weixinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixin_icon, 0, R.drawable.check_nor, 0);
		alipayButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alipay_icon, 0, R.drawable.check_nor, 0);
		cashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_icon, 0, R.drawable.check_pre, 0);
		paymentType=cashType;
	}

	/**
	 * 确 认
	 * @param view
	 */
	public void paySure(View view) {
		// An order that is already paid only shows the paid dialog and sends nothing.
		if(order.isPay()){
			showAlreadyPaidDialog();
		}else{
		if(paymentType==weixinType){
			showToast("未开通,敬请期待!");
		}else if(!isRapidClick()){
			// The partner id defaults to cash and is replaced for Alipay, then narrowed to a byte
			// for the request.
			byte type = (byte)(PartnerType.PARTNER_ID_CASH.getValue());
			if(paymentType==alipayType){
				type=(byte)(PartnerType.PARTNER_ID_ALIPAY.getValue());
			}
			if(paymentType==weixinType){
				type=(byte)(PartnerType.PARTNER_ID_TENCENT.getValue());
			}
			
			showProgressWithMessage(DriverRequests.createPayApplyRequest(order.getOrderId(),type), "支付申请中");
		}
		}
	}

	/**
	 * 选择微信支付
	 * @param view
	 */
	public void payWeiXin(View view) {
		weixinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixin_icon, 0, R.drawable.check_pre, 0);
		alipayButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alipay_icon, 0, R.drawable.check_nor, 0);
		cashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_icon, 0, R.drawable.check_nor, 0);
		paymentType=weixinType;
	}

}
