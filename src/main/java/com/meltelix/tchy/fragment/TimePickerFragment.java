/*
 * A dialog for picking a month, day, hour and minute on four wheels, starting from the current
 * time plus thirty minutes. onCreateView inflates the layout and calls initView. initView reads
 * the start time into the year, month, day, hour and minute fields. It then gives each wheel an
 * adapter and a starting item, and attaches change and scroll listeners. Those listeners and
 * adapters are built with a reference to this fragment, so they can reach its package-visible
 * fields, the change flags and the callback set through setCallback. show applies a title-less
 * style before the dialog is created.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.MeltelixWheelView;
import meltelix.component.wheel.widget.OnWheelChangedListener;
import meltelix.component.wheel.widget.OnWheelScrollListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment{
	private int year;
	/**
	 * month keeps Calendar's zero-based value (January is 0), and initView uses it directly as the
	 * month wheel's item index.
	 */
	int month, day, hour, minute;
	MeltelixWheelView monthWheel, dateWheel, hourWheel, minsWheel;
	
	boolean monthChanged = false, dateChanged = false;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Built when the fragment is constructed, so each listener exists before initView attaches it
	 * to a button or wheel.
	 */
	private View.OnClickListener confirmListener = new ConfirmClickListener(this);
	private View.OnClickListener cancelListener = new CancelClickListener(this);
	OnWheelChangedListener valueChangeListener = new ValueChangeListener(this);
	OnWheelChangedListener dateChangeListener = new DateChangeListener(this);
	OnWheelScrollListener scrollStateListener = new ScrollStateListener(this);
	OnWheelScrollListener dateScrollListener = new DateScrollListener(this);
	LinearLayout hourLayout, minsLayout;
	TimeSelectListener callback;
	/** 
	    * 格式化过程 
	    *  
	    * @param number 
	    *            需要格式化的整数 
	    * @return String 格式化后的字符串，如2变成02,12则仍然为12 
	    * */  
	   private String formatTwoDigits(int number) {  
	       if (number < 10) {  
	           return "0" + String.valueOf(number);  
	       } else {  
	           return String.valueOf(number);  
	       }  
	   } 
	
	   /** 
	    * 将字符串解析为日期对象，字符串为空时返回当前时间 
	    *  
	    * @param dateStr 
	    *            字符串形式的时间，格式：yyyy-MM-dd HH:mm:ss 
	    * @return 日期对象 
	    * @throws ParseException 
	    *             按照指定格式转换时失败 
	    */  
	   private Date parseDateTime(String dateStr) throws ParseException {  
	       SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	       // A null string and an empty string both fall back to the current time. Any other text
	       // must match the pattern, or parse throws ParseException to the caller.
	       if (dateStr != null && !"".equals(dateStr)) {  
	           return simple.parse(dateStr);  
	       } else  
	           return new Date();  
	   }  
	   
	   
	   /** 
	    * 滚轮的公共监听器 
	    *  
	    * */  
	   private void setupWheel(final MeltelixWheelView wheel,final String mTextSuffix) {  
	       // Each wheel gets its own WheelChangeListener carrying its suffix. initView passes "月"
	       // for the month wheel and an empty suffix for the other three.
	       wheel.addChangingListener(new WheelChangeListener(this, mTextSuffix));  
	   }
	   /**
	    * getActivity() supplies the context, so this must only be called while the fragment is
	    * attached to an activity.
	    */
	   final void showToast(String text) {  
	       Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);  
	       toast.show();  
	   }
	public void initView(View view){
		hourLayout = (LinearLayout) view.findViewById(R.id.hour_layout);
		minsLayout = (LinearLayout) view.findViewById(R.id.mins_layout);
		Calendar calendar = Calendar.getInstance();
		long currentTimeMillis = System.currentTimeMillis();
		// 30 × 60 × 1000 = 1,800,000 ms. A start at 23:45 on the last day of a month becomes 00:15
		// on the first of the next month, which is why year, month and day are read only after the
		// shift.
		long newTimeMill = currentTimeMillis + 30 * 60 * 1000;
		calendar.setTimeInMillis(newTimeMill);
		
		year = calendar.get(Calendar.YEAR);  
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		Log.e("initView---mDay", String.valueOf(day));
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		
		//month, date, hour, minute wheel
		monthWheel = (MeltelixWheelView) view.findViewById(R.id.month);
		// The month wheel lists 1 to 12 with two digits. Item index 0 is "01", so a Calendar month
		// such as 4 (May) selects "05".
		monthWheel.setAdapter(new NumberWheelAdapter(this, 1, 12, "%02d"));
		dateWheel = (MeltelixWheelView) view.findViewById(R.id.date);
		// The date wheel's adapter receives the already shifted calendar, and item 0 is selected
		// for it below.
		dateWheel.setAdapter(new DateWheelAdapter(this, calendar));
		hourWheel = (MeltelixWheelView) view.findViewById(R.id.hour);
		// The hours run from 0 to 23, so the item index equals the hour of day, and
		// hourWheel.setCurrentItem(hour) needs no offset.
		hourWheel.setAdapter(new NumberWheelAdapter(this, 0, 23, "%02d"));
		minsWheel = (MeltelixWheelView) view.findViewById(R.id.mins);
		minsWheel.setAdapter(new MinsWheelAdapter(this));
		
		// The month and hour start from the shifted time. The date wheel starts at its first item
		// and the minute wheel at item 1.
		monthWheel.setCurrentItem(month);
		dateWheel.setCurrentItem(0);
		hourWheel.setCurrentItem(hour);
		minsWheel.setCurrentItem(1);
		
		setupWheel(monthWheel, "月");
		setupWheel(dateWheel, "");
		setupWheel(minsWheel, "");
		setupWheel(hourWheel, "");
		monthWheel.addChangingListener(valueChangeListener);
		dateWheel.addChangingListener(dateChangeListener);
		hourWheel.addChangingListener(valueChangeListener);
		minsWheel.addChangingListener(valueChangeListener);
		monthWheel.addScrollingListener(scrollStateListener);
		dateWheel.addScrollingListener(dateScrollListener);
		hourWheel.addScrollingListener(scrollStateListener);
		minsWheel.addScrollingListener(scrollStateListener);
		
		minsLayout.setVisibility(View.VISIBLE);
		hourLayout.setVisibility(View.VISIBLE);
		Button confirm = (Button)view.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(confirmListener);
		Button cancel = (Button)view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(cancelListener);
	}
	/**
	 * A public no-argument constructor lets the fragment framework recreate the dialog after a
	 * configuration change.
	 */
	public TimePickerFragment(){
		
	}
	public void setCallback(TimeSelectListener callback){
		this.callback = callback;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_time_picker, container);
		initView(v);
		return v;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// The style has to be set before super.show, because the dialog is created afterwards
		// using whatever style is current at that point.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogStyle);
		super.show(manager, tag);
	}
	
	
}
