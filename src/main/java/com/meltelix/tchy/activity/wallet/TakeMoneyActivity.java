/*
 * Withdrawal screen: the user types an amount, and submit sends it as a withdrawCash socket
 * request. The reply stream is handed to the base handler under code 6004, and initHandler parses
 * it there. On success the returned balance is stored in WalletManager and the screen closes;
 * otherwise the server's text is shown. onCreate builds the views first, then registers the
 * handler that the submit callback depends on.
 */
package com.meltelix.tchy.activity.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.WalletManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.ToastUtil;

public class TakeMoneyActivity extends BaseActivity {
	private Button btn_back;
	private EditText etMoney;

	/**
	 * Last balance read from a successful 6004 reply; it is copied into WalletManager straight
	 * away.
	 */
	long balance;

	@Override
	public void initData() {

	}

	public void initHandler() {
		setHandlerProcess(new HandlerProcess() {

			@Override
			public void excuteHandler(Message msg) {
				MessageInputStream in = (MessageInputStream) msg.obj;
				switch (msg.what) {
				case 6004:
					// Reply layout is a status byte, then (on 0 only) a long balance, then a UTF
					// message; reads must follow this order or later fields are misparsed.
					if (0 == in.readByte()) {
						balance = in.readLong();
						WalletManager.setBalance(balance);
						ToastUtil.showMessage(App.mApp, in.readUTF());
						// Closes only on success so the user can correct the amount after a
						// rejection.
						finishActivity(TakeMoneyActivity.this);
					} else {
						ToastUtil.showMessage(App.mApp, in.readUTF());
					}
					break;
				}
			}
		});
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText("申请提现");
		findViewById(R.id.btn_back).setOnClickListener(this);
		etMoney = (EditText) findViewById(R.id.et_money);
		TextView noticeText = ((TextView) findViewById(R.id.textView1));
		noticeText.setText(Html
				.fromHtml("*&#160;\u00a0"
						+ "一次提现金额最少不低于<font color='#cc3333'>10元</font>,每日最多只能提现一次,提现将会在3天内转账到设置的账户。"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			AnimUtils.zoom_out(this);
			break;
		case R.id.btn_submit_takemony:
			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_money);
		initView();
		initData();
		initHandler();

	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}

	public void submit() {
		// Trimmed, so an input of only spaces counts as empty and is rejected before any request
		// is sent.
		String money = etMoney.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			makeToast("请输入提款金额");
			return;
		}
		// The amount goes to the server as a whole number parsed from the text, e.g. "25" becomes
		// 25L; the minimum and daily limit shown in the notice are not checked here.
		socketSendMessage(LogicSocketRequest.withdrawCash(Long
				.parseLong(money)), new CallBackMsg() {

			@Override
			public void excuteHandlerMsg(MessageInputStream in) {
				// Parsing is deferred to the 6004 case in initHandler by passing the raw stream
				// through the base handler.
				baseHandler.sendWhatAndObj(6004, in);
			}

			@Override
			public void excuteHandlerTimeOut() {
				// On timeout only the loading indicator is closed; no message is shown and the
				// screen stays open.
				closeLoading();
			}
		}, true, "正在发送提款申请...", true);
	}

	/**
	 * Builds a cancelable, untitled dialog showing inf; its button finishes the whole activity
	 * rather than just dismissing the dialog.
	 */
	private void showMsgDialog(String inf) {
		LayoutInflater factory = LayoutInflater.from(this);
		final Dialog dialog = new Dialog(this);
		final View item = factory.inflate(R.layout.popwindow_simple_show,
				null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(item);
		dialog.setCancelable(true);
		TextView textView = (TextView) item.findViewById(R.id.textView);
		textView.setText(inf);
		Button button = (Button) item.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();

	}
}
