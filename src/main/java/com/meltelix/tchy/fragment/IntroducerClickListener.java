/*
 * Opens IntroducerActivityActivity, the recommender screen, from AboutFragment, with the
 * fragment's activity as the intent's context.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.IntroducerActivityActivity;

/**
 * 我的推荐人: opens the recommender screen.
 */
class IntroducerClickListener implements View.OnClickListener {

	private final AboutFragment fragment;

	IntroducerClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), IntroducerActivityActivity.class));
	}
}
