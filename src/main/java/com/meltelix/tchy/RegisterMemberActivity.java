/*
 * Collects a member's phone, name, QQ, WeChat, normal address and verification code, then sends a
 * registration request. initData prefills the fields from UserSession, and the address comes back
 * from AddressPickerActivity through onActivityResult. The verify button sends a code request and
 * starts a 60-second countdown run by secondCounterRunnable, while submit validates the form and
 * sends ReqRegister behind a progress dialog. Request results arrive in onUpdate, are reposted to
 * mHandler and dispatched by event code in handleOnUpdate, which updates UserSession and the form
 * or shows a message.
 */
package com.meltelix.tchy;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.JPushMananger;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.ReqGetUserByPhoneNumber;
import com.meltelix.tchy.request.ReqGetVerificationCode;
import com.meltelix.tchy.request.ReqRegister;
import com.meltelix.tchy.request.Request;

public class RegisterMemberActivity extends BaseActivity {

	private static final int REQUEST_CODE_PICK_ADDRESS = 1;
	/**
	 * Set from the verification-code request when it reports back through handleOnUpdate.
	 */
	private String mVertificationCode = "";
	/**
	 * Countdown label pattern; %d receives the remaining seconds, so 60 renders the label with
	 * (60).
	 */
	private String formatText = "已发送(%d)";
	/**
	 * True while a countdown is running; getVerifyCode checks it before sending, and the countdown
	 * runnable clears it at zero.
	 */
	private boolean isreclick = false;
	private Button btnSendVerify;
	private EditText etPhone, etVerify, etName, etWeixin, etQQ, etRecommendCode,
			tvAddress;
	private UserSession usersession;
	private RadioGroup rg;
	private Dialog mProgressDialog;
	private PlaceInfo normalAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_register_member);
		initView();
		initData();

	}

	@Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);
		// Handling is reposted to mHandler so the views and dialogs touched in handleOnUpdate are
		// changed from the handler's thread rather than the caller's.
		mHandler.post(new Runnable() {
			public void run() {
				handleOnUpdate(event, req);
			}
		});
	}

	private void handleOnUpdate(final int event, final Request req) {
		switch (event) {
		case 1013:
			// The cases that dismiss mProgressDialog rely on submit having already created it
			// through displayDialog.
			mProgressDialog.dismiss();
			toast("注册会员失败");
			break;
		case 1014:
			// The returned user is copied field by field into UserSession. The result is set to
			// RESULT_OK for the caller, and the username is registered as the push alias before
			// the activity finishes.
			User mUser = ((ReqRegister) req).getUser();
			UserSession.setUserid(mUser.getUserid());
			UserSession.setNormalAddress(mUser.getNormaladdress());
			UserSession.setUserCall(mUser.getUserCall());
			UserSession.setUsername(mUser.getUsername());
			UserSession.setNormalAddressLat(mUser.getLatitude());
			UserSession.setNormalAddressLng(mUser.getLongitude());
			UserSession.setWeixin(mUser.getWeixin());
			UserSession.setQq(mUser.getQq());
			mProgressDialog.dismiss();
			toast("注册会员成功");
			setResult(RESULT_OK);
			JPushMananger.instance().setAlias(UserSession.getUsername());
			finish();
			break;
		case 1015:

			// A user looked up by phone number fills the session and the address, name, QQ and
			// WeChat fields, but not the phone field, and the screen stays open.
			User user = ((ReqGetUserByPhoneNumber) req).getUser();
			UserSession.setUserid(user.getUserid());
			UserSession.setNormalAddress(user.getNormaladdress());
			UserSession.setUserCall(user.getUserCall());
			UserSession.setUsername(user.getUsername());
			UserSession.setNormalAddressLat(user.getLatitude());
			UserSession.setNormalAddressLng(user.getLongitude());
			UserSession.setWeixin(user.getWeixin());
			UserSession.setQq(user.getQq());

			tvAddress.setText(user.getNormaladdress());
			etName.setText(user.getUserCall());
			etQQ.setText(user.getQq());
			etWeixin.setText(user.getWeixin());
			JPushMananger.instance().setAlias(UserSession.getUsername());
			break;

		case 1017:
			mVertificationCode = ((ReqGetVerificationCode) req)
					.getVertificationCode();
			break;
		case 1018:
			toShow("获取验证码失败，请检查网络。");
			break;
		case 1030:
			mProgressDialog.dismiss();
			// Shows the request's own message when it has one, otherwise the generic failure text.
			if (req.getShowInfo() != null) {
				toast(req.getShowInfo());
			} else {
				toast("注册会员失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.register_member_tv_address:
			startPickAddress();
			break;
		case R.id.register_member_btn_get_verify:
			getVerifyCode();
			break;
		case R.id.btn_submit_userinfo:
			submit();
			break;
		}
	}

	// 邀请人必须为6位数字
	private boolean isNumberRight(String numStr) {
		// Matches exactly six digits: "123456" passes, while "12345" and "1234567" fail; null or
		// empty input returns false before the regex runs.
		String str = "\\d{6}";
		if (TextUtils.isEmpty(numStr)) {
			return false;
		} else {
			return numStr.matches(str);
		}
	}

	private void startPickAddress() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The session city is passed to the picker under the "city" key.
		bundle.putString("city", UserSession.getCity());
		intent.putExtras(bundle);
		intent.setClass(this, AddressPickerActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PICK_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_ADDRESS) {
			// The picker stores the address under "UEAddressData" as its extra key.
			normalAddress = (PlaceInfo) data
					.getSerializableExtra("UEAddressData");
			// Both the parsed PlaceInfo and its text are kept, and the field shows the city and
			// address joined together.
			tvAddress
					.setText(normalAddress.getCity() + normalAddress.getAddress());
		}

	}

	private void toast(String s) {
		Toast.makeText(this, s, 1000).show();
	}

	private void submit() {
		// validate
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toast("请输入手机号");
			return;
		} else {
			// 手机号码正则表达式：
			if (!isMobileNO(phone)) {
				toast("请输入正确的手机号");
				return;
			}
		}
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请输入用户名");
			return;
		}
		String qq = etQQ.getText().toString();
		String weixin = etWeixin.getText().toString();
		String recommandcode = etRecommendCode.getText().toString();
		String address = tvAddress.getText().toString();
		if (TextUtils.isEmpty(address)) {
			toast("请输入常用地址");
			return;
		}
		String verify = etVerify.getText().toString();
		if (TextUtils.isEmpty(verify)) {
			toast("请输入验证码");
			return;
		}
		User user = new User();
		// Status is 0 for the personal button and 1 otherwise, and both username and phone take
		// the phone number.
		user.setStatus(getRadioGroupType());
		user.setUserCall(name);
		user.setUsername(phone);
		user.setPhone(phone);
		user.setQq(qq);
		user.setNormaladdress(address);
		user.setWeixin(weixin);
		user.setRecommendCode(recommandcode);
	

		user.setVerificationCode(verify);
		user.setUsertype(User.TYPE_USER_CONSIGNOR);
		try {
			// The installed package's versionName is parsed as a double, so "1.2" gives 1.2, and
			// is sent along with the user; the request is registered with this activity as its
			// listener.
			Double versionNum = Double.parseDouble(getPackageManager()
					.getPackageInfo("com.meltelix.tchy", 0).versionName);
			ReqRegister req = new ReqRegister(user, versionNum);
			addReqListenser(req, this);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The progress dialog stays up until a result case in handleOnUpdate dismisses it.
		displayDialog();
	}

	private int getRadioGroupType() {
		// Any checked button other than the personal one, or no button checked (id -1), yields 1.
		if (rg.getCheckedRadioButtonId() == R.id.register_member_rb_personal) {
			return 0;
		} else { // 商户
			return 1;
		}
	}

	private void displayDialog() {
		// One dialog is created lazily and reused for every later submission.
		if (mProgressDialog == null) {
			mProgressDialog = createDialog();
		}
		mProgressDialog.show();
	}

	private Dialog createDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.refresh_dialog, null);
		dialog.setContentView(view);
		return dialog;
	}

	public static boolean isMobileNO(String mobiles) {
		// Requires eleven digits: a 1, then 3, 5 or 8, then nine more digits. "13812345678"
		// matches, but "12812345678" and any ten-digit number do not.
		String str = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(str);
		}

	}

	@Override
	public void initView() {
		// 设置标题
		((TextView) findViewById(R.id.txt_title)).setText("会员注册");
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// initiate view
		etName = (EditText) findViewById(R.id.register_member_et_name);
		etPhone = (EditText) findViewById(R.id.register_member_et_phone);
		etQQ = (EditText) findViewById(R.id.register_member_et_qq);
		etWeixin = (EditText) findViewById(R.id.register_member_et_weixin);
		etVerify = (EditText) findViewById(R.id.register_member_et_verify);
		// The address field is an EditText but acts as a button: tapping it goes through onClick
		// and opens the address picker.
		tvAddress = (EditText) findViewById(R.id.register_member_tv_address);
		tvAddress.setOnClickListener(this);
		etRecommendCode = (EditText) findViewById(R.id.register_member_et_recommandcode);
		rg = (RadioGroup) findViewById(R.id.register_member_rg_1);
		btnSendVerify = (Button) findViewById(R.id.register_member_btn_get_verify);
		btnSendVerify.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Only non-empty session values are written, so fields stay blank when the session has
		// nothing stored.
		if (!TextUtils.isEmpty(UserSession.getNormalAddress())) {
			tvAddress.setText(UserSession.getNormalAddress());
		}

		if (!TextUtils.isEmpty(UserSession.getUserCall())) {
			etName.setText(UserSession.getUserCall());
		}
		if (!TextUtils.isEmpty(UserSession.getUsername())) {
			etPhone.setText(UserSession.getUsername());
		}
		if (!TextUtils.isEmpty(UserSession.getWeixin())) {
			etWeixin.setText(UserSession.getWeixin());
		}
		if (!TextUtils.isEmpty(UserSession.getQq())) {
			etQQ.setText(UserSession.getQq());
		}

	}

	private void getVerifyCode() {
		// A new request is possible only once the countdown has reached zero; taps while it runs
		// do nothing.
		if (secondCounter <= 0) {
			final String phone = etPhone.getEditableText().toString();
			final String recommendcode = etRecommendCode.getEditableText()
					.toString();
			if (TextUtils.isEmpty(phone)) {
				toast("请输入手机号码");
				return;
			} else {
				if (!isMobileNO(phone)) {
					toast("请输入正确的手机号码");
					return;
				}
				if(!TextUtils.isEmpty(recommendcode) && !isNumberRight(recommendcode)){
					toast("请输入正确的推荐码");
				}
				if (isreclick) {
					toast("已发送,请等待。");
				} else {
					toast("验证码已发送到您的手机上,请耐心等待。");
					requestVerifyCode(phone);
					// The counter is set before the runnable is posted, and its first run shows 60
					// and then decrements.
					secondCounter = 60;
					isreclick = true;
					mHandler.post(secondCounterRunnable);
				}
			}
		}
	}

	private void requestVerifyCode(final String phone) {
		ReqGetVerificationCode req = new ReqGetVerificationCode(phone);
		addReqListenser(req, this);
	}

	/* 用于处理按钮状态的临时参数 */
	private int secondCounter;
	/**
	 * Each run shows the current count, decrements it and reposts itself one second later.
	 * Starting at 60, the label counts 60 down to 1. The run that finds 0 restores the grey button
	 * and its label and clears isreclick, about 60 seconds after the tap.
	 */
	private Runnable secondCounterRunnable = new Runnable() {

		@Override
		public void run() {
			if (secondCounter == 0) {
				btnSendVerify.setBackgroundResource(R.drawable.md_rect_bg_grey);
				btnSendVerify.setText("获取验证码");
				isreclick = false;
			} else {
				btnSendVerify
						.setBackgroundResource(R.drawable.btn_bg_disable);
				btnSendVerify.setText(String.format(formatText, secondCounter--));
				mHandler.postDelayed(this, 1000);
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops the countdown from touching the button after the
		// activity is destroyed.
		mHandler.removeCallbacks(secondCounterRunnable);
		super.onDestroy();
	}

}
