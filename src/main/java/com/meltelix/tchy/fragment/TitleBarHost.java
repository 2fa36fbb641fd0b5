package com.meltelix.tchy.fragment;

/**
 * The screen that shows a fragment's title in its bar.
 */
public interface TitleBarHost {

	void setTitle(String title);
}
