/*
 * Runs the screen that binds a phone number to the user session, either showing the bound name or
 * a form with phone and verification-code fields. Tapping the code button checks the number,
 * starts a 60-second countdown on that button and asks the server for a code, which arrives as
 * event 1017 and is kept in mVertificationCode. Verifying compares the typed code with that stored
 * code locally and then looks the user up by phone. A found user (1015) is bound at once, while a
 * missing one (1016) is registered, and a successful registration (1014) binds the same way. The
 * flag, countdown and stored code are shared between onClick, onUpdate, the countdown runnable and
 * toBindView, which resets all of them.
 */
package com.meltelix.tchy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.JPushMananger;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqGetUserByPhoneNumber;
import com.meltelix.tchy.request.ReqGetVerificationCode;
import com.meltelix.tchy.request.ReqRegister;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;

public class BindAccountActivity extends BaseActivity {

	private TextView txtCancelBind, txtChangeAccunt, txtExistName;
	private EditText txtPhoneNumber, txtVerification;
	/**
	 * True from the moment a code is requested until the countdown reaches zero or toBindView
	 * resets it; while true, further code requests are refused with a toast.
	 */
	private Boolean isSendVertififcation = false;
	/**
	 * Set from the server's reply on event 1017. The typed code must be six digits, so it can
	 * never equal the empty value toBindView writes here, and verifying stays blocked until a
	 * fresh code arrives.
	 */
	private String mVertificationCode = "";
	/**
	 * Seconds left on the countdown shown on the get-code button.
	 */
	private int recLen = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user);
		initData();
		initView();
	}

	Handler handler = new Handler();
	/**
	 * Each run takes one second off recLen, shows it on the disabled button and reposts itself one
	 * second later while recLen is above zero. Started from 60, the button reads 59 after one
	 * second and 0 after sixty, when the last run stops reposting.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen > 0) {
				--recLen;
				findViewById(R.id.btn_get_verification_code)
						.setBackgroundResource(R.drawable.btn_bg_disable);
				((TextView) findViewById(R.id.btn_get_verification_code))
						.setText("已发送(" + recLen + ")");
				if (recLen > 0) {
					handler.postDelayed(this, 1000); // count down again in one second
				}
			}

			// This is checked after the decrement, so the run that reaches 0 restores the button
			// at once. It also covers recLen already set to 0 by toBindView: the first block is
			// skipped and only the reset happens.
			if (recLen == 0) {
				((TextView) findViewById(R.id.btn_get_verification_code))
						.setText("获取验证码");
				findViewById(R.id.btn_get_verification_code)
						.setBackgroundResource(R.drawable.md_rect_bg_red);
				isSendVertififcation = false;
			}
		}
	};

	@Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Phone and code are read when the event is handled, and only case 1016 uses them,
				// to build the registration.
				String phone = txtPhoneNumber.getText().toString();
				String verificationCode = txtVerification.getText().toString();

				Intent it = new Intent();
				Bundle b = new Bundle();

				switch (event) {

				// register succeeded
				case 1014:
					// Get username
					UserSession.setUsername(((ReqRegister) req).getUser()
							.getUsername());
					// Get userID
					UserSession.setUserid(((ReqRegister) req).getUser()
							.getUserid());
					toShow("绑定成功");
					findViewById(R.id.ctn_exist_name).setVisibility(
							View.VISIBLE);
					findViewById(R.id.ctn_reqister).setVisibility(View.GONE);
					txtCancelBind.setVisibility(View.GONE);
					txtChangeAccunt.setVisibility(View.VISIBLE);
					txtExistName.setText(Html
							.fromHtml("<a><b><font color='red'>"
									+ UserSession.getUsername()
									+ "</font></b></a>"));
					JPushMananger.instance().setAlias(UserSession.getUsername());
					break;
				// the server refused the registration, with its reason
				case 1030:
					toShow(req.getShowInfo());
					break;
				// register failed
				case 1013:
					Toast.makeText(BindAccountActivity.this, "验证失败，请重新验证。",
							Toast.LENGTH_SHORT).show();
					break;
				// verification code received
				case 1017:
					mVertificationCode = ((ReqGetVerificationCode) req)
							.getVertificationCode();
					break;
				// verification code request failed
				case 1018:
					toShow("获取验证码失败，请检查网络。");
					break;

				// user found by phone number
				case 1015:
					// Get username
					UserSession.setUsername(((ReqGetUserByPhoneNumber) req)
							.getUser().getUsername());
					// Get userID
					UserSession.setUserid(((ReqGetUserByPhoneNumber) req)
							.getUser().getUserid());
					toShow("绑定成功");
					findViewById(R.id.ctn_exist_name).setVisibility(
							View.VISIBLE);
					findViewById(R.id.ctn_reqister).setVisibility(View.GONE);
					txtCancelBind.setVisibility(View.GONE);
					txtChangeAccunt.setVisibility(View.VISIBLE);
					txtExistName.setText(Html
							.fromHtml("<a><b><font color='red'>"
									+ UserSession.getUsername()
									+ "</font></b></a>"));
					JPushMananger.instance().setAlias(UserSession.getUsername());
					break;

				// no user for this phone number
				case 1016:

					// Registers a consignor whose username is the phone number, with the typed
					// code. The request lists this activity as listener, so its outcome returns
					// here under the registration cases above.
					User user = new User();
					user.setUsername(phone);
					user.setVerificationCode(verificationCode);
					user.setUsertype(User.TYPE_USER_CONSIGNOR);
					/** 注册 */
					ReqRegister regReq = new ReqRegister(user);
					regReq.addListener(BindAccountActivity.this);
					RequestManager.instance().addRequest(regReq);
					break;

				// request timed out
				case Event.EVENT_REQUEST_TIME_OUT:
					toShow("网络请求超时,请检查网络。");
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Accepts exactly 11 digits whose first is 1 and second is 3, 5 or 8. For example,
	 * "13812345678" matches, while "12812345678" and a 10-digit number do not; empty input is
	 * rejected before matching.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * True only for exactly six digits. "123456" passes, while "12345" and "12345a" fail.
	 */
	private boolean isNumberRight(String numStr) {
		String telRegex = "\\d{6}";
		if (TextUtils.isEmpty(numStr))
			return false;
		else
			return numStr.matches(telRegex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_get_verification_code: {

			String numberStr = txtPhoneNumber.getText().toString();
			if ("".equals(numberStr)) {
				Toast.makeText(BindAccountActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (!isMobileNO(numberStr)) {
				Toast.makeText(BindAccountActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (isSendVertififcation == true) {
				Toast.makeText(BindAccountActivity.this,
						"验证码已发送到您的手机上,请耐心等待。", Toast.LENGTH_SHORT).show();
				break;
			}
			// The flag is set before the request goes out, so quick repeated taps are refused by
			// the check above.
			isSendVertififcation = true;
			// The first tick fires one second later. recLen is reset to 60 a few lines below,
			// before that tick, so the countdown always starts from 60 even if it was left at 0.
			handler.postDelayed(runnable, 1000);

			Toast.makeText(BindAccountActivity.this, "验证码已发送到您的手机上,请耐心等待。",
					Toast.LENGTH_SHORT).show();

			// The reply comes back to onUpdate as 1017, which stores the code, or as 1018 on
			// failure.
			ReqGetVerificationCode req = new ReqGetVerificationCode(numberStr);
			addReqListenser(req, this);
			recLen = 60;

		}

			break;
		case R.id.btn_vertify: {

			String phone = txtPhoneNumber.getText().toString();
			String verificationCode = txtVerification.getText().toString();

			if ("".equals(phone)) {
				Toast.makeText(BindAccountActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (!isMobileNO(phone)) {
				Toast.makeText(BindAccountActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(verificationCode)) {
				Toast.makeText(BindAccountActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!isNumberRight(verificationCode)) {
				Toast.makeText(BindAccountActivity.this, "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// The code is checked here against the one the server sent. Only on a match is the
			// server asked for the user, and its answer arrives as 1015 (found) or 1016 (not
			// found).
			if (!verificationCode.equals(mVertificationCode)) {
				Toast.makeText(BindAccountActivity.this, "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
				break;
			}

			ReqGetUserByPhoneNumber getUserByPhoneReq = new ReqGetUserByPhoneNumber(
					phone);
			addReqListenser(getUserByPhoneReq, this);

		}
			break;
		// Leaves the form and shows the bound name again without touching the session.
		case R.id.btn_cancel_order:
			findViewById(R.id.ctn_exist_name).setVisibility(View.VISIBLE);
			findViewById(R.id.ctn_reqister).setVisibility(View.GONE);
			txtCancelBind.setVisibility(View.GONE);
			txtChangeAccunt.setVisibility(View.VISIBLE);

			break;
		case R.id.txt_action:
			// Runs on from here into default, which only breaks.
			toBindView();
		default:
			break;
		}
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText("绑定账户");

		txtCancelBind = (TextView) findViewById(R.id.btn_cancel_order);
		txtCancelBind.setText("取消绑定");
		txtCancelBind.setOnClickListener(this);

		txtChangeAccunt = (TextView) findViewById(R.id.txt_action);
		txtChangeAccunt.setVisibility(View.VISIBLE);
		txtChangeAccunt.setText("修改帐号");
		txtChangeAccunt.setOnClickListener(this);

		txtPhoneNumber = ((EditText) findViewById(R.id.txt_reqister_name));
		txtExistName = ((TextView) findViewById(R.id.txt_exist_name));
		txtVerification = ((EditText) findViewById(R.id.txt_reqister_verification_code));

		// An empty username means nothing is bound yet, so the form is shown straight away.
		if ("".equals(UserSession.getUsername())) {
			toBindView();
		} else {
			txtExistName.setText(Html.fromHtml("<a><b><font color='red'>"
					+ UserSession.getUsername() + "</font></b></a>"));
		}
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so it cannot touch views after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/** 转绑定界面 */
	private void toBindView() {
		// Switches to the form and clears both inputs and the stored server code.
		findViewById(R.id.ctn_exist_name).setVisibility(View.GONE);
		findViewById(R.id.ctn_reqister).setVisibility(View.VISIBLE);
		txtCancelBind.setVisibility(View.VISIBLE);
		txtChangeAccunt.setVisibility(View.GONE);
		mVertificationCode = "";
		txtVerification.setText("");
		txtPhoneNumber.setText("");
		
		// recLen 0 with the flag cleared means a pending tick, if any, skips the decrement and
		// only restores the button. The next tap starts again from 60.
		recLen = 0;
		((TextView) findViewById(R.id.btn_get_verification_code)).setText("获取验证码");
		isSendVertififcation = false;

	}
}
