package com.meltelix.tchy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Notification screen that the hub opens from its notification bar: shows the pushed
 * notification's content (extra "notification").
 */
public class NotificationInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_info);
		initData();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("通知");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_content)).setText(getIntent().getStringExtra("notification"));
	}

	@Override
	public void initData() {

	}
}
