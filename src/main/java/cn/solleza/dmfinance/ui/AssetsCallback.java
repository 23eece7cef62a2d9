package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.bean.AssetSummary;

import com.squareup.okhttp.Request;

/** Receives the user's assets and shows them on the assets page. */
class AssetsCallback extends CjjHttpCallback<AssetSummary> {
    private final MyAssetsActivity activity;

    AssetsCallback(MyAssetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(AssetSummary summary) {
        // The dialog is closed on both success and error, and a missing dialog is skipped.
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        activity.assetSummary = summary;
        // Taken from this summary each time, so a later answer replaces it, null included.
        activity.notCompletePortfolio = summary.getNotCompletePortfolio();
        activity.isRendering = true;
        activity.renderAssets();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
