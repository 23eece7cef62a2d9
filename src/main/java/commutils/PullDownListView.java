/*
 * ListView that asks for more data when scrolling settles at the bottom. onScroll records the
 * index just past the last visible row and the total count. onScrollStateChanged, on reaching idle
 * at the end with no load running, shows the footer and calls the listener. The caller must call
 * onLoadComplete when its load ends, or no later load fires.
 */
package commutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.beldevel.R;

/**
 * <p>ClassName : PullDownListView</p>
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {
    View footerView;
    OnLoadListener loadListener;
    boolean loading;
    /**
     * The total includes the always-present footer row, so the two are equal only when the footer
     * is on screen.
     */
    int lastVisibleIndex, totalItemCount;

    public PullDownListView(Context context) {
        super(context);
        initFooter(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public PullDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
        // The footer view stays in the list with only its inner layout hidden, so it takes no
        // space until a load starts.
        footerView.findViewById(R.id.footlayout).setVisibility(View.GONE);
        addFooterView(footerView);
        setOnScrollListener(this);
    }

    public void onLoadComplete() {
        loading = false;
        footerView.findViewById(R.id.footlayout).setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (totalItemCount == lastVisibleIndex
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
            loading = true;
            footerView.findViewById(R.id.footlayout).setVisibility(View.VISIBLE);
            // setInterface must have been called before the first load, since loadListener starts
            // null.
            loadListener.onLoad();
        }
    }

    public void setInterface(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
