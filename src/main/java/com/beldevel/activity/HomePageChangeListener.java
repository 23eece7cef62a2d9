/*
 * Keeps the home screen's page indicator in step with the welcome pager by passing each newly
 * selected page index to showIndicator; scroll events are ignored.
 */
package com.beldevel.activity;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeAct activity;

    HomePageChangeListener(HomeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
