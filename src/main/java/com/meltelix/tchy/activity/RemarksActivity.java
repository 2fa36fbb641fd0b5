/*
 * Hosts a RemarksFragment on a single-fragment screen whose action bar is titled 备注, with a back
 * icon and a hidden submenu. Action-bar events go to a RemarksActionBarListener built with this
 * activity, and the created fragment is kept in a field.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.RemarksFragment;

public class RemarksActivity extends SingleFragmentActivity {
	private RemarksFragment fragment;
	private String title = "备注";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}

	private void initActionBar() {
		MeltelixActionBar actionBar = getMeltelixActionBar();
		actionBar.setTitleText(title);
		actionBar.setHomeIcon(R.drawable.md_btn_backs);

		// INVISIBLE keeps the submenu's space in the bar while hiding it, and its icon is cleared
		// as well.
		actionBar.getSubMenuView().setVisibility(View.INVISIBLE);
		actionBar.setSubmenuIcon(0);
	}

	@Override
	protected Fragment createFragment() {
		fragment = new RemarksFragment();
		return fragment;
	}

	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new RemarksActionBarListener(this);
	}
}
