/*
 * Provides a navigation drawer list of three section titles and reports the chosen position to the
 * host activity, which must implement NavigationDrawerCallbacks. The position is saved in
 * onSaveInstanceState and read back in onCreate, where selectItem reports it again. selectItem
 * tolerates a missing list or drawer, since onCreate calls it before onCreateView has built the
 * list.
 */
package com.meltelix.tchy.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meltelix.tchy.R;

public class SidebarFragment extends BaseFragment {

    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout; // 抽屉布局
    private ListView drawerList; // 侧边栏listview
    private View drawerView; // 抽屉指向的Fragment的View

    /**
     * Loaded from the default shared preferences in onCreate.
     */
    private boolean drawerLearned; // 抽屉是否被用户主动打开过或点过

    private boolean fromSavedState;

    private int currentPosition = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checking on attach makes a host that does not implement the callbacks fail immediately
        // rather than at the first selection.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        drawerLearned = sp.getBoolean("navigation_drawer_learned", false);

        // With no saved state the position stays 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(currentPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("NavigationDrawerFragment", "onCreateView");
        drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 用户选择了一个导航项
                selectItem(position);
            }
        });
        drawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                android.R.id.text1, new String[] { getString(R.string.title_section1),
                        getString(R.string.title_section2), getString(R.string.title_section3), }));
        // Reapplies the position chosen in onCreate, since the list did not exist yet at that
        // point.
        drawerList.setItemChecked(currentPosition, true);
        return drawerList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later selections do not reach a detached activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    /**
     * Records the position first, so it is kept even when the list, drawer or callbacks are not
     * present yet.
     */
    private void selectItem(int position) {
        currentPosition = position;
        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }

        if (callbacks != null) {
            callbacks.onItemSelected(position);
        }
    }

}
