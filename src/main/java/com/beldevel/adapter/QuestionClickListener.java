/*
 * Opens CommonWebViewAct for a tapped question row. It passes the fixed title "常见问题" and the URL
 * read from the row's tag under the adapter's TITLE and URL keys, and starts the activity from the
 * adapter's context.
 */
package com.beldevel.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.beldevel.activity.CommonWebViewAct;

/**
 * @description : 常见问题点击事件监听类(类用于指定webView的链接).
 */
class QuestionClickListener implements View.OnClickListener{
	final Adapter4Question adapter;
	
	QuestionClickListener(Adapter4Question adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag is the URL string that Adapter4Question.getView stored on this root layout.
		String url = (String)((LinearLayout)v).getTag();
		Intent intent = new Intent();
		intent.setClass(adapter.mContext, CommonWebViewAct.class);
		intent.putExtra(Adapter4Question.TITLE, "常见问题");
		intent.putExtra(Adapter4Question.URL, url);
		adapter.mContext.startActivity(intent);
	}
	
}
