/*
 * Binds a topic's comments to list rows and reuses row views through a ViewHolder kept in each
 * row's tag. Each clickable view carries its row position as a tag, and the shared listeners read
 * it back to find the comment. A praise click changes the comment in the list at once, redraws,
 * tells the server, and reverses the change if the server answers without success. A reply written
 * as an @name followed by a backtick-wrapped user link is rebuilt into a to-name-say line whose
 * name opens the linked page. Reply clicks and the new praise state are reported to the fragment
 * through OnCommentActionListener.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.ui.DynaDetailCommentFragment;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.NoConsumeTouchTextView;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import commutils.ToastUtils;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.entity.TopicComment;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情评论Adapter
 */
public class DynaDetailCommentAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's, which may be null. getCount treats
     * null as empty, but getItem and the listeners index the list directly.
     */
    List<TopicComment> comments = new ArrayList<>();
    /**
     * Formats month, day, hour and minute with no year, using the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * Matches a backtick-wrapped user link and lazily captures what follows uid= up to the closing
     * backtick.
     */
    private String userLinkPattern = "`dmlife://user\\?uid=(.*?)`";
    private String replyPattern = "@[^@]*`dmlife://user\\?uid=(.*?)`";
    Context context;
    /**
     * One builder shared by every getView call. Its text and spans are cleared before each row is
     * filled.
     */
    private SpannableStringBuilder contentBuilder;
    /**
     * 0 means no topic, and topicId is then left out of praise requests.
     */
    private long topicId;
    DynaDetailCommentFragment.OnCommentActionListener callback;

    public DynaDetailCommentAdapter(Context context, List<TopicComment> comments,
                                    long topicId, DynaDetailCommentFragment.OnCommentActionListener callback) {
        this.context = context;
        this.comments = comments;
        this.topicId = topicId;
        this.callback = callback;
    }

    private OnClickListener praiseClickListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView, so it indexes the list as it was
            // when the row was bound.
            int position = (int) v.getTag();

            // The toggle is applied before the request. praised 1 means praised, so a count of 5
            // becomes 6 on praise, and a praised count of 6 becomes 5 on unpraise.
            if (comments.get(position).getPraised() == 1) {
                comments.get(position).setPraised(0);
                comments.get(position).setPraiseCount(comments.get(position).getPraiseCount() - 1);
            } else {
                comments.get(position).setPraised(1);
                comments.get(position).setPraiseCount(comments.get(position).getPraiseCount() + 1);
            }

            notifyDataSetChanged();
            praiseComment(position);

            // The fragment receives the new state, true for praised. Here callback may be null,
            // and the call is then skipped.
            if(callback != null){
                if(comments.get(position).getPraised() == 1){
                    callback.onAction(true);
                }else {
                    callback.onAction(false);
                }
            }
        }
    };

    /**点赞
     * @param position
     */
    final void praiseComment(final int position) {
        // Only known values are sent: topicId and the comment id when non-zero, uid and token when
        // the session has them. The cjjId from DeviceIdUtil is always sent.
        Map<String, String> map = new HashMap<>();
        map.put("cjjId", DeviceIdUtil.getUniqueDeviceId(context));
        if (topicId != 0) {
            map.put("topicId", topicId + "");
        }
        if (comments.get(position).getId() != 0)
            map.put("respondToCommentId", String.valueOf(comments.get(position).getId()));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid()))
            map.put("uid", UserSession.getInstance().getUid());
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken()))
            map.put("userToken", UserSession.getInstance().getUserToken());
        String cardComPraiseUrl = ApiUrlBuilder.buildUrl(context, ApiUrls.COMMENT_PRAISE_URL);
        String params = new Gson().toJson(map);

        // A network error leaves the local toggle as it is; only a reply without isSuccess true
        // reverses it.
        HttpUtil.httpPost(cardComPraiseUrl, params, new CjjHttpCallback<String>() {
            @Override
            public void onError(Request request, Exception e, ErrorResponse error) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject resObj = new JSONObject(s);
                    if (resObj.optBoolean("isSuccess")) {
                        // The local state already matches what was sent, so this only redraws.
                        notifyDataSetChanged();
                    } else {
                        // Flipping again restores the state from before the click. For example,
                        // praised 1 with count 6 goes back to 0 and 5.
                        if (comments.get(position).getPraised() == 1) {
                            comments.get(position).setPraised(0);
                            comments.get(position).setPraiseCount(comments.get(position).getPraiseCount() - 1);
                        } else {
                            comments.get(position).setPraised(1);
                            comments.get(position).setPraiseCount(comments.get(position).getPraiseCount() + 1);
                        }
                        notifyDataSetChanged();

                        ToastUtils.showShort(context, context.getString(R.string.praise_error));
                    }
                } catch (JSONException e) {

                }
            }

        });
    }


    private OnClickListener commentViewClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();

            // The whole list and the position are passed, so the topic screen's comment box
            // replies to this comment.
            callback.onReply(pos, comments);
        }
    };

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift when comments are inserted or removed.
        return position;
    }

    /**
     * 内容图片文字对应关系表
     */
    private class ViewHolder{
         public CjjImageView avatarImage;
         public TextView nickText;
         public TextView timeText;
         public ImageView contentImage;
         public ImageView praiseImage;
         public TextView praiseNumText;
         public NoConsumeTouchTextView contentText;
         public LinearLayout praiseView;
         public LinearLayout commentView;

        public ViewHolder(CjjImageView avatarImage, TextView nickText, TextView timeText, ImageView contentImage,
                          ImageView praiseImage, TextView praiseNumText, NoConsumeTouchTextView contentText,
                          LinearLayout praiseView, LinearLayout commentView) {
            this.avatarImage = avatarImage;
            this.nickText = nickText;
            this.timeText = timeText;
            this.contentImage = contentImage;
            this.praiseImage = praiseImage;
            this.praiseNumText = praiseNumText;
            this.contentText = contentText;
            this.praiseView = praiseView;
            this.commentView = commentView;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // The holder kept in a recycled row's tag saves repeated findViewById calls. Its views
            // are then refilled from this comment.
            TopicComment comment = comments.get(position);
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comment_dyna_detail,
                        parent,false);

                CjjImageView avatarImage = (CjjImageView) convertView
                        .findViewById(R.id.dyna_comment_avatar_image);
                TextView nickText = (TextView) convertView.findViewById(R.id.dyna_comment_nick_text);
                TextView timeText = (TextView) convertView.findViewById(R.id.dyna_comment_time_text);
                ImageView contentImage = (ImageView) convertView.findViewById(R.id.dyna_comment_image);
                ImageView praiseImage = (ImageView) convertView.findViewById(R.id.comement_praise_image);
                TextView praiseNumText = (TextView) convertView
                        .findViewById(R.id.comment_praise_num_text);
                NoConsumeTouchTextView contentText = (NoConsumeTouchTextView) convertView
                        .findViewById(R.id.dyna_comment_content_text);
                LinearLayout praiseView = (LinearLayout) convertView.findViewById(R.id.comment_praise_view);
                LinearLayout commentView = (LinearLayout) convertView.findViewById(R.id.dyna_comment_view);

                 viewHolder = new ViewHolder(avatarImage, nickText, timeText,  contentImage, praiseImage,  praiseNumText,  contentText,
                         praiseView, commentView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // An empty avatar URL sets the default image directly instead of starting a load.
            if (StringUtils.isNotEmpty(comment.getAvatarUrl())) {
                viewHolder.avatarImage.setPlaceholder(R.drawable.ic_avatar).setImageUrl(comment.getAvatarUrl());
            } else {
                viewHolder.avatarImage.setImageResource(R.drawable.ic_avatar);
            }
            viewHolder.avatarImage.setTag(position);

            if (StringUtils.isNotEmpty(comment.getNickName())) {
                viewHolder.nickText.setText(comment.getNickName());
            }
            viewHolder.nickText.setTag(position);

            viewHolder.avatarImage.setOnClickListener(avatarNameClickListener);
            viewHolder.nickText.setOnClickListener(avatarNameClickListener);

            // A createTime of 0 counts as missing and hides the time. Any other value is read as
            // milliseconds since the epoch.
            if (comment.getCreateTime() != 0) {
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.timeText.setText(dateFormat.format(new Date(comment.getCreateTime())));
            } else {
                viewHolder.timeText.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(comment.getContent())) {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setText(comment.getContent());
            } else {
                viewHolder.contentText.setVisibility(View.GONE);
            }

            // toUserId collects the reply line: the to-text, the @name, the say-text, then the
            // message.
            StringBuffer toUserId = new StringBuffer();
            toUserId.append(context.getString(R.string.to));
            String userId = null;
            String commentContent = comment.getContent();
            String commentReplyFormat = comment.getContent();

            Pattern replyUserPattern = Pattern.compile(userLinkPattern);
            Matcher replyUserMatcher = Pattern.compile(replyPattern).matcher(commentReplyFormat);
            if (replyUserMatcher.find()) {

                // The reply text is taken as everything before the marker, minus its last two
                // characters. A marker starting within the first two characters leaves it empty.
                String commentAfterReplu = commentReplyFormat.substring(0, Math.max(0, replyUserMatcher.start() - 2));
                String commentBeforeReplu = commentReplyFormat.substring(replyUserMatcher.start(),
                        replyUserMatcher.end());

                Matcher commentBeforeReplyMatcher = replyUserPattern.matcher(commentBeforeReplu);

                if (commentBeforeReplyMatcher.find()) {

                    userId = commentBeforeReplu.substring(commentBeforeReplyMatcher.start() + 1,
                            commentBeforeReplyMatcher.end() - 1);

                    String replyUserId = commentBeforeReplu.substring(0,
                            commentBeforeReplyMatcher.start());
                    toUserId.append(replyUserId);
                }
                // From here on, commentContent is only the trimmed text before the marker, not the
                // whole content.
                commentContent = commentAfterReplu;
                toUserId.append(context.getString(R.string.say));
                toUserId.append(commentContent);
            }
            // The styled reply line is used only when a link was found and its uid differs from
            // the commenter's own uid. With no marker, commentContent is still the whole content;
            // for a reply to oneself, it is the trimmed text.
            if(userId != null && !Uri.parse(userId).getQueryParameter("uid").equals(comment.getUid())){
            if (contentBuilder == null) {
                contentBuilder = new SpannableStringBuilder(toUserId);
            } else {
                // Both spans and text are cleared, so no link or color from the row drawn before
                // carries over.
                contentBuilder.clearSpans();
                contentBuilder.clear();
                contentBuilder.append(toUserId);
            }

            // 设置评论中回复人昵称跳转
            int start = toUserId.indexOf(context.getString(R.string.to));
            // The clickable, colored range starts one character after the to-text's start and ends
            // where the say-text begins.
            int startOfSay = toUserId.indexOf(context.getString(R.string.say));

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.app_blue));
            // 设置评论回复人昵称
            setUserSpan(contentBuilder, start + 1, startOfSay, userId);
            // 设置评论回复人昵称颜色
            contentBuilder.setSpan(foregroundColorSpan, start + 1, startOfSay, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Turns the underline off, so the name shows as colored text only.
            NoUnderlineSpan un = new NoUnderlineSpan();
            contentBuilder.setSpan(un, start + 1, startOfSay, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }else{
                if (contentBuilder == null) {
                    contentBuilder = new SpannableStringBuilder(commentContent);
                } else {
                    contentBuilder.clearSpans();
                    contentBuilder.clear();
                    contentBuilder.append(commentContent);
                }
            }

            viewHolder.contentText.setText(contentBuilder);
            viewHolder.contentText.setTag(position);
            // Spans in the text respond to taps only when a link movement method is set.
            viewHolder.contentText.setMovementMethod(NoConsumeTouchTextView.TouchLinkMovementMethod.getInstance());

            // praised 1 selects the filled icon; any other value shows the plain one.
            viewHolder.praiseImage.setImageResource(comment.getPraised() == 1 ? R.drawable.ic_home_praised
                    : R.drawable.ic_home_praise);
            viewHolder.praiseView.setTag(position);
            viewHolder.praiseView.setOnClickListener(praiseClickListener);

            if (StringUtils.isNotEmpty(comment.getPraiseCount() + "")) {
                viewHolder.praiseNumText.setText(comment.getPraiseCount()+"");
            }
            viewHolder.commentView.setTag(position);
            viewHolder.commentView.setOnClickListener(commentViewClickListener);

        return convertView;
    }

    /**
     * The span opens the captured userId link as it is, while the avatar listener builds its route
     * from the comment's uid.
     */
    private void setUserSpan(SpannableStringBuilder contentBuilder2, int start, int end, final String userId) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.getInstance().open(context, userId);
            }
        };
        contentBuilder2.setSpan(new ListenerSpan(listener), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }


    private OnClickListener avatarNameClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            {

                int index = (int) v.getTag();
                // Opens the commenter's own page, using the position stored in the avatar or
                // nickname tag.
                Navigator.getInstance().open(context, "dmlife://user?uid=" + comments.get(index).getUid());
            }

        }
    };
    /**
     * Bridges ClickableSpan's abstract onClick to a plain OnClickListener. The View passed is the
     * TextView that was tapped.
     */
    private class ListenerSpan extends ClickableSpan implements OnClickListener {
        private final OnClickListener listener;

        public ListenerSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }

    /**
     * Keeps the UnderlineSpan type but switches underlining off in the paint for its range.
     */
    private class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }
}
