package com.beldevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.activity.BorrowAlsoDealAct;
import com.beldevel.bean.Bean4NotRepay;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @description : 借款还款适配类(未还款的期数可点击选择;锁定的期数显示不可选图标).
 */
public class Adapter4BorrowAlsoDeal_NotRepay extends BaseAdapter {
	/**
	 * Fields are package-visible because NotRepayCheckListener reads and updates curPosition,
	 * isFrist, totalAmount and mList directly.
	 */
	List<Bean4NotRepay> mList ;
	Context mContext;
	Handler mHandler;
	LayoutInflater mInflater;
	/**
	 * Running sum of every selected stage, mirrored into BorrowAlsoDealAct.totalAmount; the check
	 * listener adds to and subtracts from it.
	 */
	float totalAmount = 0;
	float amount = 0;
	String stagePlanNo;
	/**
	 * -1 means no row has been auto-selected yet; positions start at 0, so the first overdue row
	 * always passes the check below.
	 */
	int curPosition = -1;
	boolean isFrist = false;
	private final Set<Integer> preselected = new HashSet<Integer>();
	
	public Adapter4BorrowAlsoDeal_NotRepay(List<Bean4NotRepay> mList ,Context mContext,Handler mHandler) {
		this.mList = mList;
		this.mContext = mContext;
		this.mHandler = mHandler;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The total with the amounts added, or taken away when take is true. The sum is made in
	 * decimals: added as floats, cents drift (100 + 0.1 + 0.2 gave 100.299995).
	 */
	static float sum(float total, boolean take, String... amounts) {
		BigDecimal sum = new BigDecimal(String.valueOf(total));
		for (String amount : amounts) {
			sum = take ? sum.subtract(new BigDecimal(amount)) : sum.add(new BigDecimal(amount));
		}
		return sum.floatValue();
	}

	/** Sets the row's check box icon and tag to whether its stage is in the repayment selection. */
	private static void showSelection(NotRepayViewHolder holder, Bean4NotRepay bean) {
		boolean selected = BorrowAlsoDealAct.stagePlanNoList.contains(bean.getStagePlanNo());
		holder.checkBox.setImageResource(selected ? R.drawable.yixuanze_icon : R.drawable.kexuan_icon);
		holder.checkBox.setTag(selected ? 1 : 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotRepayViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new NotRepayViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_borrowalsodeal, null);
			mHolder.rootLayout = (LinearLayout)convertView.findViewById(R.id.AdapterBADeal_rootLayout);
			mHolder.accrualView = (TextView)convertView.findViewById(R.id.AdapterBADeal_accrual);//利息标题
			mHolder.timeView = (TextView)convertView.findViewById(R.id.AdapterBADeal_time);
			mHolder.periodView = (TextView)convertView.findViewById(R.id.AdapterBADeal_curPredio);
			mHolder.statusView = (TextView)convertView.findViewById(R.id.AdapterBADeal_status);
			mHolder.amountView = (TextView)convertView.findViewById(R.id.AdapterBADeal_amount);
			mHolder.demurrageView = (TextView)convertView.findViewById(R.id.AdapterBADeal_demurrage);
			mHolder.checkBox = (ImageView)convertView.findViewById(R.id.AdapterBADeal_checkBt);
			convertView.setTag(mHolder);
		}else{
			mHolder = (NotRepayViewHolder) convertView.getTag();
		}
		
		Bean4NotRepay mBean4NotRepay = mList.get(position);
		// Principle, fine and interest must be numeric strings; Float.parseFloat throws on null or
		// non-numeric text.
		amount = Float.parseFloat(mBean4NotRepay.getPrinciple()); 
		stagePlanNo = mBean4NotRepay.getStagePlanNo();
		mHolder.timeView.setText(mBean4NotRepay.getRepaymentDate());
		if(mBean4NotRepay.isExpired()){//是否逾期
			mHolder.statusView.setVisibility(View.VISIBLE);
			mHolder.demurrageView.setVisibility(View.VISIBLE);
			mHolder.accrualView.setVisibility(View.VISIBLE);//添加利息显示
			mHolder.demurrageView.setText("滞纳金: "+mBean4NotRepay.getFine());
			mHolder.accrualView.setText("利息: "+mBean4NotRepay.getInterest());
			// An overdue row is pre-selected only once per position (curPosition is always one
			// already pre-selected), so a repeat bind of a row never adds it again.
			if(preselected.add(position)){
				mHolder.checkBox.setImageResource(R.drawable.yixuanze_icon);
				mHolder.checkBox.setTag(1);
			
				// For example, principle 100, fine 5 and interest 2 add 107 to the total.
				totalAmount = sum(totalAmount, false, mBean4NotRepay.getPrinciple(), mBean4NotRepay.getFine(), mBean4NotRepay.getInterest());
				
				BorrowAlsoDealAct.totalAmountView.setText(""+totalAmount);
				
				BorrowAlsoDealAct.stagePlanNoList.add(mList.get(position).getStagePlanNo());
				BorrowAlsoDealAct.totalAmount = totalAmount;
				curPosition = position;
				// Marks that curPosition was selected here, so the first tap on it must read as a
				// deselect (see NotRepayCheckListener).
				isFrist = true;
			}else{
				// A later bind shows the row as it stands in the selection.
				showSelection(mHolder, mBean4NotRepay);
			}
		}else{
			mHolder.statusView.setVisibility(View.GONE);
			mHolder.demurrageView.setVisibility(View.GONE);
			mHolder.accrualView.setVisibility(View.GONE);
			// The tag drives the toggle in NotRepayCheckListener: 0 means unchecked and 1 means
			// checked. A non-overdue row, too, shows its icon and tag as it stands in the selection.
			showSelection(mHolder, mBean4NotRepay);
		}
		mHolder.periodView.setText("第"+mBean4NotRepay.getStage()+"期");
		mHolder.amountView.setText(mBean4NotRepay.getPrinciple());
		
		// A locked row keeps its previous root listener if the view was recycled. Only the check
		// box gets the no-op listener.
		if(mBean4NotRepay.isLock()){//是否可选
			mHolder.checkBox.setImageResource(R.drawable.bukexuan_icon);
			mHolder.checkBox.setOnClickListener(new NotRepayLockedClickListener(this));
		}else{
			// The listener finds the check box as child 3 of rootLayout, so the layout order must
			// keep it there.
			mHolder.rootLayout.setOnClickListener(new NotRepayCheckListener(this, position));
		}
		
		return convertView;
	}
	
	class NotRepayViewHolder{
		LinearLayout rootLayout;
		TextView timeView;
		TextView accrualView;
		TextView periodView;
		TextView statusView;
		TextView amountView; 
		TextView demurrageView;
		ImageView checkBox;
	}
}
