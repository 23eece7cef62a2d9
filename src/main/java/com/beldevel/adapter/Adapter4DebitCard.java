/*
 * Lists debit cards, showing each card's bank name and card info, plus an auto-repay marker that
 * is visible only for the card flagged as default. Each bind stores the Bean4BankCard as the tag
 * of the row's root layout and attaches a new DebitCardClickListener to it. That listener reads
 * the card back from the tag and offers to make a non-default card the default. onDataChange
 * replaces the list and redraws it.
 */
package com.beldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.bean.Bean4BankCard;

import java.util.List;

/**
 * @description : 储蓄卡适配类.
 */
public class Adapter4DebitCard extends BaseAdapter {
	List<Bean4BankCard> mList ;
	Context mContext;
	LayoutInflater mInflater;
	
	public Adapter4DebitCard(List<Bean4BankCard> mList ,Context mContext) {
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
		// Returns the position, not the Bean4BankCard; the card itself is reached through the
		// row's tag or mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebitCardViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new DebitCardViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_debitcard, null);
			mHolder.nameView = (TextView)convertView.findViewById(R.id.AdapterDebitCard_nameView);
			mHolder.numView = (TextView)convertView.findViewById(R.id.AdapterDebitCard_numView);
			mHolder.autoRepayView = (TextView)convertView.findViewById(R.id.AdapterDebitCard_isAutoRepay);
			mHolder.rootLayout = (LinearLayout)convertView.findViewById(R.id.AdapterDebitCard_rootLayout);
			convertView.setTag(mHolder);
		}else{
			mHolder = (DebitCardViewHolder) convertView.getTag();
		}
		
		Bean4BankCard mBean4BankCard = mList.get(position);
		mHolder.nameView.setText(mBean4BankCard.getBankName());
		mHolder.numView.setText(mBean4BankCard.getCardInfo());
		// Both branches set visibility because a recycled row may have come from the default card,
		// and its marker must be hidden for other cards.
		if(mBean4BankCard.isDefault()){
			mHolder.autoRepayView.setVisibility(View.VISIBLE);
		}else{
			mHolder.autoRepayView.setVisibility(View.GONE);
		}
		// The tag is reset on every bind so that a recycled row hands the listener the card now
		// shown in it, not the card it showed before.
		mHolder.rootLayout.setTag(mBean4BankCard);
		// A new listener replaces the old one on each bind; the listener finds its card through
		// the tag alone.
		mHolder.rootLayout.setOnClickListener(new DebitCardClickListener(this));
		
		return convertView;
	}
	
	/**
	 * @description : 数据改变
	 * */
	public void onDataChange(List<Bean4BankCard> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	class DebitCardViewHolder{
		LinearLayout rootLayout;
		TextView nameView;
		TextView numView;
		TextView autoRepayView;
	}
}
