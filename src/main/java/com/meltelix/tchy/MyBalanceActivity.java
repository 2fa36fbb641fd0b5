/*
 * Shows a balance screen whose only behaviour is a title and a back button that closes it. Request
 * events pass straight to BaseActivity, and initData is empty, so onCreate only builds the view.
 */
package com.meltelix.tchy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltelix.tchy.request.Request;

public class MyBalanceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		initData();
		initView();
	}

	@Override
	public void onUpdate(int event, Request req) {
		super.onUpdate(event, req);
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
		((TextView) findViewById(R.id.txt_title)).setText("我的余额");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
}
