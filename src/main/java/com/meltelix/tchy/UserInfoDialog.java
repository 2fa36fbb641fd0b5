/*
 * Collects a customer name and phone number and hands them back to the caller as a UESpinnerData
 * result under the key response_enter_user_info. The name goes in its name field and the phone in
 * its data field.
 */
package com.meltelix.tchy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.model.UESpinnerData;

public class UserInfoDialog extends Activity {
	private UESpinnerData userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sender_receiver_info);
		initView();
	}

	/**
	 * The back button is made visible here and closes the screen without setting a result.
	 */
	protected void initView() {
		 ((Button) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
         ((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
         });
        ((TextView) findViewById(R.id.txt_title)).setText("客户信息");
        
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String custom_name = ((TextView)findViewById(R.id.txt_custom_name)).getText().toString();
				String phone = ((TextView)findViewById(R.id.txt_custom_phone)).getText().toString();
				// An empty phone blocks the save, but the name may be empty.
				if (phone.equals("")) {
					Toast.makeText(UserInfoDialog.this, "电话不能为空！", Toast.LENGTH_SHORT).show();
				} else {//简单逻辑，连接口都没有，暂时都是保存成功。
					UESpinnerData baseData = new UESpinnerData();
					baseData.setName(custom_name);
					baseData.setData(phone);
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("response_enter_user_info", baseData);
					resultIntent.putExtras(bundle);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
					// The toast is shown after finish() has been called, using this activity as
					// its context.
					Toast.makeText(UserInfoDialog.this, "保存失败！（接口调试中）", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Returns true without calling the base handler, so touches that no child view consumed count
	 * as handled and the base Activity touch handling does not run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
