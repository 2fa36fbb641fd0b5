package com.meltelix.tchy.fragment;

import android.view.View;

import com.meltelix.tchy.date.DateUtil;

import java.util.Calendar;

/**
 * 确定: the day, hour and minute on the wheels go to the callback and the picker closes; a time that has
 * passed is refused with a toast.
 */
class ConfirmClickListener implements View.OnClickListener {

	static final String PASSED = "预约时间已过,请重新选择";

	private final TimePickerFragment fragment;

	ConfirmClickListener(TimePickerFragment fragment) {
		this.fragment = fragment;
	}

	static DateWheelAdapter days(TimePickerFragment fragment) {
		return (DateWheelAdapter) fragment.dateWheel.getAdapter();
	}

	/** The time on the wheels. */
	static Calendar selected(TimePickerFragment fragment) {
		Calendar time = days(fragment).dateAt(fragment.dateWheel.getCurrentItem());
		time.set(Calendar.HOUR_OF_DAY, fragment.hourWheel.getCurrentItem());
		time.set(Calendar.MINUTE, fragment.minsWheel.getCurrentItem() * MinsWheelAdapter.STEP);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}

	@Override
	public void onClick(View view) {
		Calendar time = selected(fragment);
		if (time.getTimeInMillis() < System.currentTimeMillis()) {
			fragment.showToast(PASSED);
			return;
		}
		fragment.dismiss();
		if (fragment.callback != null) {
			fragment.callback.onTimeSelected(DateUtil.format(time.getTime()));
		}
	}
}
