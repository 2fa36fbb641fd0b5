/*
 * Shows the static 关于我们 screen: onCreate inflates the layout, then initView sets the title bar
 * text, while initData and onClick do nothing.
 */
package com.meltelix.tchy.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.view.GeneralTopView;

/**
 * 关于我们
 * 
 */
public class AboutTchyActivity extends BaseActivity
{
	private GeneralTopView topView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_tchy);
		initData();
		initView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers this screen as the app's current activity each time it returns to the
		// foreground, not only when it is created.
		App.getInstance().setCurActivity(this);
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void initView()
	{
		topView = (GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("关于我们");
	}

	
	@Override
	public void onClick(View v)
	{
		
	}

}
