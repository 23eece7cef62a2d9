package com.veltefen.huanbei.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fragments are matched by class name as text, so renaming or moving those classes fails these
     * tests when they run, not when they compile.
     */
    private static final String LOAN_TAB = "cn.solleza.dmhuanbei.ui.HuanbeiContainerFragment";
    private static final String MINE_TAB = "cn.solleza.dmhuanbei.ui.HuanbeiMineFragment";

    @Before
    public void server() {
        AppTestSupport.server();
    }

    private MainActivity open(String link) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        AppTestSupport.waitFor(() -> true);
        return controller.get();
    }

    private String shown(MainActivity activity) {
        // currentFragment and pageId are read straight off the activity, so they must stay visible
        // to this package.
        return activity.currentFragment.getClass().getName();
    }

    @Test
    public void shellShowsTheLoanTabFirst() {
        MainActivity main = open("dmlife://appShell");
        assertEquals(R.id.tab_huanbei, ((RadioGroup) main.findViewById(R.id.tab_footer)).getCheckedRadioButtonId());
        assertEquals(LOAN_TAB, shown(main));
        assertTrue(main.currentFragment.isVisible());
        assertEquals(main.getString(R.string.page_id_huanbei), main.pageId);
    }

    @Test
    public void linkChoosesTheTabByLetterOrIndex() {
        MainActivity byLetter = open("dmlife://appShell/p");
        assertEquals(R.id.tab_me, ((RadioGroup) byLetter.findViewById(R.id.tab_footer)).getCheckedRadioButtonId());
        assertEquals(MINE_TAB, shown(byLetter));
        assertEquals(byLetter.getString(R.string.page_id_profile), byLetter.pageId);

        MainActivity byIndex = open("dmlife://appShell/1");
        assertEquals(MINE_TAB, shown(byIndex));
        // The _tab_name query picks the tab even though the path index says 0.
        MainActivity byName = open("dmlife://appShell/0?_tab_name=P");
        assertEquals(MINE_TAB, shown(byName));
    }

    @Test
    public void switchingTabsKeepsEachFragmentAndHidesTheOther() {
        MainActivity main = open("dmlife://appShell");
        Fragment loan = main.currentFragment;
        ((RadioButton) main.findViewById(R.id.tab_me)).performClick();
        // Fragment transactions commit asynchronously, so wait until the new tab is visible before
        // checking.
        AppTestSupport.waitFor(() -> main.currentFragment.isVisible());
        assertEquals(MINE_TAB, shown(main));
        assertTrue(loan.isHidden());

        ((RadioButton) main.findViewById(R.id.tab_huanbei)).performClick();
        AppTestSupport.waitFor(() -> main.currentFragment.isVisible());
        // This compares identity: coming back must show the same instance that was hidden, not a
        // new one.
        assertTrue(main.currentFragment == loan);
    }

    @Test
    public void backMovesTheAppBehindInsteadOfClosing() {
        MainActivity main = open("dmlife://appShell");
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }
}
