package com.meltelix.tchy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Contact screen opened from the settings. Its content is not in the code, so it shows only its
 * title.
 */
public class UseContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_contact);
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
		((TextView) findViewById(R.id.txt_title)).setText("联系我们");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {

	}
}
