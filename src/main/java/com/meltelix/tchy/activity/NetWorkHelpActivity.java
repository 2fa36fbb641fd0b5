/*
 * Static help screen shown when the network is unavailable. It sets its layout, titles the shared
 * top bar, and registers itself as the current activity on each resume; clicks are ignored.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.view.View;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.view.GeneralTopView;

public class NetWorkHelpActivity extends BaseActivity {
	
	private GeneralTopView topView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_set);
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}
	
	@Override
	public void initView() {
		topView = (GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("还未连接到网络");
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
