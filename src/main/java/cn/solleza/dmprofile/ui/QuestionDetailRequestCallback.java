package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.bean.FaqItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONObject;

/**
 * Answer of a FAQ set ({title, hotQuestions:[FaqItem], moreQuestions:[FaqItem]}): shows it.
 */
public class QuestionDetailRequestCallback extends CjjHttpCallback<JSONObject> {
    private final CommonQuestionDetailActivity activity;

    public QuestionDetailRequestCallback(CommonQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject data) {
        activity.title = data.optString("title");
        activity.hotQuestions = parse(data.optJSONArray("hotQuestions"));
        activity.moreQuestions = parse(data.optJSONArray("moreQuestions"));
        activity.renderQuestions();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.showToast(error.getMessage());
    }

    private static List<FaqItem> parse(Object array) {
        return array == null ? null : new Gson().<List<FaqItem>>fromJson(array.toString(), new TypeToken<List<FaqItem>>() {
        }.getType());
    }
}
