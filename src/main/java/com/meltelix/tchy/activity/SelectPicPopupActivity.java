/*
 * Shows a list of choices passed in under "req_select" and returns the tapped one to the caller.
 * onCreate must look up listPicker before initView, which reads the extras and fills a
 * UESpinnerAdapter. Tapping a row returns that UESpinnerData under "response_select" with
 * RESULT_OK and closes the screen. The back button, or any touch the views do not take, closes it
 * without setting a result.
 */
package com.meltelix.tchy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.IBaseAdapter;
import com.meltelix.tchy.adapter.UESpinnerAdapter;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.UESpinnerData;
import com.meltelix.tchy.model.UESpinnerListData;
import com.meltelix.tchy.utils.AnimUtils;

import java.util.List;

public class SelectPicPopupActivity extends Activity implements View.OnClickListener {

	private List<IData> spinnerData;
	UESpinnerAdapter ueSpinnerAdapter;
	private ListView listPicker;

	protected void initView() {
		try {
			((TextView) findViewById(R.id.txt_title)).setText("车型选择");
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_back).setOnClickListener(this);
			// The caller must put a UESpinnerListData under "req_select"; if it is missing or of
			// another type, the exception is caught below and no adapter is set.
			spinnerData = ((UESpinnerListData) getIntent().getSerializableExtra("req_select")).spinnerDataList;
			ueSpinnerAdapter = new UESpinnerAdapter(this);
			ueSpinnerAdapter.setList(spinnerData);
			listPicker.setAdapter(ueSpinnerAdapter);
			listPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					IBaseAdapter.ViewHolder holder = (IBaseAdapter.ViewHolder) view.getTag();
					// The adapter's item at the tapped position is cast to UESpinnerData, the type
					// expected in the returned extra.
					UESpinnerData obj = (UESpinnerData) ueSpinnerAdapter.getItem(position);
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("response_select", obj);
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// The exit animation is applied after finish so the closing transition uses it.
			AnimUtils.zoom_out(this);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_picker);
		listPicker = (ListView) findViewById(R.id.list_picker);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}

	/**
	 * 方法描述：按空白区域销毁
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not taken by any view, such as taps on the blank area, close the picker with no
		// result.
		finish();
		return true;
	}
}
