/*
 * Binds MessageInfo rows into a message list with three row kinds, chosen by the type string, each
 * with its own layout. Comment rows turn "@name" mentions followed by a backtick-quoted user link
 * into blue clickable spans, using one shared SpannableStringBuilder. Assistant rows style the
 * title, supplement and body by type and by whether the message was viewed. Comment and assistant
 * rows reuse a recycled view only when its tag holds the matching holder class, while system rows
 * are inflated on every bind. Each bind attaches new click and long-click listeners built with the
 * row position.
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
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.NoConsumeTouchTextView;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.model.MessageContent;
import cn.solleza.projectfoundation.model.MessageInfo;
import cn.solleza.projectfoundation.model.item.AssistantMessage;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * List adapter for the message list. "comment" messages use a comment layout whose content is JSON
 * for MessageContent. "trade", "huanbei" and "finance" use an assistant layout whose content is
 * JSON for AssistantMessage. Any other type is a system message whose content is shown as plain
 * text.
 */
public class MessageAdapter extends BaseAdapter {
    private String userLinkRegex = "`dmlife://user\\?uid=(.*?)`";
    private String mentionRegex = "@[^@]*`dmlife://user\\?uid=(.*?)`";
    /**
     * One builder reused by every comment row: made on the first comment bind, then cleared and
     * refilled on each later one.
     */
    private SpannableStringBuilder spanBuilder;
    /**
     * Shared formatter giving month-day hour:minute in the default locale for all three row kinds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * Held by reference, so edits to the caller's list show after notifyDataSetChanged; a null
     * list counts as empty in getCount.
     */
    List<MessageInfo> messages;
    Context context;

    /**
     * 构造方法
     * @param context 上下文
     * @param messages 消息
     */
    public MessageAdapter(Context context, List<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(final int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow list order rather than message identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The type string alone picks the branch; because each comparison is written
        // constant-first, a null or unknown type falls through to the system branch without an
        // exception.
        String currentType = this.messages.get(position).getType();
        if ("comment".equals(currentType)) {
            CommentViewHolder commentViewHolder;
            // Assistant rows carry an AssistantViewHolder and system rows no tag at all, so this
            // check keeps their views from being rebound as comment rows.
            if (convertView != null && convertView.getTag() instanceof CommentViewHolder) {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_message_comment, parent, false);

                CjjImageView imgAvatar = (CjjImageView) convertView.findViewById(R.id.avatar_image);
                TextView nickText = (TextView) convertView.findViewById(R.id.nick_text);
                TextView commentSummaryText = (TextView) convertView.findViewById(R.id.summaryText);
                TextView commentDateCommentTxt = (TextView) convertView.findViewById(R.id.comment_time_text);
                NoConsumeTouchTextView commentContentCommentTxt = (NoConsumeTouchTextView) convertView.findViewById(R.id.comment_content_text);
                TextView linkedArticle = (TextView) convertView.findViewById(R.id.linkedArticle);

                commentViewHolder = new CommentViewHolder(imgAvatar, nickText, commentSummaryText, commentDateCommentTxt,
                        commentContentCommentTxt, linkedArticle);
                // The holder goes into the tag, so later binds of this view skip the lookups
                // above.
                convertView.setTag(commentViewHolder);
            }
            // Parsed again on every bind. The content must be MessageContent JSON with user,
            // comment and link present.
            MessageContent message = new Gson().fromJson(messages.get(position).getContent(), MessageContent.class);
            // The default avatar is set first, then either replaced by a URL load that uses it as
            // placeholder, or set again as a resource.
            commentViewHolder.avatarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_avatar));
            if (StringUtils.isNotEmpty(message.getUser().getAvatar())) {
                commentViewHolder.avatarImage.setPlaceholder(R.drawable.ic_avatar).setImageUrl(message.getUser().getAvatar());
            } else {
                commentViewHolder.avatarImage.setImageResource(R.drawable.ic_avatar);
            }
            commentViewHolder.avatarImage.setTag(position);
            commentViewHolder.avatarImage.setOnClickListener(userClickListener);
            commentViewHolder.nickText.setTag(position);
            // The nick is set on every bind, so a recycled view never shows an earlier row's nick.
            commentViewHolder.nickText.setText(message.getUser().getNick());
            commentViewHolder.nickText.setOnClickListener(userClickListener);
            commentViewHolder.summaryText.setText(message.getSummary());
            // A nonempty summary is capped at half the screen width in pixels, e.g. 540 on a
            // display 1080 pixels wide.
            if (StringUtils.isNotEmpty(message.getSummary())) {
                int maxWidth = (int) (DensityUtils.getDisplayMetrics(context).widthPixels * 0.5);
                commentViewHolder.summaryText.setMaxWidth(maxWidth);
            }
            if (spanBuilder == null) {
                spanBuilder = new SpannableStringBuilder(message.getComment().getContent().replaceAll(userLinkRegex, ""));
            } else {
                spanBuilder.clear();
                spanBuilder.append(message.getComment().getContent().replaceAll(userLinkRegex, ""));
            }

            // htmlContent keeps the links for matching, while spans are placed on the stripped
            // text in the builder.
            String htmlContent = message.getComment().getContent();
            Pattern patternUserLink = Pattern.compile(this.userLinkRegex);
            Pattern patternMention = Pattern.compile(this.mentionRegex);
            Matcher matcherMention = patternMention.matcher(htmlContent);

            //循环查找@内数据
            while (matcherMention.find()) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.app_blue));
                String matchString = htmlContent.substring(matcherMention.start(), matcherMention.end());
                Matcher tmpMatcher = patternUserLink.matcher(matchString);
                //查找@内中有link的数据
                if(tmpMatcher.find()){
                    String tmpString = matchString.substring(tmpMatcher.start()+1, tmpMatcher.end()-1);
                    int spanStart = htmlContent.substring(0, matcherMention.start()).replaceAll(this.userLinkRegex, "").length();
                    // tmpMatcher.start() is the length of the visible "@name", so in that example
                    // the second span covers 3 to 5.
                    int spanEnd = spanStart + tmpMatcher.start();
                    setUserLinkSpan(spanBuilder, spanStart, spanEnd,
                            tmpString);
                    // The color and no-underline spans reuse the link span's range with exclusive
                    // edges, so text inserted beside the mention is not colored.
                    spanBuilder.setSpan(colorSpan, spanStart, spanEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(new NoUnderlineSpan(), spanStart, spanEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            commentViewHolder.contentText.setText(spanBuilder);
            commentViewHolder.contentText.setTag(position);
            commentViewHolder.contentText.setMovementMethod(NoConsumeTouchTextView.TouchLinkMovementMethod.getInstance());
            // Comment rows take their time from the comment object, not from the MessageInfo as
            // the other rows do; zero hides the time view.
            if (message.getComment().getTime() != 0) {
                commentViewHolder.timeText.setVisibility(View.VISIBLE);
                commentViewHolder.timeText.setText(dateFormat.format(new Date(message.getComment().getTime())));
            } else {
                commentViewHolder.timeText.setVisibility(View.GONE);
            }

            String para = message.getLink().getParams();
            // The link params must be JSON with a "title". If parsing fails, or "title" is
            // missing, the title and the click listener are cleared.
            try {
                JSONObject jsonObject = new JSONObject(para);
                commentViewHolder.linkedArticle.setText(jsonObject.getString("title"));
                // A new listener holding this bind's parsed message is attached each time, so a
                // recycled view opens the article of the row it now shows.
                commentViewHolder.linkedArticle.setOnClickListener(new MessageArticleClickListener(this, message));
            } catch (Exception e) {
                commentViewHolder.linkedArticle.setText("");
                commentViewHolder.linkedArticle.setOnClickListener(null);
                // setOnClickListener marks a view clickable even when given null, so clickability
                // is switched off afterwards.
                commentViewHolder.linkedArticle.setClickable(false);
            }

            // longClick click
            convertView.setOnLongClickListener(new CommentMessageLongClickListener(this, position));
            // The listeners are replaced on each bind, so a recycled view reports the position it
            // now shows.
            convertView.setOnClickListener(new CommentMessageClickListener(this, position));
        } else if("trade".equals(currentType) || "huanbei".equals(currentType) || "finance".equals(currentType)) {
            AssistantViewHolder assistantViewHolder;
            // Only an AssistantViewHolder tag allows reuse; CommentViewHolder does not extend
            // BaseViewHolder, so a comment row's view never passes this check.
            if (convertView != null && convertView.getTag() instanceof AssistantViewHolder) {
                assistantViewHolder = (AssistantViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_message_assistant, parent, false);
                CjjImageView imgAvatar = (CjjImageView) convertView.findViewById(R.id.avatar_image);
                TextView titleText = (TextView) convertView.findViewById(R.id.message_title);
                TextView supplementText = (TextView) convertView.findViewById(R.id.supplementText);
                TextView timeText = (TextView) convertView.findViewById(R.id.message_time_text);
                TextView messageContent = (TextView) convertView.findViewById(R.id.message_content);
                ImageView forwardImg = (ImageView) convertView.findViewById(R.id.forward_right);

                assistantViewHolder = new AssistantViewHolder(imgAvatar, titleText,supplementText,timeText, messageContent,
                    forwardImg);
                convertView.setTag(assistantViewHolder);
            }
            // The content is parsed again on every bind; the type of the message decides only the
            // title color and the viewed styling below.
            AssistantMessage messageDetail = new Gson().fromJson(messages.get(position).getContent(), AssistantMessage.class);
            // Without an icon URL, the system message drawable is shown instead.
            if (StringUtils.isNotEmpty(messageDetail.getIcon())) {
                assistantViewHolder.avatarImage.setImageUrl(messageDetail.getIcon());
            } else {
                assistantViewHolder.avatarImage.setImageResource(R.drawable.ic_message_system);
            }
            if (StringUtils.isNotEmpty(messageDetail.getTitle())) {
                assistantViewHolder.titleText.setText(messageDetail.getTitle());
            }
            // "trade" titles are blue; the other assistant types are black with fake bold, which
            // the paint draws without needing a bold typeface.
            if ("trade".equals(currentType)) {
                assistantViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.comment_blue));
            } else {
                assistantViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.app_black));
                assistantViewHolder.titleText.getPaint().setFakeBoldText(true);
            }
            // A new title listener holding this message's parsed detail is attached on each bind.
            assistantViewHolder.titleText.setOnClickListener(new AssistantTitleClickListener(this, messageDetail));
            if (messages.get(position).getTime() != 0) {
                assistantViewHolder.timeText.setVisibility(View.VISIBLE);
                // Assistant and system rows read the time from the MessageInfo itself as epoch
                // milliseconds; zero hides the view.
                assistantViewHolder.timeText.setText(dateFormat.format(new Date(messages.get(position).getTime())));
            } else {
                assistantViewHolder.timeText.setVisibility(View.GONE);
            }

            // An empty supplement hides its view, which also skips the title width cap below,
            // since that cap checks visibility.
            if (StringUtils.isNotEmpty(messageDetail.getSupplement())) {
                assistantViewHolder.supplementText.setVisibility(View.VISIBLE);
                assistantViewHolder.supplementText.setText(messageDetail.getSupplement());
            } else {
                assistantViewHolder.supplementText.setVisibility(View.GONE);
            }

            // With a visible supplement the title is capped at half the screen width in pixels.
            if (assistantViewHolder.supplementText.getVisibility() == View.VISIBLE) {
                int maxWidth = (int) (DensityUtils.getDisplayMetrics(context).widthPixels * 0.5);
                assistantViewHolder.titleText.setMaxWidth(maxWidth);
            }

            if (StringUtils.isNotEmpty(messageDetail.getContent())) {
                assistantViewHolder.contentText.setVisibility(View.VISIBLE);
                assistantViewHolder.contentText.setText(messageDetail.getContent());
            } else {
                assistantViewHolder.contentText.setVisibility(View.GONE);
            }
            // "viewed" greys the body and the supplement, and the title too except for "trade",
            // whose title stays blue; any other status makes the body and the supplement black and
            // leaves the title color set above.
            if ("viewed".equals(messages.get(position).getStatus())) {
                assistantViewHolder.contentText.setTextColor(context.getResources().getColor(R.color.app_grey));
                assistantViewHolder.supplementText.setTextColor(context.getResources().getColor(R.color.app_grey));
                if (!"trade".equals(currentType)) {
                    assistantViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.app_grey));
                }
            } else {
                assistantViewHolder.contentText.setTextColor(context.getResources().getColor(R.color.app_black));
                assistantViewHolder.supplementText.setTextColor(context.getResources().getColor(R.color.app_black));
            }

            // longClick click
            convertView.setOnLongClickListener(new AssistantMessageLongClickListener(this, position));
            convertView.setOnClickListener(new AssistantMessageClickListener(this, position));
        } else {
            // System rows ignore convertView and inflate a fresh view on every bind, with no
            // holder and no tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_message_system, parent, false);
            TextView nickText = (TextView) convertView.findViewById(R.id.nick_text);
            TextView timeText = (TextView) convertView.findViewById(R.id.comment_time_text);
            if (messages.get(position).getTime() != 0) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(dateFormat.format(new Date(messages.get(position).getTime())));
            } else {
                timeText.setVisibility(View.GONE);
            }
            TextView messageContent = (TextView) convertView.findViewById(R.id.message_content);
            // The raw content string is shown as it is, without JSON parsing.
            messageContent.setText(messages.get(position).getContent());
            // A viewed system message greys both the nick and the content; any other status makes
            // both black.
            if ("viewed".equals(messages.get(position).getStatus())) {
                messageContent.setTextColor(context.getResources().getColor(R.color.app_grey));
                nickText.setTextColor(context.getResources().getColor(R.color.app_grey));
            } else {
                messageContent.setTextColor(context.getResources().getColor(R.color.app_black));
                nickText.setTextColor(context.getResources().getColor(R.color.app_black));
            }
            // longClick click
            convertView.setOnLongClickListener(new SystemMessageLongClickListener(this, position));
            convertView.setOnClickListener(new SystemMessageClickListener(this, position));
        }
        return convertView;
    }

    /**
     * 头像和昵称的点击事件
     */
    public View.OnClickListener userClickListener = new MessageUserClickListener(this);

    /**
     * Builds a MessageUserLinkClickListener for the link text and attaches it through a LinkSpan
     * from start to end with exclusive edges.
     */
    private void setUserLinkSpan(SpannableStringBuilder builder, int start, int end, String linkUserId) {
        MessageUserLinkClickListener listener = new MessageUserLinkClickListener(this, linkUserId);
        LinkSpan span = new LinkSpan(listener);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * 无下划线的Span
     */
    private class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan underlines its text by default; this span over the same range turns
            // the underline off in its own draw step.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 链接Span
     */
    private class LinkSpan extends ClickableSpan implements View.OnClickListener {
        /**
         * The listener that each tap on the span is forwarded to.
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
            // One method satisfies both ClickableSpan's abstract onClick(View) and
            // View.OnClickListener, forwarding the tapped view.
            this.clickListener.onClick(v);
        }
    }

    /**
     * viewholder
     */
    private class BaseViewHolder {
        /**
         * Avatar, title and time views common to holders built on this class; AssistantViewHolder
         * is its only subclass.
         */
        public CjjImageView avatarImage;
        public TextView titleText;
        public TextView timeText;

        /**
         * @param avatarImage avatar
         * @param titleText   title
         * @param timeText    time
         */
        public BaseViewHolder(CjjImageView avatarImage, TextView titleText, TextView timeText) {
            this.avatarImage = avatarImage;
            this.titleText = titleText;
            this.timeText = timeText;
        }
    }

    /**
     * viewholder
     */
    private class AssistantViewHolder extends BaseViewHolder {
        /**
         * Adds the supplement, body and forward-arrow views to the three base views.
         */
        public TextView supplementText;
        public TextView contentText;
        public ImageView forwardArrow;

        /**
         *
         * @param avatarImage   avatar
         * @param titleText     title
         * @param supplementText    supplement
         * @param timeText      time
         * @param contentText   content
         * @param forwardArrow  forward
         */
        public AssistantViewHolder(CjjImageView avatarImage, TextView titleText, TextView supplementText,TextView timeText, TextView contentText,
                                   ImageView forwardArrow) {
            super(avatarImage, titleText, timeText);
            this.supplementText = supplementText;
            this.contentText = contentText;
            this.forwardArrow = forwardArrow;
        }
    }

    /**
     * viewholder
     */
    private class CommentViewHolder {
        /**
         * Standalone holder for comment rows; it does not extend BaseViewHolder, and the
         * instanceof checks in getView rely on that to tell row kinds apart.
         */
        public CjjImageView avatarImage;
        public TextView nickText;
        public TextView summaryText;
        public TextView timeText;
        public NoConsumeTouchTextView contentText;
        //爆料评论的分享链接文字
        public TextView linkedArticle;

        /**
         * 构造方法
         * @param commentAvatarImge avatar
         * @param commentNickCommentTxt     nick
         * @param commentSummaryText        summary
         * @param commentDateCommentTxt     date
         * @param commentContentCommentTxt  content
         * @param linkedArticle             link
         */
        public CommentViewHolder(CjjImageView commentAvatarImge, TextView commentNickCommentTxt, TextView commentSummaryText,
                                  TextView commentDateCommentTxt, NoConsumeTouchTextView commentContentCommentTxt,
                                  TextView linkedArticle) {
            // The parameter names differ from the fields they fill: commentAvatarImge goes to
            // avatarImage, and commentDateCommentTxt goes to timeText.
            this.avatarImage = commentAvatarImge;
            this.nickText = commentNickCommentTxt;
            this.summaryText = commentSummaryText;
            this.timeText = commentDateCommentTxt;
            this.contentText = commentContentCommentTxt;
            this.linkedArticle = linkedArticle;
        }
    }
}
