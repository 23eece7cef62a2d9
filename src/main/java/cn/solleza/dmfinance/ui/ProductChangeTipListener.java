package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.projectfoundation.data.model.PortfolioProduct;

/** The change note of a fund in an append: shows its title and text in a one-button dialog. */
public class ProductChangeTipListener implements View.OnClickListener {
    private final PortfolioPayActivity activity;
    private final PortfolioProduct product;

    public ProductChangeTipListener(PortfolioPayActivity activity, PortfolioProduct product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // A fund without a change tip opens nothing.
        if (product.getChangeTip() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.ONE_BUTTON);
        // The title is optional; when it is null the dialog keeps its own. The content is set in
        // every case.
        if (product.getChangeTip().getTitle() != null) {
            dialog.setTitleText(product.getChangeTip().getTitle());
        }
        dialog.setMessage(product.getChangeTip().getContent());
        dialog.show();
    }
}
