/*
 * Shows a selectable list of entries passed in through the intent and returns the one the user
 * picks. The caller supplies a UESpinnerListData under "req_select", and its list feeds a
 * UESpinnerAdapter bound to the ListView. Tapping a row puts that row's UESpinnerData under
 * "response_select", sets RESULT_OK and finishes. The back button, and any touch that no view
 * consumes, close the activity without a result.
 */
package com.meltelix.tchy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.adapter.IBaseAdapter;
import com.meltelix.tchy.adapter.UESpinnerAdapter;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.UESpinnerData;
import com.meltelix.tchy.model.UESpinnerListData;

import java.util.List;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_picker);
		// listPicker must be looked up before initView, which binds the adapter to it.
		listPicker = (ListView) findViewById(R.id.list_picker);
		initView();
	}

	private UESpinnerAdapter ueSpinnerAdapter;
	private List<IData> spinnerData;
	private ListView listPicker;

	protected void initView() {

		try {
			((TextView) findViewById(R.id.txt_title)).setText("车型选择");
			((View) findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
			((View) findViewById(R.id.btn_back)).setOnClickListener(this);

			// 接收参数请求列表
			UESpinnerListData listData = (UESpinnerListData) getIntent()
					.getSerializableExtra("req_select");
			// If the extra is missing, listData is null, this line throws, and the catch below
			// leaves the list without an adapter.
			spinnerData = listData.spinnerDataList;
			// 请求适配器
			ueSpinnerAdapter = new UESpinnerAdapter(this);
			// 设置数据源
			ueSpinnerAdapter.setList(spinnerData);
			// 绑定适配器
			listPicker.setAdapter(ueSpinnerAdapter);
			// 绑定点击事件
			listPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					IBaseAdapter.ViewHolder holder = (IBaseAdapter.ViewHolder) view.getTag();
					UESpinnerData data = (UESpinnerData) ueSpinnerAdapter
							.getItem(position);
					Intent changgeIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("response_select", data);
					changgeIntent.putExtras(bundle);
					SelectPicPopupWindow.this.setResult(RESULT_OK,
							changgeIntent);
					SelectPicPopupWindow.this.finish();
				}
			});
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	// implements onClick listener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SelectPicPopupWindow.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view handled, so tapping outside the
	 * list closes the picker, and the event is reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SelectPicPopupWindow.this.finish();
		return true;
	}

}
