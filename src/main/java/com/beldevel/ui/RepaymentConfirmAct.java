/*
 * Confirms a repayment before phone verification. `bindViews` reads the total, order id, stage
 * plan number list and debit card text from the launching intent and displays them. `onResume`
 * re-reads the debit card id. The commit button then forwards these values to
 * `PhoneKey4RConfirmAct`.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.annotation.Secured;

import java.text.NumberFormat;
import java.util.ArrayList;

@Secured(enabled = true)
public class RepaymentConfirmAct extends BaseActivity2{

  TextView amountText;
  TextView countText;
  Button commitButton;
  TextView debitCardText;
  private Float totalAmount;
  private String debitCardId;

  private String orderId;
  private ArrayList<String> stageOrderIds;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageId=getString(R.string.page_id_repayConfirm);
    pageName=getString(R.string.page_name_repayConfirm);
    setTitleText("还款确认");
    setContentLayout(R.layout.act_repaymentconfirm);
    bindViews();
  }
  private void bindViews(){
    amountText= (TextView) findViewById(R.id.ActRepaymentConfirm_amount);
    countText= (TextView) findViewById(R.id.ActRepaymentConfirm_count);
    commitButton = (Button) findViewById(R.id.ActRepaymentConfirm_commitBt);
    debitCardText = (TextView) findViewById(R.id.ActRepaymentConfirm_debitCardList);
    Intent intent = getIntent();
    // The total defaults to 0 when the extra is missing.
    totalAmount = intent.getFloatExtra("totalAmount", 0);
    orderId = intent.getStringExtra("orderId");
    stageOrderIds = intent.getStringArrayListExtra("stagePlanNoList");
    // `NumberFormat.getInstance()` formats with the default locale, for example 1234.5 as
    // "1,234.5" in a US locale.
    amountText.setText(NumberFormat.getInstance().format(totalAmount));
    debitCardText.setText(intent.getStringExtra("debitCardInfo"));
    // The count shown is the number of stage plan numbers; the "stagePlanNoList" extra must be
    // present.
    countText.setText(stageOrderIds.size()+"");
    commitButton.setOnClickListener(this);

  }
  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()){
      case R.id.ActRepaymentConfirm_commitBt:
        goToPhoneKeyVerify();
        break;
    }
  }
private void goToPhoneKeyVerify(){
  Intent intent=new Intent();
  intent.setClass(context,PhoneKey4RConfirmAct.class);
  intent.putExtra("orderId",orderId);
  // The list read as "stagePlanNoList" is passed on under the key "stageOrderIdList".
  intent.putExtra("stageOrderIdList",stageOrderIds);
  intent.putExtra("debitCardId",debitCardId);
  // Because `totalAmount` is a boxed `Float`, Java picks the `Serializable` overload of
  // `putExtra`, so the value travels as a Serializable extra rather than a float extra.
  intent.putExtra("totalAmount",totalAmount);
  startActivity(intent);
}
  @Override
  protected void onResume() {
    super.onResume();
    // Re-reading on each resume sets `debitCardId` before the commit button can be tapped.
    readDebitCardId();
  }
private void readDebitCardId(){
  Intent intent=getIntent();
  debitCardId=intent.getStringExtra("debitCardId");
}

}
