package com.meltelix.tchy.assembly;

/**
 * Told when MeltelixSlidingSwitch is turned on or off.
 */
public interface SlidingSwitchListener {

	void onSwitched(boolean on);
}
