package cn.solleza.dmprofile.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.NoConsumeTouchTextView;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.item.LinkedArticle;
import cn.solleza.projectfoundation.model.item.Topic;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Answer of the topic detail: shows the author, time, text (each "@nick`dmlife://user?uid=..`"
 * as a blue, tappable nick), the linked article, the praise state and the tab counts, then asks
 * for the logged-in user's praise state. A failure shows the no-content view.
 */
public class DynaDetailLoadCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailActivity activity;

    public DynaDetailLoadCallback(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject data) {
        JSONObject topicJson = data.optJSONObject("topic");
        // If the answer has a "topic" object it is read from there; otherwise the whole answer is
        // taken as the topic.
        final Topic topic = new Gson().fromJson((topicJson == null ? data : topicJson).toString(), Topic.class);
        activity.topic = topic;
        activity.noContentView.setVisibility(View.GONE);
        activity.detailLayout.setVisibility(View.VISIBLE);

        // An empty avatar URL sets the placeholder drawable directly instead of loading an image.
        if (StringUtils.isNotEmpty(topic.getAvatar())) {
            activity.avatarImage.setPlaceholder(R.drawable.ic_avatar).setImageUrl(topic.getAvatar());
        } else {
            activity.avatarImage.setImageResource(R.drawable.ic_avatar);
        }
        // The avatar and the nick share one listener that opens the author's user page.
        View.OnClickListener authorListener = new DynaDetailUserSpanClickListener(activity,
                "dmlife://user?uid=" + topic.getUid(), topic.getNick());
        activity.avatarImage.setOnClickListener(authorListener);
        activity.nickText.setText(topic.getNick());
        activity.nickText.setOnClickListener(authorListener);
        // A time of 0 counts as missing, and the time line is hidden.
        if (topic.getTime() != 0) {
            activity.commentTimeText.setVisibility(View.VISIBLE);
            activity.commentTimeText.setText(activity.dateFormat.format(new Date(topic.getTime())));
        } else {
            activity.commentTimeText.setVisibility(View.GONE);
        }

        // The shown text drops each user link; the "@nick" before it becomes the link.
        String content = topic.getContent();
        // The spannable holds the text with every user link removed, so all span offsets below
        // must be offsets in that shorter text.
        activity.contentSpannable = new SpannableStringBuilder(content.replaceAll(activity.uidLinkRegex, ""));
        Pattern linkPattern = Pattern.compile(activity.uidLinkRegex);
        // Each pass matches the first mention left in content. Links before it are already
        // removed, so its start in content equals its start in the spannable.
        Matcher mention = Pattern.compile(activity.commentLinkRegex).matcher(content);
        while (mention.find()) {
            String match = content.substring(mention.start(), mention.end());
            Matcher link = linkPattern.matcher(match);
            if (!link.find()) {
                // A mention with no link ends the loop, so any later mentions stay plain text.
                break;
            }
            String userLink = match.substring(link.start() + 1, link.end() - 1);
            int start = mention.start();
            int end = mention.start() + link.start();
            DynaDetailActivity.access$6300(activity, activity.contentSpannable, start, end, userLink, match.substring(1, link.start()));
            activity.contentSpannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.app_blue)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.contentSpannable.setSpan(activity.new NoUnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Removes this mention's link, taken as the first link left in content, then rebuilds
            // the matcher because content has changed.
            content = content.replaceFirst(activity.uidLinkRegex, "");
            mention = Pattern.compile(activity.commentLinkRegex).matcher(content);
        }
        activity.commentContentText.setText(activity.contentSpannable);
        // Without a link movement method, the clickable nick spans would not receive taps.
        activity.commentContentText.setMovementMethod(NoConsumeTouchTextView.TouchLinkMovementMethod.getInstance());

        final LinkedArticle article = topic.getLinkedArticle();
        // The title alone decides whether the article row shows. The link is checked only on tap,
        // so a title without a link shows but does nothing.
        if (StringUtils.isNotEmpty(article.getTitle())) {
            activity.linkedArticleText.setVisibility(View.VISIBLE);
            activity.linkedArticleText.setText(article.getTitle());
            activity.linkedArticleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(article.getLink())) {
                        Navigator.getInstance().open(activity, article.getLink());
                    }
                }
            });
        } else {
            activity.linkedArticleText.setVisibility(View.GONE);
        }

        // A praise status of 1 shows the praised icon.
        activity.praiseImage.setImageResource(topic.getPraiseStatus() == 1 ? R.drawable.ic_home_praised : R.drawable.ic_home_praise);
        activity.praiseCount = topic.getPraiseNum();
        activity.commentCount = topic.getCommentNum();
        activity.refreshCounts();
        // Only a logged-in user has a praise state of their own to ask for.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            activity.loadPraiseStatus();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.detailLayout.setVisibility(View.GONE);
        // A failure swaps the detail for the no-content view.
        activity.noContentView.setVisibility(View.VISIBLE);
    }
}
