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
import cn.solleza.projectfoundation.model.bean.FanItem;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Rows of a follows list (isFans false) or a fans list (isFans true): avatar, nick and
 * signature; a tap opens the user's homepage.
 */
public class AttentionFansAdapter extends BaseAdapter {
    private final Context context;
    private final List<FanItem> follows;
    private final List<FanItem> fans;
    private final boolean isFans;

    public AttentionFansAdapter(Context context, List<FanItem> follows, List<FanItem> fans, boolean isFans) {
        this.context = context;
        this.follows = follows;
        this.fans = fans;
        this.isFans = isFans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives 0 rows.
        List<?> list = isFans ? fans : follows;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here: the list only asks for positions below getCount, which is 0 for a
        // null list.
        return isFans ? fans.get(position) : follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row and inflates only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_attention_fans, parent, false);
        }
        FanItem item = (FanItem) getItem(position);
        // final so the click listener can capture it. It is the uid of this position's item, not
        // of the row's earlier use.
        final String uid = item.getUid();
        String avatar = item.getAvatar();
        CjjImageView avatarImage = (CjjImageView) convertView.findViewById(R.id.attention_avatar_image);
        // A recycled row needs the default avatar set explicitly, or an earlier user's image would
        // stay.
        if (StringUtils.isNotEmpty(avatar)) {
            avatarImage.setImageUrl(avatar);
        } else {
            avatarImage.setImageResource(R.drawable.ic_avatar);
        }
        ((TextView) convertView.findViewById(R.id.attention_nick_text)).setText(item.getNickName());
        ((TextView) convertView.findViewById(R.id.attention_signature_text)).setText(item.getSignature());
        // A new listener on each bind replaces the one from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().open(context, "dmlife://user?uid=" + uid);
            }
        });
        return convertView;
    }
}
