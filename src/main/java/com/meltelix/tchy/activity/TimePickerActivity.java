/*
 * Lets the user pick a booking time on four wheels (month, one of seven days from today, hour, and
 * 00 or 30 minutes) and returns it to the caller. initView reads the current time, fills and
 * preselects the wheels and attaches the listeners. The change and scroll listeners copy wheel
 * positions into the m-fields, and the day wheel's listeners also hide the hour and minute wheels
 * while today is selected. On confirm, onClick builds a yyyy-MM-dd HH:mm:00 string from the day
 * offset, mHour and the minute wheel. It returns that string with RESULT_OK only if it falls
 * within the allowed window.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.utils.Utility;
import meltelix.component.wheel.widget.NumericWheelAdapter;
import meltelix.component.wheel.widget.OnWheelChangedListener;
import meltelix.component.wheel.widget.OnWheelScrollListener;
import meltelix.component.wheel.widget.WheelAdapter;
import meltelix.component.wheel.widget.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerActivity extends BaseActivity {
	WheelView months, days, hours, mins;
	LinearLayout mins_layout, hour_layout;

	private int mYear;
	/**
	 * mMonth is the zero-based month index, mDay the day wheel index plus one, mHour the hour 0 to
	 * 23, and mMinute the minute wheel index (0 or 1), not a count of minutes.
	 */
	int mMonth, mDay, mHour, mMinute;
	boolean timeChanged = false;
	/**
	 * True between a scroll's start and finish; the change listeners skip their update then, and
	 * onScrollingFinished copies the positions once the wheel stops.
	 */
	boolean timeScrolled = false;

	/**
	 * Formats the date part of the timestamp built on confirm.
	 */
	private DateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_picker);
		// initData is empty, so all setup happens in initView.
		initView();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		hour_layout = (LinearLayout) findViewById(R.id.hour_layout);
		mins_layout = (LinearLayout) findViewById(R.id.mins_layout);

		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		Log.e("initView---mDay", String.valueOf(mDay));
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);

		// 月-日
		months = (WheelView) findViewById(R.id.month);
		// Shows 01 to 12; the item index is zero-based like Calendar.MONTH, so
		// setCurrentItem(mMonth) lands on the current month.
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1,
				12, "%02d");

		months.setAdapter(monthAdapter);

		days = (WheelView) findViewById(R.id.date);
		// Takes the same Calendar read above, so the day labels start from the current day.
		DayAdapter adapter = new DayAdapter(calendar);
		days.setAdapter(adapter);

		hours = (WheelView) findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(0,
				23, "%02d");

		hours.setAdapter(numericWheelAdapter);

		mins = (WheelView) findViewById(R.id.mins);
		// Has two items: index 0 shows 00 and any other index shows 30, so the wheel selects a
		// half hour.
		WheelAdapter wheelAdapter = new WheelAdapter() {
			@Override
			public String getItem(int index) {
				if (index == 0) {
					return "00";
				} else {
					return "30";
				}
			}

			@Override
			public int getItemsCount() {
				return 2;
			}

			@Override
			public int getMaximumLength() {
				return 0;
			}

		};
		mins.setAdapter(wheelAdapter);

		months.setCurrentItem(mMonth);
		// Preselects the hour after the current one and also advances mHour, wrapping 23 to 0 of the
		// next day. At 14:10 the wheels show today, 15 and 30.
		mHour = (mHour + 1) % 24;
		days.setCurrentItem(mHour == 0 ? 1 : 0);
		hours.setCurrentItem(mHour);
		mins.setCurrentItem(1);

		// Only the month wheel gets a label; the others get an empty one.
		addChangingListener(months, "月");
		addChangingListener(days, "");
		addChangingListener(mins, "");
		addChangingListener(hours, "");

		months.addChangingListener(wheelListener);
		// The day wheel uses the listener variants that also call showTimeWheels, so the
		// visibility of the hour and minute wheels follows the day.
		days.addChangingListener(wheelHideListener);
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		months.addScrollingListener(scrollListener);
		days.addScrollingListener(HidescrollListener);
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		mins_layout.setVisibility(View.VISIBLE);
		hour_layout.setVisibility(View.VISIBLE);
	}

	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Skipped mid-scroll; the scroll listener copies the same values when scrolling
			// finishes.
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

	// Hides the hour and minute wheels while "today" is selected
	OnWheelChangedListener wheelHideListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!timeScrolled) {
				timeChanged = true;
				mMonth = months.getCurrentItem();
				mDay = days.getCurrentItem() + 1;
				mHour = hours.getCurrentItem();
				mMinute = mins.getCurrentItem();

				showTimeWheels();

				timeChanged = false;
			}
		}
	};

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
			Log.e("onScrollingStarted", "onScrollingStarted");
		}

		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
			mMonth = months.getCurrentItem();
			mDay = days.getCurrentItem() + 1;
			mHour = hours.getCurrentItem();
			mMinute = mins.getCurrentItem();

			timeChanged = false;
			Log.e("onScrollingFinished", "onScrollingFinished");
		}
	};

	OnWheelScrollListener HidescrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
			Log.e("HidescrollListener", "onScrollingStarted");
		}

		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
			mMonth = months.getCurrentItem();
			mDay = days.getCurrentItem() + 1;
			mHour = hours.getCurrentItem();
			mMinute = mins.getCurrentItem();

			showTimeWheels();

			timeChanged = false;
			Log.e("HidescrollListener", "onScrollingFinished");
		}
	};

	/** The hour and minute wheels show unless "today" is selected. */
	private void showTimeWheels() {
		int visibility = days.getCurrentItem() == 0 ? View.GONE : View.VISIBLE;
		hours.setVisibility(visibility);
		mins.setVisibility(visibility);
	}

	// Lists today and the following six days
	class DayAdapter implements WheelAdapter {
		private final int daysCount = 7;
		Calendar calendar;

		private DateFormat weekFormat;
		private DateFormat dateFormat;

		public DayAdapter(Calendar calendar) {
			super();

			weekFormat = new SimpleDateFormat("EEE");
			dateFormat = new SimpleDateFormat("MMMd日   ");

			this.calendar = calendar;
		}

		@Override
		public String getItem(int index) {

			String des = "";
			// Works on a clone, so the shared calendar stays put and each index is an offset from
			// the same start day; index 3 gives the day three days later.
			Calendar tempCal = (Calendar) calendar.clone();

			if (index == 0) {
				tempCal.add(Calendar.DAY_OF_YEAR, index);
				// Index 0 adds nothing and gets a fixed word in place of the weekday name.
				des = dateFormat.format(tempCal.getTime()) + " 今天";
			} else {
				tempCal.add(Calendar.DAY_OF_YEAR, index);
				des = dateFormat.format(tempCal.getTime()) + " "
						+ weekFormat.format(tempCal.getTime());
			}

			return des;
		}

		@Override
		public int getItemsCount() {
			return daysCount;
		}

		@Override
		public int getMaximumLength() {
			return 0;
		}
	}

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Applies the given label and shows the hour and minute layouts on every change.
				wheel.setLabel(newValue != 1 ? label + "" : label);

				mins_layout.setVisibility(View.VISIBLE);
				hour_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			Calendar calendar = Calendar.getInstance();
			Calendar calendarNow = Calendar.getInstance();

			// The date comes only from today plus the day wheel offset.
			calendar.add(Calendar.DAY_OF_YEAR, days.getCurrentItem());

			String time = null;
			// Builds yyyy-MM-dd HH:mm:00 from the day, mHour and the minute item; with the day
			// wheel at 1, mHour 9 and the minute wheel at 1, it gives tomorrow's date followed by
			// 09:30:00.
			if (mins.getCurrentItem() == 0) {
				time = formatDay.format(calendar.getTime()) + " "
						+ checkDoubleString(mHour) + ":"
						+ checkDoubleString(0) + ":" + "00";
			} else {
				time = formatDay.format(calendar.getTime()) + " "
						+ checkDoubleString(mHour) + ":" + checkDoubleString(30)
						+ ":" + "00";
			}
			try {
				// The booking must be between 30 minutes and 7 days ahead
				Date setTime = Utility.convertString2Date(time);
				Date nowTime = calendarNow.getTime();
				// 30 minutes is 1,800,000 ms and 7 days is 604,800,000 ms, both within int range.
				// A time outside the window only shows a toast and keeps the picker open.
				if ((setTime.getTime() - nowTime.getTime()) < 1000 * 60 * 30) {
					makeToast("预约时间必须大于当前时间30分钟。");
				} else if ((setTime.getTime() - nowTime.getTime()) > 7 * 1000 * 60 * 60 * 24) {
					makeToast("不能发布7天以后的订单。");
				} else {
					// Returns both the string and the parsed Date, under the keys time and date.
					bundle.putString("time", time);
					bundle.putSerializable("date", setTime);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (ParseException e) {
				// A parse failure is only logged; no result is set and the picker stays open.
				if (e != null) {
					e.printStackTrace();
				}
			}

			break;

		case R.id.btn_cancel:
			// Finishes without setResult, so the caller receives the default RESULT_CANCELED.
			finish();
			break;

		}

	}

	/**
	 * Pads to two digits: 9 gives 09, and 30 stays 30.
	 */
	private String checkDoubleString(int target) {
		String res = "";
		if (target < 10) {
			res = "0" + target;
		} else {
			res += target;
		}
		return res;
	}
}
