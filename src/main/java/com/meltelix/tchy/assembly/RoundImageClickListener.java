package com.meltelix.tchy.assembly;

import android.view.View;

/**
 * A tap on the head image box asks its listener to choose an image.
 */
class RoundImageClickListener implements View.OnClickListener {

	private final MeltelixRoundImageChooseItem item;

	RoundImageClickListener(MeltelixRoundImageChooseItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item.listener != null) {
			item.listener.onHeadImageChoose();
		}
	}
}
