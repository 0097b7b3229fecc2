/*
 * Checks MainActivity's frame around the feeds. It covers the error panel shown when the server
 * can't be reached, which gives way to tabs after Refresh. It also covers back presses and
 * reselecting the shown tab, which scroll a list up before a second back press closes the app, and
 * the toast shown when connectivity is lost. listOf and top find a tab's list among the pager's
 * attached pages and read its scroll position after a short settle.
 */
package com.garvira.incitiestestapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.adapters.FeedAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTest {

    @Test
    public void withoutTheServerTheErrorPanelRefreshesIntoTabs() throws Exception {
        post("p1", "f-delhi", "pg1", "Metro opens", "facebook", "PostTypePhoto", IMAGE, 1, 5);
        save();
        // The activity is launched before server.start(), so the first load fails.
        MainActivity activity = launchOnly(null);
        View panel = activity.findViewById(R.id.error_message_notify);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        waitFor("the error panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager).getVisibility());

        // Starting the server and pressing Refresh loads four tabs and hides the error panel
        // again.
        server.start();
        activity.findViewById(R.id.refresh).performClick();
        waitFor("the tabs", () -> tabs.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(4, tabs.getTabCount());
        firstPage(activity);
    }

    /** The list of the pager's page whose first card has this title. */
    private static RecyclerView listOf(MainActivity activity, String title) {
        ViewGroup pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.post_recycler);
            if (list != null && list.getAdapter().getItemCount() > 1
                    && title.equals(((FeedAdapter) list.getAdapter()).getItem(0).getPosttitle())) {
                return list;
            }
        }
        return null;
    }

    private static int top(RecyclerView list) throws InterruptedException {
        // Settles 100 ms first, so a scroll started by a back press or a tab click has run before
        // the first visible position is read.
        settle(100);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void backAndTheShownTabScrollItsListUpThenBackWarnsAndLeaves() throws Exception {
        // Four posts each on f-delhi and f-haryana, so the second tab's list starts with "Haryana
        // 1".
        for (int i = 1; i <= 4; i++) {
            post("d" + i, "f-delhi", "pg1", "Delhi " + i, "facebook", "PostTypePhoto", IMAGE, i, i);
            post("h" + i, "f-haryana", "pg1", "Haryana " + i, "facebook", "PostTypePhoto", IMAGE, i, i);
        }
        MainActivity activity = launch();
        firstPage(activity);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        waitFor("the Haryana list", () -> listOf(activity, "Haryana 1") != null);
        RecyclerView list = listOf(activity, "Haryana 1");
        card(list, 2);
        // With the list moved off the top, the first back press scrolls it to position 0 and shows
        // the close warning instead of leaving.
        activity.onBackPressed();
        assertEquals(0, top(list));
        assertEquals("Press again to close CityFeed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        card(list, 2);
        // Selecting the tab that is already shown also scrolls its list back to the top.
        tabs.getTabAt(1).select();
        assertEquals(0, top(list));

        // After 2.1 s of looper time the earlier press no longer counts: the next press only warns
        // again, and the press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectivitySaysNoInternet() throws Exception {
        MainActivity activity = launch();
        // A disconnected Wi-Fi NetworkInfo is sent with CONNECTIVITY_ACTION, and idling the main
        // looper lets the activity's receiver run before the toast is read.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.Message_no_Internet), ShadowToast.getTextOfLatestToast());
    }
}
