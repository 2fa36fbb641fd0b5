/*
 * Shows a MessageFragment as the only content of the host activity and sets the shared action bar
 * to a message-centre title with a back icon. The sub-menu slot has its icon cleared and is
 * hidden, so only the title and home icon remain.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.fragment.MessageFragment;

public class MessageActivty extends SingleFragmentActivity {
	private MeltelixActionBar actionBar;
	
	@Override
	protected Fragment createFragment() {
		return new MessageFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar=getMeltelixActionBar();
		actionBar.setTitleText("消息中心");
		actionBar.setHomeIcon(R.drawable.home_backs);
		actionBar.setSubmenuIcon(0);
		actionBar.setSubMenuVisibility(View.INVISIBLE);
	}
}
