package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

import org.apache.commons.lang3.StringUtils;

/**
 * The article linked under a feed row (tag = position): opens its link.
 */
public class ArticleClickListener implements View.OnClickListener {
    private final HomeAdapter adapter;

    public ArticleClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the row position as an Integer, and that row must have a linked article.
        String link = adapter.items.get((Integer) v.getTag()).getLinkedArticle().getLink();
        // An empty or null link does nothing.
        if (StringUtils.isNotEmpty(link)) {
            Navigator.getInstance().open(adapter.context, link);
        }
    }
}
