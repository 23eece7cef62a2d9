package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.HeldCategory;
import cn.solleza.projectfoundation.model.bean.HeldProduct;
import cn.solleza.projectfoundation.storage.ProfitChecker;

import com.solleza.dmfinance.R;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/** Opens a held product's detail and notes that its updated profit was seen today. */
class HeldProductClickListener implements View.OnClickListener {
    private final MyAssetsActivity activity;
    private final HeldCategory category;
    private final HeldProduct product;
    private final boolean profitUpdated;
    private final View itemLayout;

    HeldProductClickListener(MyAssetsActivity activity, HeldCategory category, HeldProduct product, boolean profitUpdated, View itemLayout) {
        this.activity = activity;
        this.category = category;
        this.product = product;
        this.profitUpdated = profitUpdated;
        this.itemLayout = itemLayout;
    }

    @Override
    public void onClick(View v) {
        // Only when the row was not already drawn as viewed and the server flag is "1" (case
        // ignored). The badge is hidden at once, without a redraw.
        if (!profitUpdated && "1".equalsIgnoreCase(product.getProfitUpdatedFlag())) {
            // Stored per product as a yyyy-MM-dd day string in the device's time zone.
            new ProfitChecker(activity).setViewedProfit(product.getProductId(), DateFormat.format("yyyy-MM-dd", new Date()).toString());
            itemLayout.findViewById(R.id.updatedProfit).setVisibility(View.GONE);
        }
        Uri.Builder uri = Uri.parse("dmlife://productHold").buildUpon()
                .appendQueryParameter("fundName", product.getProductName())
                .appendQueryParameter("fundCode", product.getProductCode())
                .appendQueryParameter("accountType", StringUtils.isNotEmpty(product.getAccountType()) ? product.getAccountType() : StringUtils.defaultString(activity.accountType))
                .appendQueryParameter("fundttType", StringUtils.isNotEmpty(product.getFundType()) ? product.getFundType() : StringUtils.defaultString(activity.fundType));
        // portfolioId is added only when it is not empty.
        if (StringUtils.isNotEmpty(product.getPortfolioId())) {
            uri.appendQueryParameter("portfolioId", product.getPortfolioId());
        }
        Navigator.getInstance().open(activity, uri.build().toString());
    }
}
