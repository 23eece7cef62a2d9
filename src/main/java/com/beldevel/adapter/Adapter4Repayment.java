/*
 * Lists repayment records, one row per Bean4Repayment, showing the repayment time, the periods and
 * the amount. Each value is set as given, with no formatting. Inflated views are kept in a
 * RepaymentViewHolder stored in the view's tag, so each recycled row only has its three texts
 * replaced. There is no click handling.
 */
package com.beldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.bean.Bean4Repayment;

import java.util.List;

/**
 * @description : 还款记录适配类.
 */
public class Adapter4Repayment extends BaseAdapter {
	List<Bean4Repayment> mList ;
	Context mContext;
	LayoutInflater mInflater;
	
	public Adapter4Repayment(List<Bean4Repayment> mList ,Context mContext) {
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
		// Returns the position, not the Bean4Repayment.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepaymentViewHolder mHolder = null;
		// Only a missing convertView leads to inflation; any other view is one this adapter
		// inflated, so its tag holds a RepaymentViewHolder.
		if(convertView == null){
			mHolder = new RepaymentViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_repayment, null);
			mHolder.payTimeView = (TextView)convertView.findViewById(R.id.AdapterRepay_rapayTime);
			mHolder.payPeriodsView = (TextView)convertView.findViewById(R.id.AdapterRepay_rapayPeriods);
			mHolder.payMoneyView = (TextView)convertView.findViewById(R.id.AdapterRepay_rapayMoney);
			convertView.setTag(mHolder);
		}else{
			mHolder = (RepaymentViewHolder) convertView.getTag();
		}
		
		// The position must be within mList, since getCount reports mList.size().
		Bean4Repayment mBean4Repayment = mList.get(position);
		mHolder.payTimeView.setText(mBean4Repayment.getRepayTime());
		mHolder.payPeriodsView.setText(mBean4Repayment.getRapayPeriods());
		mHolder.payMoneyView.setText(mBean4Repayment.getRepayMoney());
		
		return convertView;
	}
	
	class RepaymentViewHolder{
		TextView payTimeView;//还款时间
		TextView payPeriodsView;//还款期数
		TextView payMoneyView;//还款金额
	}
}
