/*
 * Shows the "not boarded" screen with three reason checkboxes, of which at most one stays ticked.
 * Ticking or unticking any box clears the other two. A shared updating flag stops the listeners
 * from re-entering each other. The cancel button builds a cancelOrder JSON object with a fixed
 * order id. Server events are only passed to the base class.
 */
package com.meltelix.tchy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltelix.tchy.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelMeetActivity extends BaseActivity {

	Button cancle_order;
	CheckBox check_one;
	CheckBox check_two;
	CheckBox check_three;
	/**
	 * Guard shared by the three checkbox listeners; true only while one of them is clearing the
	 * other boxes.
	 */
	private boolean updating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_meet);
		initView();
		initData();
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
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		cancle_order = (Button) this.findViewById(R.id.cancle_order);
		// The cancel button only calls saveData.
		cancle_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveData();
				
			}
		});
		check_one = (CheckBox) this.findViewById(R.id.check_one);
		check_two = (CheckBox) this.findViewById(R.id.check_two);
		check_three = (CheckBox) this.findViewById(R.id.check_three);
		((TextView) findViewById(R.id.txt_title)).setText("未上车");
		check_one
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setChecked on the other boxes fires their own listeners. Because
						// updating is already true, those nested calls return at once instead of
						// clearing boxes again.
						if (updating) {
							return;
						}
						updating = true;
						// one reason at most: the others are cleared, whether this one is ticked or not
						check_two.setChecked(false);
						check_three.setChecked(false);
						updating = false;
					}
				});

		check_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (updating) {
							return;
						}
						updating = true;
						check_one.setChecked(false);
						check_three.setChecked(false);
						updating = false;
					}
				});

		check_three
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (updating) {
							return;
						}
						updating = true;
						check_two.setChecked(false);
						check_one.setChecked(false);
						updating = false;
					}
				});
	}

	@Override
	public void initData() {
	}
	
	private void saveData()
	{
		// Puts the fixed order id and dataType "cancelOrder" into a new JSONObject. A
		// JSONException is only printed.
		JSONObject cancelJSON = new JSONObject();
		
		try {
			cancelJSON.put("orderid", "20140802185554010");
			cancelJSON.put("dataType", "cancelOrder");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
