/*
 * Chains the centre pin's two animations: when the animation this listens to ends, HomeFragment's
 * centre icon starts anim_center_pin2.
 */
package com.meltelix.tchy.fragment;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meltelix.tchy.R;

/**
 * The centre pin's jump ends with its landing.
 */
class AnimationEndListener implements Animation.AnimationListener {

	private final HomeFragment fragment;

	AnimationEndListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The second animation is loaded from resources on each end, with the fragment's activity
		// as its context.
		fragment.centerIcon.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_center_pin2));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
