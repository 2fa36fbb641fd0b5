/*
 * Account setup screen for withdrawals. A radio group switches between a personal form and a bank
 * form, and the bank name is picked from a popup list. submit copies the visible form into the
 * four pending fields and sends them with settingAccount. The reply is routed to the base handler
 * as code 6002. Only when the status byte is 0 are those same pending fields committed to
 * WalletManager and the screen closed, so WalletManager changes only after the server accepts.
 */
package com.meltelix.tchy.activity.wallet;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.WalletManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.view.PopView;

public class TransferAccountsActivity extends BaseActivity {
	private Button btn_back;
	private EditText etAiliPayId;
	private EditText etUserName;
	private EditText etBankId;
	private EditText etAilipayName;
	private Button btnSubmit;
	private RadioGroup rg;// 显示企业或是个人信息
	private ArrayAdapter bankAdapter;
	private ListView bankListView;
	TextView tvmap;
	/**
	 * The four pending fields hold the values from the last submit; the 6002 handler reads them
	 * back, so they must not be changed between sending and the reply.
	 */
	String bankName = "";
	String userName = "";
	String bankAccount = "";
	/**
	 * 0 means the personal form and 1 means the bank form, matching getRadioGroupType.
	 */
	byte accountType = 0;

	@Override
	public void initData() {

	}

	public void initHandler() {
		setHandlerProcess(new HandlerProcess() {

			@Override
			public void excuteHandler(Message msg) {
				MessageInputStream in = (MessageInputStream) msg.obj;
				switch (msg.what) {
				case 6002:
					// A failed reply carries a UTF reason after the status byte; a successful one
					// is not read further.
					if (0 == in.readByte()) {
						ToastUtil.showMessage(App.mApp, "设置转账账号成功");
						WalletManager.setAccountType(accountType);
						WalletManager.setAccountTypeName(bankName);
						WalletManager.setAccountName(userName);
						WalletManager.setAccount(bankAccount);
						finish();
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

		((TextView) findViewById(R.id.txt_title)).setText("账户设置");
		tvmap = (TextView) findViewById(R.id.btn_map_name);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_back.setVisibility(View.VISIBLE);
		etAiliPayId = (EditText) findViewById(R.id.ed_ailipay_id);
		etAilipayName = (EditText) findViewById(R.id.ed_ailipay_name);
		etUserName = (EditText) findViewById(R.id.et_bank_username);
		etBankId = (EditText) findViewById(R.id.et_bank_id);
		btnSubmit = (Button) findViewById(R.id.btn_submit_modify);
		btnSubmit.setOnClickListener(this);
		rg = (RadioGroup) findViewById(R.id.register_member_rg_2);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only one of the two form containers is visible at a time; a checked id matching
				// neither button leaves visibility unchanged.
				if (group.getCheckedRadioButtonId() == R.id.alipay_rb_personal) {
					findViewById(R.id.ctn_ailipay_setting).setVisibility(
							View.VISIBLE);
					findViewById(R.id.ctn_bank_setting).setVisibility(View.GONE);
				} else if (group.getCheckedRadioButtonId() == R.id.bankpay_rb_company) {
					findViewById(R.id.ctn_bank_setting).setVisibility(
							View.VISIBLE);
					findViewById(R.id.ctn_ailipay_setting).setVisibility(
							View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishActivity(this);
			break;

		// Opens the bank list popup anchored to tvmap, which also receives the chosen name.
		case R.id.ctn_map:
			PopView.getInstance().showPop(this, createBankCountentView(), tvmap);
			break;

		case R.id.btn_submit_modify:
			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_account);
		initView();
		initData();
		initHandler();

	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}

	// 创建一个PopView显示的内容
	private View createBankCountentView() {

		// The list view is built once and reused on later opens, so its adapter and click listener
		// are set up only on the first call.
		if (bankListView == null) {
			bankListView = (ListView) LayoutInflater.from(this).inflate(
					R.layout.listview, null);
			bankListView.setAdapter(new ArrayAdapter(this,
					android.R.layout.simple_list_item_1,
					getResources().getStringArray(R.array.bank_name_item)));
			bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Writes the tapped entry's text into tvmap; submit later reads the bank name
					// from there.
					if (tvmap != null) {
						tvmap.setText(String.valueOf(parent
								.getItemAtPosition(position)));
					}
					// Closes the popup after each selection.
					PopView.getInstance().canlsePop();
				}
			});
		}

		return bankListView;
	}

	// 检测商家类型（个人还是企业）
	private int getRadioGroupType() {
		// Any checked id other than the personal button counts as bank (1), including the case
		// where no button is checked (-1).
		return rg.getCheckedRadioButtonId() == R.id.alipay_rb_personal ? 0 : 1;
	}

	public void submit() {
		// getRadioGroupType returns only 0 or 1, so exactly one branch fills the pending fields.
		if (getRadioGroupType() == 0) {
			accountType = 0;
			userName = etAilipayName.getText().toString();
			bankAccount = etAiliPayId.getText().toString();
			// The personal type sends a fixed account-type label instead of a user-chosen bank.
			bankName = "支付宝";
		} else if (getRadioGroupType() == 1) {
			accountType = 1;
			bankAccount = etBankId.getText().toString();
			// Takes whatever tvmap shows, either the last popup selection or its initial layout
			// text if nothing was picked.
			bankName = tvmap.getText().toString();
			userName = etUserName.getText().toString();
		}
		socketSendMessage(
				LogicSocketRequest.settingAccount(accountType, bankName,
						userName, bankAccount), new CallBackMsg() {

					@Override
					public void excuteHandlerMsg(MessageInputStream in) {
						baseHandler.sendWhatAndObj(6002, in);
					}

					@Override
					public void excuteHandlerTimeOut() {
						// On timeout only the loading indicator is closed; the pending fields keep
						// the unsent values.
						closeLoading();
					}
				}, true, "正在设置您的提现账号...", true);

	}

}
