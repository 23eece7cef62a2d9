/*
 * Shows a loan's repayment plan. `onCreate` first reads a serialized `BorrowPageData` from the
 * "pageData" extra, then `bindViews` fills the header texts from it. `bindViews` also parses the
 * principal, builds one `RepayItem` per period and hands the list to `RepayAdapter`.
 * `loadPageData` must run before `bindViews`, because `bindViews` and `buildRepayItems` read
 * `pageData`, `principal`, `periods`, `monthlyAmount` and `startDate`.
 */
package com.beldevel.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltefen.util.DateUtils;
import com.veltefen.util.Logger;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.model.BorrowPageData;
import com.beldevel.data.model.RepayItem;
import com.beldevel.ui.adapter.RepayAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Secured(enabled = true)
public class RepaymentAct extends BaseActivity2 {

  List<RepayItem> repayItems = new ArrayList<>();
  ListView repayListView;
  ScrollView rootScrollView;

  TextView createTimeText, amountText, amountMonthlyText, totalPeriodsText;

  String startDate, monthlyAmount;
  int periods;
  float principal;
  BorrowPageData pageData = new BorrowPageData();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageId = getString(R.string.page_id_repayPlan);
    pageName = getString(R.string.page_name_repayPlan);

    setContentLayout(R.layout.act_repayment);

    setTitleText("还款计划");

    // This must come before `bindViews`, which dereferences `pageData`.
    loadPageData();

    bindViews();
  }

  private void loadPageData() {
    // The launching intent needs extras containing "pageData", or this cast yields nothing usable.
    pageData = (BorrowPageData) getIntent().getExtras().getSerializable("pageData");
    Logger.debug("pageData4repayment:", pageData.toString());
  }

  private void bindViews() {
    repayListView = findViewById(R.id.ActRepay_repayList);
    rootScrollView = findViewById(R.id.ActRepay_rootScrollView);
    createTimeText = findViewById(R.id.ActRepay_createTime);
    amountText = findViewById(R.id.ActRepay_amount);
    amountMonthlyText = findViewById(R.id.ActRepay_amountMonthly);
    totalPeriodsText = findViewById(R.id.ActRepay_totalPredios);
    monthlyAmount = pageData.getMonthlyAmount();
    periods = pageData.getPeriods();;
    startDate = pageData.getStartDate();;

    createTimeText.setText(pageData.getProductName() + " 借款");
    amountText.setText(pageData.getPrincipal());
    amountMonthlyText.setText(monthlyAmount);
    totalPeriodsText.setText(periods + "  期");

    // The principal arrives as text and must parse as a float; `buildRepayItems` depends on it.
    principal = Float.parseFloat(pageData.getPrincipal());

    buildRepayItems();

    RepayAdapter repayAdapter = new RepayAdapter(repayItems, context);
    repayListView.setAdapter(repayAdapter);
    // The page is scrolled back to the top after the list is filled inside the scroll view.
    rootScrollView.smoothScrollTo(0, 0);

  }

  // the last period takes the remainder of the total so the sum matches
  private void buildRepayItems() {
    float currentPrincipal = principal;
    // Flat interest on the full principal for every period. Principal 1000, rate 0.01 and 3
    // periods give 1000*0.01*3 + 1000 = 1030.
    float totalRepay = principal * pageData.getRate() * periods + currentPrincipal;
    float nonLastAmount = 0f;
    for (int i=0; i<periods; i++) {
      RepayItem item = new RepayItem();
      if (i == periods - 1) {
        // With monthly "343.33", the first two periods sum to 686.66, so the last shows 1030 -
        // 686.66 = "343.34". With one period, it alone shows the whole total; with zero periods,
        // the list is empty.
        item.setMonthlyAmount("" + new DecimalFormat("0.00").format(totalRepay - nonLastAmount));
      } else {
        nonLastAmount += Float.parseFloat(monthlyAmount);
        item.setMonthlyAmount(monthlyAmount);
      }
      item.setPeriodLabel("（第" + (i+1) + "期）");
      // Dates are offset from `startDate` by the loop index, so the first period uses offset 0.
      item.setDate(DateUtils.addMonths(startDate, i));
      repayItems.add(item);
    }
  }
}
