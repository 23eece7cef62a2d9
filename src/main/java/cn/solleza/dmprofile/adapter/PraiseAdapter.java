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
import cn.solleza.projectfoundation.model.dyna.PraiseItem;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Rows of a topic's praise tab: each user who praised it (avatar, nick); a row opens that user's
 * homepage.
 */
public class PraiseAdapter extends BaseAdapter {
    private final Context context;
    private final List<PraiseItem> praises;

    public PraiseAdapter(Context context, List<PraiseItem> praises) {
        this.context = context;
        this.praises = praises;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks no row of it.
        return praises == null ? 0 : praises.size();
    }

    @Override
    public Object getItem(int position) {
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_praise_dyna_detail, parent, false);
        }
        final PraiseItem item = praises.get(position);
        CjjImageView avatar = (CjjImageView) convertView.findViewById(R.id.dyna_praise_avatar_image);
        TextView nick = (TextView) convertView.findViewById(R.id.dyna_praise_nick_text);
        // The placeholder is shown while the URL loads. Without a URL the default avatar is set
        // directly, so a recycled row never keeps the previous user's picture.
        if (StringUtils.isNotEmpty(item.getAvatarUrl())) {
            avatar.setPlaceholder(R.drawable.ic_avatar).setImageUrl(item.getAvatarUrl());
        } else {
            avatar.setImageResource(R.drawable.ic_avatar);
        }
        nick.setText(item.getNickName());
        // Set on every bind because a recycled view keeps the previous row's listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null uid yields "uid=null".
                Navigator.getInstance().open(context, "dmlife://user?uid=" + item.getUid());
            }
        });
        return convertView;
    }
}
