/*
 * Shows the name, car number and truck model of the User passed in the "serial_user_info" extra.
 * initData runs before initView, because initView reads mUser. When the extra holds no user, a
 * toast is shown and the fields keep their layout text.
 */
package com.meltelix.tchy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.Request;

/**
 * @Description 车主信息
 * 
 */
public class CarsOwnerInformationActivity extends BaseActivity {

	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cars_owner_information);
		getIntent().getExtras();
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
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {

		((TextView) findViewById(R.id.txt_title)).setText("车主信息");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		if (mUser != null) {
			((TextView) (findViewById(R.id.personal_information_name))).setText(mUser.getUserCall());
			((TextView) (findViewById(R.id.car_number))).setText(mUser.getCarnumber());
			((TextView) (findViewById(R.id.car_type))).setText(mUser.getTrunkbrandmodel());
		} else {
			toShow("用户信息获取失败，请重新获取。");
		}

	}

	@Override
	public void initData() {
		// Throws if the intent carries no extras at all. A missing key just leaves mUser null.
		mUser = (User) getIntent().getExtras().getSerializable("serial_user_info");
	}

}
