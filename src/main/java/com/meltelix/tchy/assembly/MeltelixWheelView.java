package com.meltelix.tchy.assembly;

import android.content.Context;
import android.util.AttributeSet;

import meltelix.component.wheel.widget.WheelView;

/**
 * The order form's wheel: the main program's wheel widget.
 */
public class MeltelixWheelView extends WheelView {

	public MeltelixWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
