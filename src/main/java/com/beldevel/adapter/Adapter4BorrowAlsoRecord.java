/*
 * Lists bill records (Bean4Record), one row each, showing the date, the stage count followed by "
 * 期", a repayment status and the principal prefixed with "借款 ". Rows are recycled through a
 * RecordViewHolder kept in the view's tag, so every field is set again on each bind. The status
 * text turns red only when the status equals "逾期" and black otherwise. Each row's record is stored
 * as the tag of the root layout's first child, where other code can fetch it. onDataChange swaps
 * in a new list and refreshes the list view.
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
import com.beldevel.bean.Bean4Record;

import java.util.List;

/**
 * @description : 账单适配类.
 */
public class Adapter4BorrowAlsoRecord extends BaseAdapter {
	List<Bean4Record> recordsList ;
	Context mContext;
	LayoutInflater mInflater;
	
	public Adapter4BorrowAlsoRecord(Context mContext ,List<Bean4Record> recordsList) {
		this.mContext = mContext;
		this.recordsList = recordsList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return recordsList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new RecordViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_borrowalsorecord, null);
			mHolder.timeView = (TextView)convertView.findViewById(R.id.AdapterBAR_time);
			mHolder.periodsView = (TextView)convertView.findViewById(R.id.AdapterBAR_predios);
			mHolder.statusView = (TextView)convertView.findViewById(R.id.AdapterBAR_status);
			mHolder.amountView = (TextView)convertView.findViewById(R.id.AdapterBAR_amount);
			mHolder.rootLayout = (LinearLayout)convertView.findViewById(R.id.AdapterBAR_rootLayout);
			convertView.setTag(mHolder);
		}else{
			mHolder = (RecordViewHolder) convertView.getTag();
		}
		
		
		final Bean4Record mBean4Record = recordsList.get(position);
		mHolder.timeView.setText(mBean4Record.getDate());
		mHolder.periodsView.setText(mBean4Record.getStage()+" 期");
		// StringUtils.equals accepts null, so a missing status compares unequal and is drawn black
		// rather than throwing.
		if(org.apache.commons.lang3.StringUtils.equals(mBean4Record.getStatus(), "逾期")){
			mHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
		}else{
			mHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
		}
		mHolder.statusView.setText(mBean4Record.getStatus());//还款状态
		mHolder.amountView.setText("借款 "+mBean4Record.getPrinciple());
		// The tag goes on the first child of the root layout, not on the root itself. Code that
		// reads the record back must call getChildAt(0) the same way.
		mHolder.rootLayout.getChildAt(0).setTag(mBean4Record);
		
		return convertView;
	}
	
	/**
	 * @description : 数据改变
	 * */
	public void onDataChange(List<Bean4Record> recordsList){
		// Keeps the given list reference, so the adapter shows whatever that list holds from this
		// point on; notifyDataSetChanged then makes the list view rebind its rows.
		this.recordsList = recordsList;
		notifyDataSetChanged();
	}
	
	class RecordViewHolder{
		TextView timeView;//时间
		TextView periodsView;//期数
		TextView amountView;//本金
		TextView statusView;//还款状态
		LinearLayout rootLayout;
	}
}
