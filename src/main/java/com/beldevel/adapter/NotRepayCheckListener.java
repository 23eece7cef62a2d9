/*
 * Adds one unpaid installment to the repayment selection, or takes it out, when its row is tapped.
 * It reads the check icon's Integer tag (0 unchecked, 1 checked) and flips the icon and the tag.
 * It then adds or subtracts the principal, and also the fine and interest when the installment is
 * overdue, using the adapter's decimal sum. The stage plan number is added to or removed from
 * BorrowAlsoDealAct.stagePlanNoList. Finally it copies the adapter's total into
 * BorrowAlsoDealAct.totalAmount and sends message 1 to the adapter's handler.
 */
package com.beldevel.adapter;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldevel.R;
import com.beldevel.activity.BorrowAlsoDealAct;

class NotRepayCheckListener implements View.OnClickListener{
	final Adapter4BorrowAlsoDeal_NotRepay adapter;
	final int position;
	
	NotRepayCheckListener(Adapter4BorrowAlsoDeal_NotRepay adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Message message = new Message();
		// Child index 3 of the row's root layout must be the check ImageView, and its tag must be
		// an Integer set by getView; otherwise the cast or the unboxing throws.
		ImageView checkBox = (ImageView) ((LinearLayout)v).getChildAt(3);
		int check = (Integer)checkBox.getTag();
		// The row that getView pre-selected counts as checked on its first tap, so that tap
		// deselects it; isFrist is then cleared, and later taps follow the tag.
		if(adapter.curPosition==this.position&&adapter.isFrist){
			check = 1;
			adapter.isFrist =false;
		}
		if(check==0){//勾进
			checkBox.setImageResource(R.drawable.yixuanze_icon);
			checkBox.setTag(1);
			// For example, an overdue stage with principle "100", fine "0.1" and interest "0.2"
			// adds 100.3 on check, and the uncheck branch subtracts the same three amounts.
			adapter.totalAmount = Adapter4BorrowAlsoDeal_NotRepay.sum(adapter.totalAmount, false, adapter.mList.get(this.position).getPrinciple());//本金相加
			if(adapter.mList.get(this.position).isExpired()){//判断是否逾期(逾期添加多一层滞纳金与利息)
				adapter.totalAmount = Adapter4BorrowAlsoDeal_NotRepay.sum(adapter.totalAmount, false, adapter.mList.get(this.position).getFine(), adapter.mList.get(this.position).getInterest());
			}
			BorrowAlsoDealAct.stagePlanNoList.add(adapter.mList.get(this.position).getStagePlanNo());
		}else{//勾出
			checkBox.setImageResource(R.drawable.kexuan_icon);
			checkBox.setTag(0);
			adapter.totalAmount = Adapter4BorrowAlsoDeal_NotRepay.sum(adapter.totalAmount, true, adapter.mList.get(this.position).getPrinciple());
			if(adapter.mList.get(this.position).isExpired()){//判断是否逾期
				adapter.totalAmount = Adapter4BorrowAlsoDeal_NotRepay.sum(adapter.totalAmount, true, adapter.mList.get(this.position).getFine(), adapter.mList.get(this.position).getInterest());
			}
			BorrowAlsoDealAct.stagePlanNoList.remove(adapter.mList.get(this.position).getStagePlanNo());
		}
		BorrowAlsoDealAct.totalAmount = adapter.totalAmount;
		message.what = 1;
		// what = 1 is the signal to the adapter's handler that the selection and the total have
		// changed.
		adapter.mHandler.sendMessage(message);
	}
	
}
