package com.veltefen.huanbei.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import cn.solleza.projectfoundation.ui.BaseFragment;

import com.veltefen.huanbei.R;

/**
 * Shows the fragment named by the checked tab's tag, keeping the other tabs' fragments hidden,
 * and reports the tab's page.
 */
final class MainTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    MainTabCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab's tag is the fragment class name, which is also used as the FragmentManager
        // tag, so each fragment is created once and then reused.
        String name = (String) group.findViewById(checkedId).getTag();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(name);
        // The first visit adds the fragment into content_holder; later visits show the kept
        // instance with its state.
        if (fragment == null) {
            fragment = (BaseFragment) BaseFragment.instantiate(activity, name);
            transaction.add(R.id.content_holder, fragment, name);
        } else {
            transaction.show(fragment);
        }
        // Hides the previous tab's fragment. Reselecting the same one skips the hide, so it is not
        // hidden right after being shown.
        if (activity.currentFragment != null && activity.currentFragment != fragment) {
            transaction.hide(activity.currentFragment);
        }
        transaction.commit();
        activity.currentFragment = fragment;
        // Every tab other than tab_huanbei reports the profile page id and name.
        boolean loanTab = checkedId == R.id.tab_huanbei;
        activity.pageId = activity.getString(loanTab ? R.string.page_id_huanbei : R.string.page_id_profile);
        activity.pageName = activity.getString(loanTab ? R.string.page_name_huanbei : R.string.page_name_profile);
    }
}
