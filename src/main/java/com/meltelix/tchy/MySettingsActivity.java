/*
 * Settings screen that opens related screens and checks for a newer version. onClickSettingHandler
 * maps each row id to an activity, except the version row, which sends a ReqCheckUpdate with this
 * activity as listener. The reply arrives in onUpdate and is posted to mHandler. On success, it
 * compares the server version number with the installed versionName and, if the server's is
 * higher, shows UpdateManager's notice dialog.
 */
package com.meltelix.tchy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.activity.setting.AboutTchyActivity;
import com.meltelix.tchy.activity.setting.UserHelpActivity;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.UpdateManager;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqCheckUpdate;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;

public class MySettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_my_settings);
		initData();
		initView();
	}

	@Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (event) {
				case Event.EVENT_REQUEST_TIME_OUT:
					toShow("网络请求超时,请检查网络。");
					break;
				// A failed check is reported with a long toast.
				case 1020:
					Toast.makeText(MySettingsActivity.this,
							R.string.soft_update_failed, Toast.LENGTH_LONG)
							.show();
					break;
				// Posts a second runnable to mHandler, so the comparison runs after the current
				// message. If the package lookup fails, the installed version stays 0, so any
				// positive server version opens the dialog. Both sides parse as doubles: server
				// 1.3 against installed 1.2 gives 1.3 > 1.2 and shows the dialog, while equal
				// values show the up-to-date toast.
				case 1019:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							double currversionnum = 0;
							try {
								currversionnum = Double.parseDouble(getPackageManager().getPackageInfo("com.meltelix.tchy", 0).versionName);
							} catch (PackageManager.NameNotFoundException e) {
								if(e!=null){
									e.printStackTrace();
								}
							}

							if (Double.parseDouble(((ReqCheckUpdate) req).getVersion().getVersionnum()) > currversionnum) {
								UpdateManager manager = new UpdateManager(
										MySettingsActivity.this);
								manager.showNoticeDialog(((ReqCheckUpdate) req)
										.getVersion());
							} else {
								toShow("当前软件已经是最新版本!");
							}
						}
					});
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	public void onClickSettingHandler(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ctn_bind_account:
			intent = new Intent(MySettingsActivity.this,
					RegisterMemberActivity.class);
			break;
		case R.id.ctn_feedback:
			intent = new Intent(MySettingsActivity.this,
					FeedbackActivity.class);
			break;
		case R.id.ctn_user_help:
			intent = new Intent(MySettingsActivity.this,
					UserHelpActivity.class);
			break;
		case R.id.ctn_user_contact:
			intent = new Intent(MySettingsActivity.this,
					UseContactActivity.class);
			break;
		case R.id.ctn_about_tchy:
			intent = new Intent(MySettingsActivity.this,
					AboutTchyActivity.class);
			break;
		case R.id.ctn_check_version:
			// 获取最新版本
			ReqCheckUpdate req = new ReqCheckUpdate("consignor");
			req.addListener(this);
			RequestManager.instance().addRequest(req);
			break;
		}
		// intent stays null for the version row and for unknown ids, so nothing is started in
		// those cases.
		if (intent != null) {
			startActivity(intent);
		}

	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("设置");
		// isNewVersion decides which label shows: txt_account13 when it is set, otherwise
		// txt_account12 with "v" plus the global versionName.
		if (isNewVersion) {
			((TextView) findViewById(R.id.txt_account13))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_account12)).setVisibility(View.GONE);
		} else {
			if (!isNewVersion) {
				((TextView) findViewById(R.id.txt_account13))
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.txt_account12))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_account12)).setText("v"
						+ GlobleDataMananger.instance().versionName);
			}
		}
		((TextView) findViewById(R.id.txt_account1)).setText("版本检测");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

}
