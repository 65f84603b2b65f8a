package com.norvefen.mobileglucose.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one tab fragment at a time in a container and remembers the checked tab across
 * recreation. Each tab's fragment is made once, tagged "tab_" + index, and afterwards only hidden
 * and shown again, so it keeps its state; after recreation the fragment manager's restored
 * fragments are found by that tag.
 */
public class TabSwitcher {

    private static final String KEY_CHECKED_INDEX = "tab_checked_index";
    private static final String TAG_PREFIX = "tab_";

    private FragmentActivity activity;
    private int checkedIndex;

    /**
     * @param defaultIndex the checked value when no saved state holds one
     */
    public TabSwitcher(FragmentActivity activity, Bundle savedInstanceState, int defaultIndex) {
        this.activity = activity;
        checkedIndex = savedInstanceState == null ? defaultIndex
                : savedInstanceState.getInt(KEY_CHECKED_INDEX, defaultIndex);
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_CHECKED_INDEX, checkedIndex);
    }

    /**
     * Shows tab index in the container and hides the other tabs. The fragment is made from
     * fragmentClass with args the first time the tab is shown; later calls reuse it and ignore
     * args.
     */
    public void switchFragment(int containerId, int index, Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = TAG_PREFIX + index;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        for (Fragment other : fragmentManager.getFragments()) {
            if (other != fragment && other.getTag() != null && other.getTag().startsWith(TAG_PREFIX)) {
                transaction.hide(other);
            }
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }
}
