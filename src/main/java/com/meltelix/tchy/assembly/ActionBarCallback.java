package com.meltelix.tchy.assembly;

import android.view.View;

/**
 * Clicks on MeltelixActionBar: the home (back) item, and the sub-menu item at the right, which a screen
 * answers only when it shows one.
 */
public interface ActionBarCallback {

	void onHomeClick(View view);

	default void onSubMenuClick(View view) {
	}
}
