/*
 * Shows an OrderFreightDetailFragment under an action bar titled with the estimated-fee breakdown
 * heading and a back icon. The sub-menu view is hidden and its icon cleared. Action bar events go
 * to an OrderFreightDetailActionBarCallback bound to this activity.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.OrderFreightDetailFragment;

public class OrderFreightDetailActivity extends SingleFragmentActivity {
	private OrderFreightDetailFragment detailFragment;
	private String title = "预计资费计算明细";

	private void initActionBar() {
		MeltelixActionBar actionBar = getMeltelixActionBar();
		actionBar.setTitleText(title);
		actionBar.setHomeIcon(R.drawable.md_btn_backs);
		actionBar.getSubMenuView().setVisibility(View.INVISIBLE);
		actionBar.setSubmenuIcon(0);

	}

	@Override
	protected Fragment createFragment() {
		// The fragment is kept in a field as well as returned, so the activity holds a reference
		// to the fragment it shows.
		detailFragment = new OrderFreightDetailFragment();
		return detailFragment;
	}

	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new OrderFreightDetailActionBarCallback(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();

	}

}
