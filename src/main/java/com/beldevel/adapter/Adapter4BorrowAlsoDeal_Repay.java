/*
 * Shows installments that are already repaid (Bean4Repaied) as read-only rows of the
 * adapter_borrowalsodeal layout, the same row layout used for unpaid installments. getView
 * inflates a row only when no recycled view is given and keeps its views in a RepayViewHolder
 * stored as the view's tag. On every bind it fills the date, the "第N期" stage label and the
 * principal, and sets the not-selectable icon. It shows the fine and interest lines only for
 * overdue installments. No click listener is attached, so these rows offer no selection.
 */
package com.beldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.bean.Bean4Repaied;

import java.util.List;

/**
 * @description : 借款还款适配类(已经还款的不可点击).
 */
public class Adapter4BorrowAlsoDeal_Repay extends BaseAdapter {
	List<Bean4Repaied> mList ;
	Context mContext;
	LayoutInflater mInflater;
	
	public Adapter4BorrowAlsoDeal_Repay(List<Bean4Repaied> mList ,Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext); 
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the bean; code that needs the
		// Bean4Repaied must read mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepayViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new RepayViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_borrowalsodeal, null);
			mHolder.timeView = (TextView)convertView.findViewById(R.id.AdapterBADeal_time);
			mHolder.periodView = (TextView)convertView.findViewById(R.id.AdapterBADeal_curPredio);
			mHolder.amountView = (TextView)convertView.findViewById(R.id.AdapterBADeal_amount);
			mHolder.checkBox = (ImageView)convertView.findViewById(R.id.AdapterBADeal_checkBt);
			
			mHolder.demurrageView = (TextView)convertView.findViewById(R.id.AdapterBADeal_demurrage);
			mHolder.accrualView = (TextView)convertView.findViewById(R.id.AdapterBADeal_accrual);
			// The gray text color is set only when the row is inflated. That is enough because
			// every row of this adapter uses the same gray, so a recycled view already carries it.
			mHolder.timeView.setTextColor(mContext.getResources().getColor(R.color.color_text_gray));
			mHolder.amountView.setTextColor(mContext.getResources().getColor(R.color.color_text_gray));
			convertView.setTag(mHolder);
		}else{
			mHolder = (RepayViewHolder) convertView.getTag();
		}
		Bean4Repaied mBean4Repaied = mList.get(position);
		mHolder.timeView.setText(mBean4Repaied.getRepaymentDate());
		mHolder.periodView.setText("第"+mBean4Repaied.getStage()+"期");
		mHolder.amountView.setText(mBean4Repaied.getPrinciple());
		mHolder.checkBox.setImageResource(R.drawable.bukexuan_icon);//已经还款的不可点击
		// Both branches set visibility because a recycled row may come from an overdue
		// installment; without the GONE branch its fine and interest lines would stay on a row
		// that is not overdue.
		if(mBean4Repaied.isExpired()){
			mHolder.demurrageView.setVisibility(View.VISIBLE);
			mHolder.accrualView.setVisibility(View.VISIBLE);
			mHolder.demurrageView.setText("滞纳金: "+mBean4Repaied.getFine());
			mHolder.accrualView.setText("利息: "+mBean4Repaied.getInterest());
		}else{
			mHolder.demurrageView.setVisibility(View.GONE);
			mHolder.accrualView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class RepayViewHolder{
		TextView timeView;
		TextView accrualView;
		TextView periodView;
		TextView amountView; 
		TextView demurrageView;
		ImageView checkBox;
	}
}
