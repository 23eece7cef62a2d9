package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.HeldCategory;
import cn.solleza.projectfoundation.model.bean.HeldProduct;

import org.apache.commons.lang3.StringUtils;

/** Opens the trades of a product that are not confirmed yet (its trade records). */
class UnconfirmedClickListener implements View.OnClickListener {
    private final MyAssetsActivity activity;
    private final HeldProduct product;
    private final HeldCategory category;

    UnconfirmedClickListener(MyAssetsActivity activity, HeldProduct product, HeldCategory category) {
        this.activity = activity;
        this.product = product;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        Uri.Builder uri = Uri.parse("dmlife://tradeList").buildUpon()
                .appendQueryParameter("productCode", product.getProductCode());
        // The product's own account type comes first and the screen's is the fallback. With
        // neither, the parameter is left out.
        String accountType = StringUtils.isNotEmpty(product.getAccountType()) ? product.getAccountType() : activity.accountType;
        if (StringUtils.isNotEmpty(accountType)) uri.appendQueryParameter("accountType", accountType);
        // Only added when the product has a fund type.
        if (StringUtils.isNotEmpty(product.getFundType())) uri.appendQueryParameter("fundttType", product.getFundType());
        Navigator.getInstance().open(activity, uri.build().toString());
    }
}
