package com.meltelix.tchy.fragment;

/**
 * The host of SidebarFragment hears each item chosen in the drawer.
 */
public interface NavigationDrawerCallbacks {

	void onItemSelected(int position);
}
