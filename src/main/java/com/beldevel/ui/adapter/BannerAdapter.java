package com.beldevel.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.BannerItem;

import com.beldevel.R;

import java.util.List;

/**
 * Pages of the loan tab's banner: each shows a banner's picture and opens its link when tapped
 * (or runs the given click action). The pages repeat, so the pager can move both ways from the
 * middle; with no banners one default picture is shown.
 */
public class BannerAdapter extends PagerAdapter {
    /** how many times the banners repeat */
    private static final int LOOPS = 200;
    private final Context context;
    private final List<BannerItem> banners;
    private final View.OnClickListener clickListener;
    private final boolean showDefault;

    public BannerAdapter(Context context, List<BannerItem> banners, View.OnClickListener clickListener, boolean showDefault) {
        this.context = context;
        this.banners = banners;
        this.clickListener = clickListener;
        // An empty list also selects the default page, so getCount and instantiateItem never take
        // a size or modulo of zero.
        this.showDefault = showDefault || banners.isEmpty();
    }

    @Override
    public int getCount() {
        // With 3 banners this gives 600 pages, and pages 0, 3, 6 and so on show the first banner.
        return showDefault ? 1 : banners.size() * LOOPS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CjjImageView imageView = new CjjImageView(context, null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (showDefault) {
            imageView.setImageResource(R.drawable.ic_latte_hb_banner_default);
        } else {
            final BannerItem banner = banners.get(position % banners.size());
            // The default picture is set first and stays when the banner has no image URL.
            imageView.setImageResource(R.drawable.ic_latte_hb_banner_default);
            if (!TextUtils.isEmpty(banner.getImageUrl())) {
                imageView.setImageUrl(banner.getImageUrl());
            }
            imageView.setContentDescription(banner.getTitle());
            // A given click listener replaces link opening on every page. The default page gets no
            // click handling at all.
            imageView.setOnClickListener(clickListener != null ? clickListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner without a link does nothing when tapped.
                    if (!TextUtils.isEmpty(banner.getLinkUrl())) {
                        Navigator.getInstance().open(context, banner.getLinkUrl());
                    }
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
