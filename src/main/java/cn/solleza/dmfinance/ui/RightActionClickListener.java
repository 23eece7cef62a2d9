package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * The right action of a trade result screen: after a redeem (mode 2, 3) "continue redeem" goes back
 * to the holding; a failed portfolio purchase (mode 4, status 2) opens the portfolio to complete;
 * otherwise "view assets" opens my assets.
 */
public class RightActionClickListener implements View.OnClickListener {
    private final Activity activity;

    public RightActionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no link data, mode and status are null and the tap falls to the my-assets branch.
        Uri data = activity.getIntent().getData();
        String mode = data == null ? null : data.getQueryParameter("mode");
        String status = data == null ? null : data.getQueryParameter("status");
        // After a redeem, finishing returns to the screen behind this one.
        if ("2".equals(mode) || "3".equals(mode)) {
            activity.finish();
        } else if ("4".equals(mode) && "2".equals(status)) {
            // Runs the complete-portfolio listener's click directly with this view.
            new CompletePortfolioClickListener(activity, null).onClick(v);
        } else {
            String accountType = data == null ? null : data.getQueryParameter("accountType");
            // accountType is carried over, encoded, only when the link has one.
            Navigator.getInstance().open(activity, "dmlife://myAssets" + (accountType == null ? "" : "?accountType=" + Uri.encode(accountType)));
            activity.finish();
        }
    }
}
