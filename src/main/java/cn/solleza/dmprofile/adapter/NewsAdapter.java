package cn.solleza.dmprofile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.ui.NewsPushActivity;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.NewsItem;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the pushed news: title, summary, picture and time, grey once viewed. A tap marks the
 * item viewed and opens its link; a long press offers to delete it.
 */
public class NewsAdapter extends BaseAdapter {
    private final NewsPushActivity activity;
    private final List<NewsItem> news;
    /**
     * The format has no year, e.g. "03-07 14:05". SimpleDateFormat is not thread-safe, so format
     * only on the UI thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public NewsAdapter(NewsPushActivity activity, List<NewsItem> news) {
        this.activity = activity;
        this.news = news;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks no row of it.
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_news, parent, false);
        }
        // The item and position are final so the listeners below act on this row.
        final NewsItem item = news.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.news_title);
        TextView summary = (TextView) convertView.findViewById(R.id.news_summary);
        TextView time = (TextView) convertView.findViewById(R.id.news_time);
        CjjImageView image = (CjjImageView) convertView.findViewById(R.id.news_image);
        title.setText(item.getTitle());
        summary.setText(item.getSummary());
        time.setText(item.getTime() == 0 ? "" : dateFormat.format(new Date(item.getTime())));
        // Visibility is set in both branches because a recycled view may still show or hide the
        // previous item's picture. GONE lets the text take the freed space.
        if (StringUtils.isNotEmpty(item.getImage())) {
            image.setVisibility(View.VISIBLE);
            image.setImageUrl(item.getImage());
        } else {
            image.setVisibility(View.GONE);
        }
        // Set on every bind so a recycled grey row turns black again for an unviewed item.
        int color = activity.getResources().getColor(item.isViewed() ? R.color.app_grey : R.color.app_black);
        title.setTextColor(color);
        summary.setTextColor(color);
        // Listeners are set on every bind because a recycled view still holds the previous row's
        // listeners.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewed items are not marked again.
                if (!item.isViewed()) {
                    // The item is marked before its link is checked, so a tap greys the row even
                    // when there is no link.
                    activity.markViewed(position);
                }
                if (StringUtils.isNotEmpty(item.getLink())) {
                    Navigator.getInstance().open(activity, item.getLink());
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.showDeleteMenu(position);
                // Returning true consumes the long press, so the click above does not also mark
                // and open the item.
                return true;
            }
        });
        return convertView;
    }
}
