package cn.solleza.dmprofile.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.solleza.dmprofile.model.ProfileItem;

/**
 * A cell of the profile tab's grid: opens its entry as a list row would.
 */
public class ProfileGridItemClickListener implements AdapterView.OnItemClickListener {
    private final ProfileFragment fragment;

    public ProfileGridItemClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new ProfileItemClickListener(fragment, (ProfileItem) parent.getItemAtPosition(position)).onClick(view);
    }
}
