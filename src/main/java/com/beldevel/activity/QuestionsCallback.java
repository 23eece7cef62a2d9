/*
 * Loads the common-questions list into MyQuestionsAct. Both outcomes hide the loading text first.
 * On success the reply's list becomes the activity's questionList, and a fresh Adapter4Question
 * built over it is attached to questionsListView. On failure a toast shows the server message or
 * the connect_error string.
 */
package com.beldevel.activity;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;
import com.beldevel.adapter.Adapter4Question;
import com.beldevel.bean.BeanResp4Questions;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 访问服务器-->获取常见问题列表
 */

class QuestionsCallback extends CjjHttpCallback<BeanResp4Questions> {

    final MyQuestionsAct activity;

    QuestionsCallback(MyQuestionsAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        error.printStackTrace();
        activity.loadingTxtView.setVisibility(View.GONE);
        LogUtils.infoWithTag("questions:request:", request.toString());
        if (e != null) {
            ToastUtils.showLong(activity.mContext, e.getMessage());
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4Questions bean) {
        activity.loadingTxtView.setVisibility(View.GONE);
        activity.questionList = bean.getCommon_problems();
        // A new adapter is built on each reply rather than updating the old one, so a repeated
        // call fully replaces what the list shows.
        activity.adapter4Question = new Adapter4Question(activity.questionList, activity.mContext);
        activity.questionsListView.setAdapter(activity.adapter4Question);
    }

}
