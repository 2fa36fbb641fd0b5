package com.meltelix.tchy.fragment;

import android.view.View;
import android.widget.RatingBar;

/**
 * Once the stars are lit the text can be typed; under five stars the problems to tick show.
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	private final EvaluationFragment fragment;
	private final View problemLayout;

	RatingChangeListener(EvaluationFragment fragment, View problemLayout) {
		this.fragment = fragment;
		this.problemLayout = problemLayout;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		fragment.contentEdit.setFocusableInTouchMode(rating > 0);
		problemLayout.setVisibility(rating > 0 && rating < 5 ? View.VISIBLE : View.GONE);
	}
}
