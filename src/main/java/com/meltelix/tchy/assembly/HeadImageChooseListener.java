package com.meltelix.tchy.assembly;

/**
 * Told when the head image box (MeltelixRoundImageChooseItem) is tapped to choose another image.
 */
public interface HeadImageChooseListener {

	void onHeadImageChoose();
}
