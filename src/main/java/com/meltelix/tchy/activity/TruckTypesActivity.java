/*
 * Single-fragment screen that hosts a TruckTypesFragment under a titled action bar with a back
 * icon and no visible submenu. The base class creates the fragment and inflates the layout, then
 * this class sets up the action bar, and action bar events go to TruckTypesActionBarHelper.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.TruckTypesFragment;

public class TruckTypesActivity extends SingleFragmentActivity {
    private String title = "货车类型";
    /**
     * Set only inside createFragment. When the base class reuses a restored fragment,
     * createFragment is skipped and this stays null.
     */
    private TruckTypesFragment fragment;

    private void initActionBar() {
        MeltelixActionBar actionBar = getMeltelixActionBar();
        actionBar.setTitleText(title);
        actionBar.setHomeIcon(R.drawable.md_btn_backs);
        actionBar.getSubMenuView().setVisibility(View.INVISIBLE);
        actionBar.setSubmenuIcon(0);
    }

    @Override
    protected Fragment createFragment() {
        fragment = new TruckTypesFragment();
        return fragment;
    }

    @Override
    protected ActionBarCallback createActionBarCallback() {
        return new TruckTypesActionBarHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }
}
