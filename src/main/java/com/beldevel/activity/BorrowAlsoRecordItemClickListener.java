/*
 * Opens the repayment-detail screen for a tapped record, passing the record's orderId and status
 * as extras. The Bean4Record is read from the tag on the row's first child. The list adapter must
 * therefore build each row as a LinearLayout and tag that child with its record, or the casts
 * fail.
 */
package com.beldevel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.beldevel.bean.Bean4Record;

/**
 * 还款明细列表每一项监听
 * @see BorrowAlsoDealAct
 */
 class BorrowAlsoRecordItemClickListener implements AdapterView.OnItemClickListener {
    final BorrowAlsoRecordAct act;
    BorrowAlsoRecordItemClickListener(BorrowAlsoRecordAct act) {
        this.act = act;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view,
                            int position, long id) {
        LinearLayout layout = (LinearLayout) view;
        View layouts = layout.getChildAt(0);
        Bean4Record b = (Bean4Record) layouts.getTag();
        Intent intent = new Intent();
        intent.setClass(act, BorrowAlsoDealAct.class);
        intent.putExtra("orderId", b.getOrderId());
        intent.putExtra("status", b.getStatus());
        act.startActivity(intent);
    }
}
