// Stand-in for an obfuscated PullToRefresh name (not served by any registry): the callers use
// com.handmark.pulltorefresh.library.g.e exactly like PullToRefreshBase.e, the two-way listener.
package com.handmark.pulltorefresh.library;

import android.view.View;

public final class g {
    private g() {
    }

    /** The two-way (pull down / pull up) refresh listener under its obfuscated name. */
    public interface e<V extends View> extends PullToRefreshBase.e<V> {
    }
}
