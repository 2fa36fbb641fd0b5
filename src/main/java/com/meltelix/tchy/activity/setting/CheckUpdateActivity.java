/*
 * Shows the installed version and, when the button is pressed, compares it with the version
 * recorded by UpdateManager. MeltelixUpdateManager's notice dialog opens only when the network is
 * reachable and the recorded version is higher.
 */
package com.meltelix.tchy.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.MeltelixUpdateManager;
import com.meltelix.tchy.controller.UpdateManager;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.GeneralTopView;

/**
 * 检查更新
 */
public class CheckUpdateActivity extends BaseActivity
{
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_update);
		initView();
		initData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		App.getInstance().setCurActivity(this);
	}

	@Override
	public void initData()
	{
		TextView txt_current_version = (TextView) CheckUpdateActivity.this.findViewById(R.id.txt_current_version);
		// Prefixing an empty string turns versionName into text, so a null reference shows as
		// "null" instead of throwing.
		txt_current_version.setText("" + GlobleDataMananger.instance().versionName);
	}

	@Override
	public void initView()
	{
		GeneralTopView topView = (GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("检查更新");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_check_update://检查更新
			if (!NetUtil.checkNetWorkState(CheckUpdateActivity.this))
			{
				makeToast("网络环境不好，请检查网络后再试");
			} else if (Double.parseDouble(Utility.getVersion(CheckUpdateActivity.this)) < Double
					.parseDouble(UpdateManager.getVersion("0")))
			{
				MeltelixUpdateManager manager = new MeltelixUpdateManager(CheckUpdateActivity.this);
				// 检查软件更新
				manager.showNoticeDialog(CheckUpdateActivity.class.toString());
			} else
			{
				makeToast("当前软件已经是最新版本!");
			}
			break;
		}
	}

}
