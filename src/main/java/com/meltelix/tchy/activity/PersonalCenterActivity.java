/*
 * Hosts a PersonalCenterFragment and hides the shared action bar completely.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.PersonalCenterFragment;

public class PersonalCenterActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		return new PersonalCenterFragment();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MeltelixActionBar actionBar = getMeltelixActionBar();
		// GONE rather than INVISIBLE, so the bar also gives up the space it takes in the layout.
		actionBar.setVisibility(View.GONE);
	}
}
