package com.meltelix.tchy.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * An on/off switch that tells its listener each change.
 */
public class MeltelixSlidingSwitch extends ToggleButton {

	public MeltelixSlidingSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(final SlidingSwitchListener listener) {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				listener.onSwitched(checked);
			}
		});
	}
}
