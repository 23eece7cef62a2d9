/*
 * Supplies the home screen's welcome pager with pages built from three parallel activity arrays:
 * res for the images, and upTexts and downTexts for the two captions.
 */
package com.beldevel.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevel.R;

class HomeWelcomePagerAdapter extends PagerAdapter {

    final HomeAct activity;

    HomeWelcomePagerAdapter(HomeAct activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The page count follows res, so upTexts and downTexts need at least as many entries or
        // instantiateItem throws.
        return activity.res.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so equality with the view
        // decides the match.
        return view.equals(object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates a fresh page for each position and adds it to the container before returning
        // it.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_welcome_page_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pager_image);
        imageView.setImageDrawable(activity.getResources().getDrawable(activity.res[position]));
        TextView textView1 = (TextView) view.findViewById(R.id.pager_text1);
        textView1.setText(activity.upTexts[position]);
        TextView textView2 = (TextView) view.findViewById(R.id.pager_text2);
        textView2.setText(activity.downTexts[position]);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Overload taking the older View-typed container; it removes the page the same way.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
