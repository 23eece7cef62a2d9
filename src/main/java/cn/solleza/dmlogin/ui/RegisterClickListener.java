package cn.solleza.dmlogin.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

import org.apache.commons.lang3.StringUtils;

/** Opens the register screen, passing the login's redirect link on. */
class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isGoBack is passed on unchanged.
        String url = "dmlife://register?isGoBack=" + activity.isGoBack;
        if (StringUtils.isNotEmpty(activity.redirectUrl)) {
            // Encoded because the redirect is a link with its own ? and &, which would otherwise
            // split into this link's parameters.
            url += "&redirect=" + Uri.encode(activity.redirectUrl);
        }
        Navigator.getInstance().open(activity, url);
    }
}
