/*
 * String adapter for spinners that styles its text. The closed spinner shows size-12 gray text
 * (#a9a9a9), and the open dropdown shows size-12 near-black text (#080808). Both methods take the
 * string at the position from mList and write it into the text1 TextView of the platform's spinner
 * layouts. getView returns its own view. getDropDownView hands its styled view on to ArrayAdapter.
 */
package com.beldevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * @description : 重写下拉框数据适配类(控制下拉框字体颜色).
 */
public class SpinnerAdapter extends ArrayAdapter<String>{

	Context mContext;
	List<String> mList;
	
	public SpinnerAdapter(Context mContext ,List<String> mList) {
		super(mContext, android.R.layout.simple_spinner_item, mList);
		this.mContext = mContext;
		this.mList = mList;
	}
	
	/**
     * The method returning a view in the drop down list
     */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			// Inflating with the parent but not attaching gives the row the parent's layout
			// parameters without adding it twice.
			convertView = vi.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		TextView valueTextView = (TextView) convertView.findViewById(android.R.id.text1);
		valueTextView.setText(mList.get(position));
		// setTextSize with a single float uses sp units, so 12 scales with the user's font size
		// setting.
		valueTextView.setTextSize(12);
		valueTextView.setTextColor(Color.parseColor("#080808"));

		// ArrayAdapter reuses the non-null convertView passed here and only sets its text again
		// from the same list, so the size and color set above remain.
		return super.getDropDownView(position, convertView, parent);
	}
	
	/**
     * The method returning a selected item view
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater vi = LayoutInflater.from(mContext);
			convertView = vi.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView valueTextView = (TextView) convertView.findViewById(android.R.id.text1);
		valueTextView.setText(mList.get(position));
		valueTextView.setTextSize(12);
		valueTextView.setTextColor(Color.parseColor("#a9a9a9"));

		// The selected-item view is returned directly, unlike the dropdown path, so only the
		// styling above applies.
		return convertView;
	}
}
