package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.model.ProfileItem;

import java.util.List;

/**
 * Cells of the profile tab's grid: each entry's icon (drawable by name) and title, with its red dot.
 */
public class ProfileGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ProfileItem> items;

    public ProfileGridAdapter(Context context, List<ProfileItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks no cell of it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_profile_grid, parent, false);
        }
        ProfileItem item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.profile_grid_icon);
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then shows no icon instead of failing.
        icon.setBackgroundResource(context.getResources().getIdentifier(item.getIconName(), "drawable", context.getPackageName()));
        ((TextView) convertView.findViewById(R.id.profile_grid_title)).setText(item.getTitle());
        // Set on every bind so a recycled cell does not keep the previous entry's dot.
        convertView.findViewById(R.id.profile_grid_dot).setVisibility(item.hasRedDot() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
