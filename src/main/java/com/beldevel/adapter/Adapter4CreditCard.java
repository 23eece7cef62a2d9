/*
 * Lists credit cards as rows showing the bank name and the card info text of each Bean4BankCard.
 * Inflated row views are kept in a CreditCardViewHolder stored as the view's tag and are reused on
 * later binds. onDataChange replaces the backing list and triggers a redraw. No click handling is
 * attached to these rows.
 */
package com.beldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.bean.Bean4BankCard;

import java.util.List;

/**
 * @description : 信用卡适配类.
 */
public class Adapter4CreditCard extends BaseAdapter {
	List<Bean4BankCard> mList ;
	Context mContext;
	LayoutInflater mInflater;
	
	public Adapter4CreditCard(List<Bean4BankCard> mList ,Context mContext) {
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
		// Returns the position as an Integer, not the card bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CreditCardViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new CreditCardViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_creditcard, null);
			mHolder.nameView = (TextView)convertView.findViewById(R.id.AdapterCreditCard_nameView);
			mHolder.numView = (TextView)convertView.findViewById(R.id.AdapterCreditCard_numView);
			convertView.setTag(mHolder);
		}else{
			mHolder = (CreditCardViewHolder) convertView.getTag();
		}
		
		// A position past the end of mList throws, so the list given to onDataChange must be the
		// same one getCount reports on.
		Bean4BankCard mBean4BankCard = mList.get(position);
		mHolder.nameView.setText(mBean4BankCard.getBankName());
		mHolder.numView.setText(mBean4BankCard.getCardInfo());
		
		return convertView;
	}
	
	/**
	 * @description : 数据改变
	 * */
	public void onDataChange(List<Bean4BankCard> mList){
		// Replaces the list reference; the next getCount and getView calls read the new list.
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	class CreditCardViewHolder{
		TextView nameView;
		TextView numView;
	}
}
