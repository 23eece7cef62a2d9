/*
 * Lists common questions by title. Each row's root layout is tagged with the question's URL and
 * given a QuestionClickListener. On a tap, that listener opens the page with the URL taken from
 * the tag. Row views are reused through a QuestionViewHolder kept in the view's tag.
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
import com.beldevel.bean.Bean4Question;

import java.util.List;

/**
 * @description : 常见问题适配类.
 */
public class Adapter4Question extends BaseAdapter {
	/**
	 * TITLE and URL are the intent extra keys that QuestionClickListener uses to pass the page
	 * title and address.
	 */
	public static final String TITLE = "TITLE";
	public static final String URL = "URL";
	
	List<Bean4Question> mList ;
	Context mContext;
	LayoutInflater mInflater;
	
	public Adapter4Question(List<Bean4Question> mList ,Context mContext) {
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
		// Returns the position, not the Bean4Question.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new QuestionViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_question, null);
			mHolder.titleView = (TextView)convertView.findViewById(R.id.AdapterQues_title);
			mHolder.rootLayout = (LinearLayout)convertView.findViewById(R.id.AdapterQues_rootLayout);
			convertView.setTag(mHolder);
		}else{
			mHolder = (QuestionViewHolder) convertView.getTag();
		}
		
		final Bean4Question mBean4Question = mList.get(position);
		mHolder.titleView.setText(mBean4Question.getName());
		// Storing the URL as the tag is what links a tap to its question; it is set on each bind
		// so recycled rows carry the current URL.
		mHolder.rootLayout.setTag(mBean4Question.getUrl());
		mHolder.rootLayout.setOnClickListener(new QuestionClickListener(this));
		
		return convertView;
	}
	
	class QuestionViewHolder{
		LinearLayout rootLayout;
		TextView titleView;
	}
}
