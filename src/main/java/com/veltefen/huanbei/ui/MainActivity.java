/*
 * Hosts the main tab screen: a RadioGroup footer whose checked button's tag names the fragment
 * class shown in the content holder. onCreate refreshes the user session, binds views, picks the
 * tab from the launch intent, adds that tab's fragment, and only then attaches the tab listener.
 * Later intents just change the checked tab. It registers with EventBus in onCreate and
 * unregisters in onDestroy, and refreshes and reloads the project on account events.
 */
package com.veltefen.huanbei.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.solleza.projectfoundation.ProjectHelper;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.AccountRefreshEvent;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.ui.BaseFragment;

import com.veltefen.huanbei.R;
import com.beldevel.data.UserSession;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @overview    app主activity，管理“换呗”，“我的”两个主要页面的展示
 */
public class MainActivity extends BaseActivity {

    /**
     * Each child RadioButton's tag holds the fragment class name used by showTabFragment.
     */
    private RadioGroup tabGroup;
    /**
     *  MainActivity 的主布局
     */
    private RelativeLayout rootLayout;
    BaseFragment currentFragment;
    View overlayView;

    /**
     * True when the activity was recreated from saved state, even though that state is not passed
     * to the base class.
     */
    boolean restored = false;

    private RadioGroup.OnCheckedChangeListener tabCheckListener = new MainTabCheckedListener(this);

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity.
        this.moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null stops the base activity from restoring saved fragments, so showTabFragment
        // always adds a fresh one.
        super.onCreate(null);

        if (savedInstanceState != null) {
            restored = true;
        }

        setContentView(R.layout.activity_main);
        UserSession.getInstance().refresh();
        // A HUANBEI account with an empty token leaves a stale session, so it is cleared.
        if (AccountManager.getInstance().getAccountType(this) == AccountManager.AccountType.HUANBEI && TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            UserSession.getInstance().clear();
        }

        bindViews();

        // The tab is chosen before the fragment is added, and the listener is attached after, so
        // the first check does not go through tabCheckListener.
        handleIntentTab(getIntent());

        showTabFragment();
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        initialized = false;
        EventBus.getDefault().register(MainActivity.this);
    }

    /**
     * pageId and pageName default to the huanbei page. The "_tab_name" query parameter overrides
     * the first path segment. For example, a first segment "p" checks the profile tab. Numeric
     * segments index the tabs: "1" with two tabs checks child 1, while "5" falls back to child 0.
     * The numeric branch parses the raw first segment, not the override. A non-numeric value
     * throws inside the try and is ignored, leaving the tab as it was.
     */
    private void handleIntentTab(Intent intent) {
        pageId = getString(R.string.page_id_huanbei);
        pageName = getString(R.string.page_name_huanbei);
        if (intent.getData() != null) {
            List<String> data = intent.getData().getPathSegments();
            String nameFromData = intent.getData().getQueryParameter("_tab_name");

            if (data != null && data.size() > 0) {
                String location = data.get(0);
                if (StringUtils.isNotEmpty(nameFromData)) {
                    location = nameFromData;
                }
                switch (location) {
                    case "l":
                    case "L":
                        tabGroup.check(R.id.tab_huanbei);
                        pageId = getString(R.string.page_id_huanbei);
                        pageName = getString(R.string.page_name_huanbei);
                        break;
                    case "P":
                    case "p":
                        tabGroup.check(R.id.tab_me);
                        pageId = getString(R.string.page_id_profile);
                        pageName = getString(R.string.page_name_profile);
                        break;
                    default:
                        try {
                            int i = Integer.parseInt(data.get(0));
                            if (tabGroup != null && tabGroup.getChildCount() > i) {
                                tabGroup.check(tabGroup.getChildAt(i).getId());
                            } else {
                                tabGroup.check(tabGroup.getChildAt(0).getId());
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        }
    }

    /**
     * The first tab is checked here as the default before any intent can change it.
     */
    private void bindViews() {
        tabGroup = (RadioGroup) findViewById(R.id.tab_footer);
        rootLayout = (RelativeLayout) findViewById(R.id.mainRootView);
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
    }

    private void showTabFragment() {
        // The checked button's tag is used both as the fragment class to instantiate and as the
        // fragment's tag.
        String name = (String) findViewById(this.tabGroup.getCheckedRadioButtonId()).getTag();
        BaseFragment fragment = (BaseFragment) BaseFragment.instantiate(this, name);
        getSupportFragmentManager().beginTransaction().add(R.id.content_holder, fragment, name).commit();
        this.currentFragment = fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserSession.getInstance().refresh();
        com.tendcloud.appcpa.a.a();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        // Refresh runs before reload. The same two calls handle both account events.
        ProjectHelper.refresh(MainActivity.this);
        ProjectHelper.reload(MainActivity.this);
    }

    public void onEvent(AccountRefreshEvent event) {
        ProjectHelper.refresh(MainActivity.this);
        ProjectHelper.reload(MainActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The listener is already attached at this point, so a tab change here goes through
        // tabCheckListener instead of showTabFragment.
        handleIntentTab(intent);
    }
}
