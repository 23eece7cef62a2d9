package cn.solleza.dmprofile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-up on the praise tab: loads the next page.
 */
public class PraiseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final DynaDetailPraiseFragment fragment;

    public PraiseRefreshListener(DynaDetailPraiseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty, so the praise tab does no refresh from the top. Only pull-up loads.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPraises(false);
    }
}
