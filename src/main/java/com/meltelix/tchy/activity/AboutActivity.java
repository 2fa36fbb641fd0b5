/*
 * Hosts an AboutFragment in the single-fragment shell and turns its action bar into a plain back
 * bar with a fixed title, a back icon and a hidden, icon-less submenu; taps on the bar go to an
 * AboutActionBarCallback.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.AboutFragment;

/**
 * 关于我们
 */
public class AboutActivity extends SingleFragmentActivity {
	
	private String title = "关于示例货运";

	private void initActionBar() {
		MeltelixActionBar actionBar = getMeltelixActionBar();
		actionBar.setTitleText(title);
		actionBar.setHomeIcon(R.drawable.md_btn_backs);
		// INVISIBLE rather than GONE, so the submenu view keeps its layout space in the bar.
		actionBar.getSubMenuView().setVisibility(View.INVISIBLE);
		actionBar.setSubmenuIcon(0);
	}
	
	@Override
	protected Fragment createFragment() {
		return new AboutFragment();
	}

	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new AboutActionBarCallback(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so that getMeltelixActionBar() has an action bar to configure.
		initActionBar();
	}
}
