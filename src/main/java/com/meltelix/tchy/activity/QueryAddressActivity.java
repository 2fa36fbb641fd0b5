/*
 * Hosts a QueryAddressFragment in R.id.container and forwards activity results, clicks and key
 * presses to it; action-bar and city events go through listener classes that are given this
 * activity. onCreate reuses a fragment the FragmentManager already holds, for example after
 * recreation, and adds a new one only otherwise. setUpActionBar must run after that because it
 * registers the city listener on the fragment.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.QueryAddressFragment;

public class QueryAddressActivity extends BaseActivity implements View.OnClickListener {
    private QueryAddressFragment fragment;
    MeltelixActionBar actionBar;
    private String title = "填写地址信息";

    private void setUpActionBar() {
        actionBar = getMeltelixActionBar();
        actionBar.setTitleText(title);
        actionBar.setHomeIcon(R.drawable.md_btn_backs);
        actionBar.setSubmenuIcon(R.drawable.down);
        fragment.setCityListener(new QueryAddressFragmentListener(this));
    }

    private void initConnection() {

    }

    @Override
    protected int getActionBarId() {
        return R.id.meltelixActionBar;
    }

    @Override
    protected ActionBarCallback createActionBarCallback() {
        return new QueryAddressActionBarCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the base class handles it.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Every click on a view using this activity as its listener is handled by the fragment.
        fragment.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_address);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = (QueryAddressFragment) fragmentManager.findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = QueryAddressFragment.newInstance((Bundle) null);
            fragmentManager.beginTransaction().add(R.id.container, fragment)
                    .commit();
        }
        initConnection();
        setUpActionBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment decides every key press, including back; its return value is passed on
        // unchanged and super.onKeyDown is never called.
        return fragment.handleKeyDown(keyCode, event);
    }

}
