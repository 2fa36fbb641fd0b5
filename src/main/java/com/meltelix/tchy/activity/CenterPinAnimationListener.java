/*
 * Chains the centre pin's two-part animation: when the animation it listens to ends, the pin view
 * starts anim_center_pin2.
 */
package com.meltelix.tchy.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meltelix.tchy.R;

/**
 * The pin's jump ends with its landing.
 */
class CenterPinAnimationListener implements Animation.AnimationListener {

	private final QueryAddressMapActivity activity;

	CenterPinAnimationListener(QueryAddressMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The view is looked up by id and the animation is loaded from resources again at every
		// end; neither is held.
		activity.findViewById(R.id.query_address_map_show_center_icon)
				.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_center_pin2));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
