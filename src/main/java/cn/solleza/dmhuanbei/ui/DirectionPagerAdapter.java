package cn.solleza.dmhuanbei.ui;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loan tab's introduction pages: each shows its title over its picture. Tapping the last
 * page closes the introduction.
 */
class DirectionPagerAdapter extends PagerAdapter {
    final HuanbeiContainerFragment fragment;

    DirectionPagerAdapter(HuanbeiContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the images. directionTitles must be at least as long, or
        // instantiateItem fails for the extra positions.
        return fragment.introImageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, since instantiateItem returns the page itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(container.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(fragment.directionTitles[position]);
        page.addView(title);
        ImageView image = new ImageView(container.getContext());
        image.setImageResource(fragment.introImageIds[position]);
        // Kept per position so the fragment can reach each page's image. A re-created page
        // replaces its entry.
        fragment.introImageViews[position] = image;
        // Height 0 with weight 1 lets the image take the space left under the title.
        page.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last page closes the introduction. Taps on earlier pages do nothing.
                if (position == getCount() - 1) {
                    fragment.directionContainer.removeAllViews();
                    fragment.directionContainer.setVisibility(View.GONE);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page added in instantiateItem. Its entry in introImageViews stays.
        container.removeView((View) object);
    }
}
