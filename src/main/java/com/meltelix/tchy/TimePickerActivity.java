/*
 * Lets the user pick a month, day, hour and minute on four wheels, starting from the current
 * moment, and returns that time to the calling activity. initView reads the clock into the m
 * fields and sets the wheels to match. Two shared listeners copy the wheel positions back into
 * those fields, but wait while a wheel is still scrolling. On confirm, onClick builds a date
 * string from the fields and finishes with RESULT_OK only when that time is 30 minutes to 7 days
 * ahead.
 */
package com.meltelix.tchy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.utils.Utility;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import meltelix.component.wheel.widget.NumericWheelAdapter;
import meltelix.component.wheel.widget.OnWheelChangedListener;
import meltelix.component.wheel.widget.OnWheelScrollListener;
import meltelix.component.wheel.widget.WheelView;

public class TimePickerActivity extends BaseActivity{
	private WheelView months;
	private WheelView days;
	private WheelView hours;
	private WheelView mins;
	/**
	 * Selected time: mMonth is zero-based like Calendar.MONTH and equals the month wheel index,
	 * mDay is one-based, and mYear stays at the year read when the screen opened.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	
	private boolean timeChanged = false;
	/**
	 * True while any wheel is scrolling, so wheelListener skips updates until onScrollingFinished
	 * reads all four wheels at once.
	 */
	private boolean timeScrolled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_picker);
		initView();
		initData();
	}

	@Override
	public void onUpdate(int event, Request req) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Calendar calendar = Calendar.getInstance();
			// Example: mMonth 4, mDay 7, mHour 9 and mMinute 5 give "<mYear>-05-07 09:05:00".
			String strDate = mYear + "-" + checkDoubleString(mMonth + 1) + "-" + checkDoubleString(mDay) 
					+ " " + checkDoubleString(mHour) + ":" + checkDoubleString(mMinute) + ":00";
			try {
				Date reserveDate = Utility.convertString2Date(strDate);
				Date currentDate = calendar.getTime();
				long diffTime = reserveDate.getTime() - currentDate.getTime();
				// 3*10*60*1000 is 1,800,000 ms (30 minutes) and 7*24*60*60*1000 is 604,800,000 ms
				// (7 days); only a time inside that window reaches setResult.
				if (diffTime < (long)(3 * 10 * 60 * 1000)) {//允许时间差为30分钟。
					toShow("预约时间必须大于当前时间30分钟。");
				} else if (diffTime > (long)(7 * 24 * 60 * 60 * 1000)) {//不能发布7天以后的订单。
					toShow("不能发布7天以后的订单。");
				} else {
					bundle.putString("time", strDate);
					bundle.putSerializable("date", reserveDate);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (ParseException e) {
				// A string the parser rejects is only logged; the screen stays open and no result
				// is set.
				if(e!=null) e.printStackTrace();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 个位加0填补
	 * @param num
	 * @return
	 */
	private String checkDoubleString(int num){
		// Pads a single digit with a leading zero: 7 gives "07", 12 gives "12".
		return num < 10 ? 0 + "" + num : num + "";
	}

	@Override
	public void initView() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		months = (WheelView) findViewById(R.id.month);
		//1......12
		months.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		
		days = (WheelView) findViewById(R.id.date);
		// The day range is set once from the current month's length and is not rebuilt when the
		// month wheel moves.
		days.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DATE), "%02d"));
		
		hours = (WheelView) findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		
		mins = (WheelView) findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setCyclic(true);
		
		// Wheel indexes start at 0, so the month index equals Calendar.MONTH and the day index is
		// the day minus one.
		months.setCurrentItem(mMonth);
		days.setCurrentItem(mDay - 1);
		hours.setCurrentItem(mHour);
		mins.setCurrentItem(mMinute);
		
		addChangingListener(months, "月");
		addChangingListener(days, "日");
		addChangingListener(mins, "分");
		addChangingListener(hours, "时");
		
		months.addChangingListener(wheelListener);
		days.addChangingListener(wheelListener);
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);
		
		months.addScrollingListener(scrollListener);
		days.addScrollingListener(scrollListener);
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		
	}

	@Override
	public void initData() {
	}
	
	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!timeScrolled) {
				timeChanged = true;
				mMonth = months.getCurrentItem();
				mDay = days.getCurrentItem() + 1;
				mHour = hours.getCurrentItem();
				mMinute = mins.getCurrentItem();
				timeChanged = false;
			}
		}
	};
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
			mMonth = months.getCurrentItem();
			mDay = days.getCurrentItem() + 1;
			mHour = hours.getCurrentItem();
			mMinute = mins.getCurrentItem();
			timeChanged = false;
		}
	};
	
	/**
	 * Adds changing listener for wheel that updates the wheel label
	 * @param wheel the wheel
	 * @param label the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Resets the wheel's label on every value change, appending "s" unless the new
				// index is 1.
				wheel.setLabel(newValue != 1 ? label + "s" : label);
			}
		});
	}
}
