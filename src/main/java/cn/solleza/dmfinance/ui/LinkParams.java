package cn.solleza.dmfinance.ui;

import android.net.Uri;

/** Query parameters of the dmlife:// links the finance screens open: a null value is left out. */
final class LinkParams {

    private LinkParams() {
    }

    /**
     * Only null is skipped. An empty string is still added as an empty value.
     */
    static void put(Uri.Builder link, String key, String value) {
        if (value != null) {
            link.appendQueryParameter(key, value);
        }
    }
}
