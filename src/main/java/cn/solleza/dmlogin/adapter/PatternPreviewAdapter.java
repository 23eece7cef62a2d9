package cn.solleza.dmlogin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.solleza.dmlogin.R;

import java.util.List;

/**
 * The small 3x3 preview of a gesture pattern: one dot per cell, marked (1) or not (-1).
 */
public class PatternPreviewAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> cells;

    public PatternPreviewAdapter(Context context, List<Integer> cells) {
        this.context = context;
        this.cells = cells;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Integer getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused. Any other convertView is replaced by a new one.
        ImageView dot = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Any positive value marks the cell, so 1 is marked and -1 is not.
        dot.setImageResource(cells.get(position) > 0 ? R.drawable.login_gesture_dot_selected : R.drawable.login_gesture_dot_normal);
        return dot;
    }
}
