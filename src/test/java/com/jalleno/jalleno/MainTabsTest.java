/*
 * Builds the main activity once and steps through its four tabs in order. For each tab it checks
 * the tag, and that the fragment found under that tag is of the expected class and visible. The
 * class and tag arrays are aligned by tab index.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.jalleno.jalleno.activity.FragmentMainActivity;
import com.jalleno.jalleno.fragment.CalendarFragment;
import com.jalleno.jalleno.fragment.FindFragment;
import com.jalleno.jalleno.fragment.MyFragment;
import com.jalleno.jalleno.fragment.RecommendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabsTest extends AppTest {

    @Test
    public void eachOfTheFourTabsShowsItsFragment() throws Exception {
        FragmentMainActivity activity = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        Class<?>[] fragments = {CalendarFragment.class, RecommendFragment.class, FindFragment.class, MyFragment.class};
        String[] tags = {"fragment_calendar", "fragment_recommend", "fragment_find", "fragment_my"};
        for (int i = 0; i < 4; i++) {
            tabHost.setCurrentTab(i);
            assertEquals(tags[i], tabHost.getCurrentTabTag());
            // setCurrentTab leaves the fragment switch pending. Running the pending transactions
            // makes the new fragment findable and visible before the lookup.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
    }
}
