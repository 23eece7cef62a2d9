package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.message.MessageRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The message centre's rows: a category's icon, title, latest message, time and unread mark;
 * tapping a row opens the category's link (e.g. dmlife://msgList?category=...).
 */
public class MessageAdapter2 extends BaseAdapter {
    /**
     * The format has no year, e.g. "03-07 14:05". SimpleDateFormat is not thread-safe, so format
     * only on the UI thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private final Context context;
    private final List<MessageRecord> records;

    public MessageAdapter2(Context context, List<MessageRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // The records list must be non-null; it is used without a check.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message_center, parent, false);
        }
        // The record is final so the click listener opens this row's link even after the view is
        // recycled.
        final MessageRecord record = records.get(position);
        CjjImageView icon = (CjjImageView) convertView.findViewById(R.id.message_center_icon);
        // The default icon is set first because a recycled view would otherwise keep the previous
        // row's remote image when this record has no icon.
        icon.setImageResource(R.drawable.ic_message_system);
        // Only a non-null, non-empty URL replaces the default icon.
        if (record.getIcon() != null && !record.getIcon().isEmpty()) {
            icon.setImageUrl(record.getIcon());
        }
        ((TextView) convertView.findViewById(R.id.message_center_title)).setText(record.getTitle());
        ((TextView) convertView.findViewById(R.id.message_center_summary)).setText(record.getSummary());
        ((TextView) convertView.findViewById(R.id.message_center_time)).setText(
                record.getTime() == 0 ? "" : dateFormat.format(new Date(record.getTime())));
        // GONE rather than INVISIBLE, so a row without unread messages frees the mark's space. Any
        // count of 0 or below hides it.
        convertView.findViewById(R.id.message_center_unread).setVisibility(record.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        // Set on every bind so a recycled view drops the previous record's listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().open(context, record.getLink());
            }
        });
        return convertView;
    }
}
