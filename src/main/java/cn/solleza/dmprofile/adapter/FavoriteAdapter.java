package cn.solleza.dmprofile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.ui.FavoriteActivity;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.FavoriteItem;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the favourites: title, summary and time. A tap opens the item's link; a long press
 * offers to delete it.
 */
public class FavoriteAdapter extends BaseAdapter {
    private final FavoriteActivity activity;
    private final List<FavoriteItem> favorites;
    /**
     * One formatter per adapter, e.g. "2016-03-07". SimpleDateFormat is not thread-safe, so format
     * only on the UI thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public FavoriteAdapter(FavoriteActivity activity, List<FavoriteItem> favorites) {
        this.activity = activity;
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks no row of it.
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_favorite, parent, false);
        }
        // The item is final so the listeners below keep this row's item. A time of 0 shows an
        // empty time rather than the 1970 epoch date.
        final FavoriteItem item = favorites.get(position);
        ((TextView) convertView.findViewById(R.id.favorite_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.favorite_summary)).setText(item.getSummary());
        ((TextView) convertView.findViewById(R.id.favorite_time)).setText(item.getTime() == 0 ? "" : dateFormat.format(new Date(item.getTime())));
        // Listeners are set on every bind because a recycled view still holds the previous row's
        // listeners.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with a null or empty link ignores the tap.
                if (StringUtils.isNotEmpty(item.getLink())) {
                    Navigator.getInstance().open(activity, item.getLink());
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the row index at bind time, not the item.
                activity.showDeleteDialog(position);
                // Returning true consumes the long press, so the click above does not fire as
                // well.
                return true;
            }
        });
        return convertView;
    }
}
