/*
 * Base screen that shows one fragment inside the container view of a shared layout, with the
 * action bar found by its id. Subclasses supply the fragment through createFragment, which runs
 * only when the container holds no fragment yet.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meltelix.tchy.R;

public abstract class SingleFragmentActivity extends BaseActivity {
    /**
     * Called from onCreate only when the container is empty, so it must return a new fragment each
     * time it is called.
     */
    protected abstract Fragment createFragment();

    @Override
    protected int getActionBarId() {
        return R.id.meltelixActionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the earlier fragment into the
        // container by itself, so this lookup finds it.
        Fragment fragment = fm.findFragmentById(R.id.container);

        // Adding only when absent keeps a restored screen from getting a second, stacked fragment.
        if (null == fragment) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
