package cn.solleza.dmlogin.ui;

import android.view.View;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/** Saves the typed nickname (not blank) as the account's nickname on the server. */
class NickNameTitleActionListener implements View.OnClickListener {
    final NickNameEditActivity activity;

    NickNameTitleActionListener(NickNameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a name of only spaces is refused and edge spaces never reach the server.
        String nickName = activity.nickNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            ToastUtils.show(activity, R.string.login_nick_name_empty, Toast.LENGTH_SHORT);
            return;
        }
        // Each tap makes a new dialog in this field. The callback dismisses whichever one is
        // current.
        activity.progressDialog = new LoadingDialog(activity, R.string.login_saving, false);
        activity.progressDialog.show();
        // The session's uid and userToken go with the name in one JSON object body, not as form
        // fields.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("userToken", UserSession.getInstance().getUserToken());
        params.put("nickName", nickName);
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, ApiUrls.USER_INFO), new JSONObject(params).toString(),
                new NickNameSaveCallback(activity));
    }
}
