/*
 * Home screen that shows a HomeFragment in the single-fragment shell.
 */
package com.meltelix.tchy.activity;

import android.support.v4.app.Fragment;

import com.meltelix.tchy.fragment.HomeFragment;

/**
 * 主页
 */
public class HomeActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		return new HomeFragment();
	}
}
