/*
 * Shows an AboutMessagesFragment under a back-style action bar whose title is picked from the
 * integer extra show_message_type of the launching intent.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.AboutMessagesFragment;

/**
 * 关于我们
 */
public class AboutMessagesActivity extends SingleFragmentActivity {
	
	private String title = "关于示例货运";
	
	private void initActionBar() {
		Bundle extras = getIntent().getExtras();
		// Trace: 1 gives 收费标准, 2 gives 用户协议 and 3 gives 关于我们; a missing key reads as 0 and, like
		// any other value, keeps the default title from the field.
		int showMessageType = extras.getInt("show_message_type");
		switch (showMessageType) {
		case 1:
			title = "收费标准";
			break;
		case 2:
			title = "用户协议";
			break;
		case 3:
			title = "关于我们";
			break;
		default:
			break;
		}
		MeltelixActionBar actionBar = getMeltelixActionBar();
		actionBar.setTitleText(title);
		actionBar.setHomeIcon(R.drawable.md_btn_backs);
		actionBar.getSubMenuView().setVisibility(View.INVISIBLE);
		actionBar.setSubmenuIcon(0);
	}
	
	@Override
	protected Fragment createFragment() {
		return new AboutMessagesFragment();
	}

	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new AboutMessagesActionBarCallback(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}
}
