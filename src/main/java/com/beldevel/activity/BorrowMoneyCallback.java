/*
 * Fills the borrow-money screen from the server's loan quote. The amount field starts from the
 * cached Config4App.borrowMoneyAmount, seeded from the available limit when the cache is empty.
 * That amount drives the monthly figures for 3, 6 and 12 periods. The response also supplies fee
 * and discount rates, the credit-card list, and a flag saying whether a debit card is bound, which
 * decides the commit button's colour and the add-card action. The dates are stored last, then
 * showMessageIfLow1000 runs.
 */
package com.beldevel.activity;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BorrowMoney;
import com.beldevel.other.Config4App;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

class BorrowMoneyCallback extends CjjHttpCallback<BeanResp4BorrowMoney> {
    final BorrowMoneyAct act;
    BorrowMoneyCallback(BorrowMoneyAct act) {
        this.act = act;
    }

    @Override
    public void onError(Request request,
                  Exception e, ErrorResponse error) {
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            MobileApplication.showError(act, error,
                    act.mContext);
        } else {
            ToastUtils.showLong(act.mContext, act.getResources()
                    .getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4BorrowMoney resp) {
        act.loadingTxtView.setVisibility(View.GONE);
        if (resp != null) {
            LogUtils.infoWithTag("brrowMoneyInfo:",
                    resp.toString()
                            + resp.getLendDate());
        }
        if (resp == null) {
            ToastUtils.showLong(act.mContext, "暂无更多数据");
        } else {
            // The cached amount is static, so a value entered earlier is restored instead of the
            // limit. For example, a cache of "" with a limit of "5000" puts 5000 in the field and
            // stores 5000 back.
            String inCache = Config4App.borrowMoneyAmount;
            // 当缓存无值时，缓存默认值先为最大额度
            if (org.apache.commons.lang3.StringUtils.isEmpty(inCache)
                    || org.apache.commons.lang3.StringUtils.equals(inCache, "")) {
                inCache = resp.getAvailableLimit();
            }
            // 当已有缓存值时，输入框中使用缓存值
            Config4App.borrowMoneyAmount = inCache;
            // These parses need numeric strings; a non-numeric limit or discount rate throws
            // NumberFormatException out of onResponse.
            act.availableLimit = Float.parseFloat(resp
                    .getAvailableLimit());
            act.maxMoneyView.setText(inCache);
            // setSelection puts the cursor after the text. The watcher is attached only after
            // setText, so filling in the cached amount does not trigger it.
            act.maxMoneyView.setSelection(inCache.length());
            act.maxMoneyView
                    .addTextChangedListener(act.textWatcher);
            act.maxMoneyView.clearFocus();
            act.feeRate3 = resp.getFeeRate3();
            act.feeRate6 = resp.getFeeRate6();
            act.feeRate12 = resp.getFeeRate12();

            act.discountRate3 = Float.parseFloat(resp
                    .getDiscountRate3());
            act.discountRate6 = Float.parseFloat(resp
                    .getDiscountRate6());
            act.discountRate12 = Float.parseFloat(resp
                    .getDiscountRate12());
            // 判断在此期限的每月还款额
            act.amountMonthly3 = act.getRateValue(
                    act.feeRate3, inCache, 3);
            // Like the 3-period call above, each monthly figure comes from getRateValue with that
            // period's fee rate, the amount text inCache and the period count, not from the
            // available limit.
            act.amountMonthly6 = act.getRateValue(
                    act.feeRate6, inCache, 6);
            act.amountMonthly12 = act.getRateValue(
                    act.feeRate12, inCache, 12);

            act.num3View.setText(act.amountMonthly3);
            act.num6View.setText(act.amountMonthly6);
            act.num12View.setText(act.amountMonthly12);
            // 每期便宜金额的计算: the rate and the saving follow the period still chosen, as a tap
            // on it sets them
            act.periodsAction(act.curPredioTag);
            // The card list is kept on the activity before loadData4CardNum fills the card view
            // from it.
            act.bankCardList = resp.getCreditCardList();
            act.loadData4CardNum(act.bankCardList);

            // Integer.parseInt throws on a non-numeric flag, and any value other than 0 or 1
            // leaves the debit-card views untouched.
            int boundFlag = Integer.parseInt(resp
                    .getDebitCardBoundFlag());
            // 0为不可用，暂无借记卡；1为可用，已经绑定借记卡
            if (boundFlag == 0) {
                act.debitCardView.setText("+添加储蓄卡");
                act.debitCardView
                        .setTextColor(act
                                .getResources()
                                .getColor(
                                        R.color.color_text_blue));
                act.debitCardInfoView.setVisibility(View.GONE);
                // With no debit card, the label becomes clickable and is routed to the activity's
                // onClick, and the commit button turns gray.
                act.debitCardView.setOnClickListener(act);
                // 使"确认载款按钮"呈灰色
                act.changCommitBtState2Gray();
            } else if (boundFlag == 1) {
                act.debitCardView.setText("还款储蓄卡");
                act.debitCardView
                        .setTextColor(act
                                .getResources()
                                .getColor(
                                        R.color.color_text_black));
                act.debitCardInfoView.setVisibility(View.VISIBLE);
                act.debitCardInfoView
                        .setText(resp.getDebitCardBankName()
                                + resp.getDebitCardInfo());
                // With a bound card, the button turns blue only when the amount field has text.
                // This path never turns it gray, so an empty field keeps whatever state the button
                // already had.
                if (!org.apache.commons.lang3.StringUtils.isEmpty(act.maxMoneyView
                        .getText().toString())) {
                    act.changCommitBtState2Blue();
                }
            }
            act.createTime = resp.getLendDate();
            act.firstRepayDate = resp.getFirstRepayDate();
            act.showMessageIfLow1000();
        }
    }
}
