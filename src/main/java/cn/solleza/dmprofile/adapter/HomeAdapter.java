/*
 * Binds a list of Topic rows into a feed list, inflating one row layout per topic and reusing rows
 * through a ViewHolder kept in each view's tag. getView fills the avatar, nick, time, praise and
 * comment counts and the linked-article title. It then rewrites the topic text: backtick-quoted
 * user links are stripped, and each "@name" that was followed by one becomes a blue,
 * underline-free clickable span. One SpannableStringBuilder and one date format serve all rows,
 * and the same listener instances are set on every row, with the row position stored as the view
 * tag. postTopicRequest posts a praise for a position and hands the reply to a PraiseCallback
 * built with that position.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.NoConsumeTouchTextView;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.model.item.LinkedArticle;
import cn.solleza.projectfoundation.model.item.Topic;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.manager.UserSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAdapter extends BaseAdapter {
    private String userLinkRegex = "`dmlife://user\\?uid=(.*?)`";
    private String mentionRegex = "@[^@]*`dmlife://user\\?uid=(.*?)`";
    /**
     * Shared by every getView call: created on the first bind, then cleared and refilled for each
     * later row.
     */
    private SpannableStringBuilder spanBuilder;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * Backing list, held by reference; getCount treats a null list as empty.
     */
    List<Topic> items = new ArrayList<>();
    Context context;
    boolean isMine;
    String currentUserId;

    /**
     * 构造方法
     * @param context 上下文
     * @param items 数据源
     */
    /**
     * The topics of a feed answer: its "updates" array (the friend-updates feed, isFeed true) or
     * its "topics" array (a user's homepage); empty if the array is missing.
     */
    public static List<Topic> getHomePageUpdates(JSONObject response, boolean isFeed) {
        JSONArray array = response.optJSONArray(isFeed ? "updates" : "topics");
        if (array == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the List<Topic> element type at runtime, so Gson
        // builds Topic objects rather than generic maps.
        return new Gson().fromJson(array.toString(), new TypeToken<List<Topic>>() {
        }.getType());
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public HomeAdapter(Context context, List<Topic> items, boolean isMine, String currentUserId) {
        this.context = context;
        this.items = items;
        this.isMine = isMine;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow list order rather than topic identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        final Topic item = items.get(position);
        // Only a view whose tag is a ViewHolder is reused; any other view is replaced by a freshly
        // inflated one with a new holder.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_home_comment, parent, false);

            CjjImageView imgAvatar = (CjjImageView) convertView.findViewById(R.id.home_avatar_image);
            TextView nickText = (TextView) convertView.findViewById(R.id.home_nick_text);
            TextView commentDateCommentTxt = (TextView) convertView.findViewById(R.id.home_comment_time_text);
            NoConsumeTouchTextView commentContentCommentTxt = (NoConsumeTouchTextView) convertView.findViewById(R.id.home_comment_content_text);
            TextView linkedArticle = (TextView) convertView.findViewById(R.id.home_linkedArticle);

            ImageView imgPraise = (ImageView) convertView.findViewById(R.id.home_praise_image);
            ImageView imgComment = (ImageView) convertView.findViewById(R.id.home_comment_image);
            TextView praiseNumText = (TextView) convertView.findViewById(R.id.home_praise_num_text);
            TextView commentNumText = (TextView) convertView.findViewById(R.id.home_comment_num);
            RelativeLayout topicRelative = (RelativeLayout) convertView.findViewById(R.id.topic_relative);
            LinearLayout praiseLinear = (LinearLayout) convertView.findViewById(R.id.praise);
            LinearLayout commentLinear = (LinearLayout) convertView.findViewById(R.id.comment);
            holder = new ViewHolder(imgAvatar, nickText, commentDateCommentTxt, commentContentCommentTxt, linkedArticle,
                    imgPraise, imgComment, praiseNumText, commentNumText, topicRelative, praiseLinear, commentLinear);
            // The holder goes into the tag, so later binds of this view skip every findViewById
            // call above.
            convertView.setTag(holder);
        }

        // A nonempty avatar URL is loaded with the default avatar as placeholder; otherwise the
        // default drawable is set directly, so a recycled row does not keep the previous avatar.
        if (StringUtils.isNotEmpty(item.getAvatar())) {
            holder.imgAvatar.setPlaceholder(R.drawable.ic_avatar).setImageUrl(item.getAvatar());
        } else {
            holder.imgAvatar.setImageResource(R.drawable.ic_avatar);
        }
        // Every clickable view gets the row position as its tag, because one listener instance is
        // shared by all rows and the tag is the only per-row value set next to it.
        holder.imgAvatar.setTag(position);
        if (StringUtils.isNotEmpty(item.getNick())) {
            holder.nickText.setText(item.getNick());
        }
        holder.nickText.setTag(position);
        holder.imgAvatar.setOnClickListener(this.userClickListener);
        holder.nickText.setOnClickListener(this.userClickListener);
        // A time of zero hides the time view; any other value is read as epoch milliseconds and
        // shown as month-day hour:minute in the default locale.
        if (item.getTime() != 0) {
            holder.commentDateCommentTxt.setVisibility(View.VISIBLE);
            holder.commentDateCommentTxt.setText(dateFormat.format(new Date(item.getTime())));
        } else {
            holder.commentDateCommentTxt.setVisibility(View.GONE);
        }

        if (spanBuilder == null) {
            spanBuilder = new SpannableStringBuilder(item.getContent().replaceAll(userLinkRegex, ""));
        } else {
            spanBuilder.clear();
            spanBuilder.append(item.getContent().replaceAll(userLinkRegex, ""));
        }

        // htmlContent keeps the links so mentions can be found, while spans go on the stripped
        // text; each offset below is mapped from one to the other.
        String htmlContent = item.getContent();
        Pattern patternUserLink = Pattern.compile(this.userLinkRegex);
        Pattern patternMention = Pattern.compile(this.mentionRegex);
        Matcher matcherMention = patternMention.matcher(htmlContent);

        //循环查找@内数据
        while (matcherMention.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.app_blue));
            String matchString = htmlContent.substring(matcherMention.start(), matcherMention.end());
            Matcher tmpMatcher = patternUserLink.matcher(matchString);
            //查找@内中有link的数据
            if (tmpMatcher.find()) {
                String tmpString = matchString.substring(tmpMatcher.start() + 1, tmpMatcher.end() - 1);
                // Maps the mention's start into the stripped text by removing links from
                // everything before it; in "hi @Bob`...` ok" the prefix "hi " gives 3.
                int spanStart = htmlContent.substring(0, matcherMention.start()).replaceAll(this.userLinkRegex, "").length();
                // tmpMatcher.start() equals the length of the visible "@name", so the example span
                // covers 3 to 7, exactly "@Bob".
                int spanEnd = spanStart + tmpMatcher.start();
                setUserLinkSpan(spanBuilder, spanStart, spanEnd,
                        tmpString);
                // The color and no-underline spans share the link span's range and exclusive
                // flags, so text inserted at either edge is not covered.
                spanBuilder.setSpan(colorSpan, spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new NoUnderlineSpan(), spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 把刚刚替换掉的字符在htmlContent中同样替换成空，以保证匹配任务的正确
                htmlContent = htmlContent.substring(0, matcherMention.start() + tmpMatcher.start())
                        + htmlContent.substring(matcherMention.start() + tmpMatcher.end());
                // The old matcher was bound to the previous string, so it is rebuilt and searches
                // from the start again. The handled mention has lost its link and no longer
                // matches, so the loop ends once no linked mention is left; in the example the
                // text becomes "hi @Bob ok" and the next search finds nothing.
                matcherMention = patternMention.matcher(htmlContent);
            }
        }

        // The builder is set as the row's text only after all spans are in place.
        holder.commentContentCommentTxt.setText(spanBuilder);
        holder.commentContentCommentTxt.setTag(position);
        holder.commentContentCommentTxt.setMovementMethod(NoConsumeTouchTextView.TouchLinkMovementMethod.getInstance());

        // Only a praise status of 1 shows the praised icon; every other value shows the plain one.
        holder.imgPraise.setImageResource(item.getPraiseStatus() == 1 ? R.drawable.ic_home_praised : R.drawable.ic_home_praise);
        holder.praiseLinear.setTag(position);
        if (StringUtils.isNotEmpty(item.getPraiseNum() + "")) {
            holder.praiseNumText.setText(item.getPraiseNum() + "");
        }
        if (StringUtils.isNotEmpty(item.getCommentNum() + "")) {
            holder.commentNumText.setText(item.getCommentNum() + "");
        }
        holder.praiseLinear.setOnClickListener(this.praiseClickListener);
        holder.commentLinear.setOnClickListener(this.commentClickListener);
        holder.commentLinear.setTag(position);

        LinkedArticle t = item.getLinkedArticle();
        // A linked article with an empty title hides the view; its tag and click listener are set
        // only when it is shown.
        if (StringUtils.isNotEmpty(t.getTitle())) {
            holder.linkedArticle.setVisibility(View.VISIBLE);
            holder.linkedArticle.setText(t.getTitle());
            holder.linkedArticle.setTag(position);
            holder.linkedArticle.setOnClickListener(this.articleClickListener);
        } else {
            holder.linkedArticle.setVisibility(View.GONE);
        }
        // The whole topic area and the comment bar share commentClickListener, and both carry the
        // position tag.
        holder.topicRelative.setTag(position);
        holder.topicRelative.setOnClickListener(this.commentClickListener);
        return convertView;
    }

    /**
     * Wraps a UserLinkClickListener for this link value in a LinkSpan over start to end; a new
     * listener and span are created for each mention on every bind.
     */
    private void setUserLinkSpan(SpannableStringBuilder builder, int start, int end, String linkUserId) {
        UserLinkClickListener listener = new UserLinkClickListener(this, linkUserId);
        LinkSpan span = new LinkSpan(listener);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 无下划线的Span
     */
    private class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan draws its text underlined by default; this span, laid over the same
            // range, turns the underline off in its own draw step.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 链接Span
     */
    private class LinkSpan extends ClickableSpan implements View.OnClickListener {
        /**
         * The listener that every tap on the span is handed to.
         */
        private final View.OnClickListener clickListener;

        /**
         * @param clickListener listener
         */
        public LinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // ClickableSpan's abstract onClick(View) and View.OnClickListener's method share one
            // signature, so this single method serves both and forwards the tapped view.
            this.clickListener.onClick(v);
        }
    }

    /**
     * 点赞响应事件
     */
    private View.OnClickListener praiseClickListener = new PraiseClickListener(this);

    /**
     * 爆料分享链接点击事件监听
     */
    private View.OnClickListener articleClickListener = new ArticleClickListener(this);

    /**
     * 头像和昵称的点击事件
     */
    public View.OnClickListener userClickListener = new UserClickListener(this);

    /**
     * 评论点击事件
     */
    private View.OnClickListener commentClickListener = new CommentClickListener(this);

    /**
     * 点赞接口请求
     */
    final void postTopicRequest(int pos, final LinearLayout praiseLinear) {
        // The request body is a flat string map turned into JSON: the device id as "cjjId", the
        // topic id at the given position, and the session uid.
        Map<String, String> pm = new HashMap<>();
        pm.put("cjjId", DeviceIdUtil.getUniqueDeviceId(context));
        pm.put("topicId", String.valueOf(items.get(pos).getTopicId()));
        pm.put("uid", UserSession.getInstance().getUid());
        // The token is sent only when the session holds a nonempty one.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            pm.put("userToken", UserSession.getInstance().getUserToken());
        }
        String new_url = ApiUrlBuilder.buildUrl(context, ApiUrls.LIKE_TOPIC);
        String tmp_content = new Gson().toJson(pm);
        // The callback is built with the adapter and the same position, which is the only link
        // between the reply and the row that was praised.
        PraiseCallback tmpCallback = new PraiseCallback(this, pos);
        HttpUtil.httpPost(new_url, tmp_content, tmpCallback);
    }

    /**
     * viewholder
     */
    private class ViewHolder {
        /**
         * Views looked up once at inflation and kept in the row's tag, so a reused row is bound
         * without repeated lookups.
         */
        public CjjImageView imgAvatar;
        public TextView nickText;
        public TextView commentDateCommentTxt;
        public NoConsumeTouchTextView commentContentCommentTxt;
        public TextView linkedArticle;

        public ImageView imgPraise;
        public ImageView imgComment;
        public TextView praiseNumText;
        public TextView commentNumText;
        public RelativeLayout topicRelative;
        public LinearLayout praiseLinear;
        public LinearLayout commentLinear;

        /**
         * @param imgAvatar               avatar
         * @param nickText                nick
         * @param commentDateCommentTxt   date
         * @param commentContentCommentTxt content
         * @param linkedArticle           article
         * @param imgPraise               praise img
         * @param imgComment              comment img
         * @param praiseNumText           praise number
         * @param commentNumText          comment number
         * @param topicRelative           topic
         * @param praiseLinear            praise
         * @param commentLinear           comment
         */
        public ViewHolder(CjjImageView imgAvatar, TextView nickText, TextView commentDateCommentTxt, NoConsumeTouchTextView commentContentCommentTxt,
                          TextView linkedArticle, ImageView imgPraise, ImageView imgComment, TextView praiseNumText, TextView commentNumText,
                          RelativeLayout topicRelative, LinearLayout praiseLinear, LinearLayout commentLinear) {
            this.imgAvatar = imgAvatar;
            this.nickText = nickText;
            this.commentDateCommentTxt = commentDateCommentTxt;
            this.commentContentCommentTxt = commentContentCommentTxt;
            this.linkedArticle = linkedArticle;
            this.imgPraise = imgPraise;
            this.imgComment = imgComment;
            this.praiseNumText = praiseNumText;
            this.commentNumText = commentNumText;
            this.topicRelative = topicRelative;
            this.praiseLinear = praiseLinear;
            this.commentLinear = commentLinear;
        }
    }
}
