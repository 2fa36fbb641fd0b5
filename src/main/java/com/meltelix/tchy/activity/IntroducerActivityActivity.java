/*
 * Lets a user add a referrer's phone number, or shows the number once one is stored. onCreate sets
 * the layout, binds the views, shows either the stored number or the input field and button, then
 * wires the button and an 11-character limit. A 2009 reply with status 0 stores the typed number
 * in UserSession and refreshes the views so the stored number shows.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.net.protocol.message.ProtocolResponse;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.assembly.MeltelixClearEditText;
import com.meltelix.tchy.data.UserSession;

/**
 * 填写推荐人
 */
public class IntroducerActivityActivity extends BaseActivity {
	
	private String title = "我的推荐人";
	
	/**
	 * Package-visible; the 2009 reply reads the number from it, so its text must still hold what
	 * was submitted.
	 */
	MeltelixClearEditText phoneEdit;
	
	private TextView phoneShowView;
	
	private Button phoneButton;
	
	private MeltelixActionBar meltelixActionBar;
	
	// *****************************************************
    //                         数据
    // *****************************************************

	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new IntroducerActionBarCallback(this);
	}

	@Override
	protected int getActionBarId() {
		return R.id.meltelixActionBar;
	}

	// *****************************************************
    //                         初始化
    // *****************************************************
	
	private void initViews() {
		meltelixActionBar = getMeltelixActionBar();
		meltelixActionBar.setTitleText(title);
		meltelixActionBar.setHomeIcon(R.drawable.md_btn_backs);
		meltelixActionBar.getSubMenuView().setVisibility(View.INVISIBLE);
		meltelixActionBar.setSubmenuIcon(0);
		phoneShowView = (TextView) findViewById(R.id.add_introducer_phone_show);
		phoneEdit = (MeltelixClearEditText) findViewById(R.id.add_introducer_phone);
		phoneButton = (Button) findViewById(R.id.add_introducer_phone_btn);
	}
	
	private void refreshIntroducerViews() {
		// The stored number shows only for a logged-in user with a non-empty value; every other
		// case shows the input field and button.
		if (UserSession.isLoggedIn()) {
			String introducerPhone = UserSession.getIntroducerPhone();
			if (introducerPhone != null && !"".equals(introducerPhone)) {
				phoneShowView.setVisibility(View.VISIBLE);
				phoneEdit.setVisibility(View.GONE);
				phoneButton.setVisibility(View.GONE);
				phoneShowView.setText("推荐人手机：" + introducerPhone);
			} else {
				phoneShowView.setVisibility(View.GONE);
				phoneEdit.setVisibility(View.VISIBLE);
				phoneButton.setVisibility(View.VISIBLE);
			}
		} else {
			phoneShowView.setVisibility(View.GONE);
			phoneEdit.setVisibility(View.VISIBLE);
			phoneButton.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		phoneButton.setOnClickListener(new IntroducerClickListener(this));
		// Typed input is held to 11 characters; longer text is cut by the filter.
		InputFilter[] filters = {new InputFilter.LengthFilter(11)};
		phoneEdit.setFilters(filters);
	}
	
	@Override
	public void notifyResponse(int method, Object result) {
		super.notifyResponse(method, result);
		if (result instanceof ProtocolResponse) {
			ProtocolResponse response = (ProtocolResponse) result;
			Log.d("IntroducerDebug", "protocolId" + method);
			switch (method) {
			/** 添加推荐人 */
			case 2009:
				// Trimmed here, so spaces around the number in the field are not stored.
				String introduce_phone = phoneEdit.getText().toString().trim();
				if (response.getStatus() == 0) {
					UserSession.setIntroducerPhone(introduce_phone);
					showToast("添加推荐人成功");
					refreshIntroducerViews();
				} else {
					showToast(response.getMessage());
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the layout first lets the base class find the bar that initViews then
		// configures.
		setContentView(R.layout.activity_introducer);
		// initViews must come before refreshIntroducerViews and bindListeners, which both use the
		// views it finds.
		initViews();
		refreshIntroducerViews();
		bindListeners();
	}
}
