package cn.solleza.dmfinance.listener;

import android.content.Context;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

import org.apache.commons.lang3.StringUtils;

/** Opens a link (dmlife:// or a page of the server) when its view is clicked. */
public class UrlOpenListener implements View.OnClickListener {
    private final Context context;
    private final String url;

    public UrlOpenListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // A null or empty url makes the click do nothing.
        if (StringUtils.isNotEmpty(url)) {
            Navigator.getInstance().open(context, url);
        }
    }
}
