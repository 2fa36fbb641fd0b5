/*
 * Wallet overview screen. initData requests the wallet with myWallet, and the reply is forwarded
 * to the base handler as code 6001. The handler decodes the balance, account type, type name,
 * holder name and account number into WalletManager, then calls refashView. refashView redraws
 * from WalletManager and decides whether withdrawal is allowed. onResume repeats the request, so
 * the data reloads after returning from the withdrawal or account screens.
 */
package com.meltelix.tchy.activity.wallet;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.WalletManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;

public class WalletActivity extends BaseActivity {
	private Button mMoneyDtlBtn;
	/**
	 * Gate for the withdraw button; it is set only by refashView from the stored account number.
	 */
	private boolean isAllTakeMoney = false;
	byte accountType;

	final void refashView() {
		// Reads from WalletManager rather than from the reply, so it shows whatever was last
		// stored, including values set by the other wallet screens.
		long balance = WalletManager.getBalance();
		String accountTypeName = WalletManager.getAccountTypeName();
		String accountName = WalletManager.getAccountName();
		String account = WalletManager.getAccount();

		((TextView) findViewById(R.id.txt_my_money)).setText("￥" + balance);
		((TextView) findViewById(R.id.txt_my_bank_name)).setText("类型："
				+ accountTypeName);
		// TextUtils.isEmpty treats null and "" alike, so the name row is hidden in both cases.
		if (TextUtils.isEmpty(accountName)) {
			((TextView) findViewById(R.id.txt_my_username))
					.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.txt_my_username))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_my_username)).setText("姓名："
					+ accountName);
		}
		((TextView) findViewById(R.id.txt_my_bank_account)).setText("卡号："
				+ account);
		// Withdrawal is allowed when the stored account is not the empty string, e.g. "" yields
		// false and hides the change-account rows below.
		isAllTakeMoney = !"".equals(account);
		if ("".equals(account)) {
			((TextView) findViewById(R.id.txt_my_change_bank))
					.setVisibility(View.GONE);
			findViewById(R.id.txt_my_change_bank_layout).setVisibility(
					View.GONE);
		} else {
			((TextView) findViewById(R.id.txt_my_change_bank))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.txt_my_change_bank_layout).setVisibility(
					View.VISIBLE);
		}

	}

	@Override
	public void initData() {
		// 请求数据
		socketSendMessage(LogicSocketRequest.myWallet(), new CallBackMsg() {

			@Override
			public void excuteHandlerMsg(MessageInputStream in) {
				baseHandler.sendWhatAndObj(6001, in);
			}

			@Override
			public void excuteHandlerTimeOut() {
				closeLoading();
			}
		}, true, "正在努力获取钱包数据...", true);

	}

	public void initHandler() {
		setHandlerProcess(new HandlerProcess() {

			@Override
			public void excuteHandler(Message msg) {
				MessageInputStream in = (MessageInputStream) msg.obj;
				switch (msg.what) {
				case 6001:

					// Reply layout is an int balance, a type byte, then three UTF strings (type
					// name, holder name, account); the reads must follow this order.
					WalletManager.setBalance(in.readInt());
					// Only the values 2, 1, 0 and -1 are copied; any other byte leaves accountType
					// at its previous value (initially 0), e.g. a 5 after a 1 keeps 1.
					switch (in.readByte()) {
					case 02:
						accountType = 02;
						break;
					case 01:
						accountType = 01;
						break;
					case 00:
						accountType = 00;
						break;
					case -1:
						accountType = -1;
						break;

					}
					WalletManager.setAccountType(accountType);
					WalletManager.setAccountTypeName(in.readUTF());
					WalletManager.setAccountName(in.readUTF());
					WalletManager.setAccount(in.readUTF());
					refashView();
					break;
				}
			}
		});
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("我的钱包");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mMoneyDtlBtn = (Button) findViewById(R.id.btn_more_);
		mMoneyDtlBtn.setOnClickListener(this);
		mMoneyDtlBtn.setVisibility(View.VISIBLE);
		mMoneyDtlBtn.setText("收支明细");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_account:
			showActivity(this, TransferAccountsActivity.class);
			break;
		case R.id.btn_take_money:
			// A missing account shows a toast instead of opening the withdrawal screen.
			if (isAllTakeMoney) {
				showActivity(this, TakeMoneyActivity.class);
			} else {
				makeToast("未设置任何可转账号");
			}
			break;
		case R.id.btn_back:
			finish();
			AnimUtils.zoom_out(this);
			break;
		case R.id.btn_more_:
			showActivity(this, WalletDetailListActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);

		initView();
		initData();
		initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the wallet is requested again on every return to this
		// screen.
		initData();
	}
}
