package com.meltelix.tchy.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A driver's stars, shown only (not set by touch).
 */
public class MeltelixFlexibleRatingBar extends RatingBar {

	public MeltelixFlexibleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.ratingBarStyleSmall);
		setIsIndicator(true);
	}
}
