/*
 * Opens a page's profile from a feed card and checks PageProfileActivity: its header, post count
 * and about text, plus a feed of that page's own posts. That feed pages, likes, and opens posts
 * and videos the same way the main feed does. openPage idles the main looper for three seconds,
 * taps the card's page header and waits until MainActivity starts an activity, then builds that
 * activity through setup and lets it settle.
 */
package com.garvira.incitiestestapp;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvira.incitiestestapp.activity.FullDescriptionActivity;
import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.PageProfileActivity;
import com.garvira.incitiestestapp.activity.PlayerView;
import com.garvira.incitiestestapp.adapters.FeedAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageProfileTest extends AppTest {

    /** Taps the page header of the card at position and opens the PageProfileActivity it starts. */
    static PageProfileActivity openPage(MainActivity activity, RecyclerView list, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        card(list, position).findViewById(R.id.pageProfile).performClick();
        // The started activity is waited for instead of read at once, and peekNextStartedActivity
        // leaves it queued for the getNextStartedActivity call below.
        waitFor("the page profile", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageProfileActivity.class.getName(), started.getComponent().getClassName());
        PageProfileActivity page = Robolectric.buildActivity(PageProfileActivity.class, started).setup().get();
        settle(600);
        return page;
    }

    @Test
    public void pageHeaderOpensThePageWithItsOwnFeed() throws Exception {
        for (int i = 1; i <= 4; i++) {
            // p1 to p4 alternate between f-india and f-delhi and all belong to pg1, with p2 a
            // video; p5 belongs to pg2.
            post("p" + i, i % 2 == 0 ? "f-delhi" : "f-india", "pg1", "Desk " + i, "facebook", i == 2 ? "PostTypeVideo" : "PostTypePhoto", IMAGE, i, i);
        }
        post("p5", "f-delhi", "pg2", "Quiet", "RSS", "PostTypeLink", IMAGE, 0, 30);
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);
        PageProfileActivity page = openPage(activity, list, 0);

        assertEquals("City Desk", ((TextView) page.findViewById(R.id.fpgpPageTitle)).getText().toString());
        // The count reads 4: the four pg1 posts from both feeds, without the pg2 post.
        assertEquals("Total Post 4", ((TextView) page.findViewById(R.id.fpgpPagePostCount)).getText().toString());
        assertEquals("About the city desk", ((TextView) page.findViewById(R.id.feedDescription)).getText().toString());
        RecyclerView pageFeed = page.findViewById(R.id.fpgpRecycler);
        assertEquals(View.VISIBLE, pageFeed.getVisibility());
        waitFor("the page's feed", () -> pageFeed.getAdapter().getItemCount() > 0);
        FeedAdapter adapter = (FeedAdapter) pageFeed.getAdapter();
        // The first load of the page feed has four items: three posts and, as the later count of 5
        // shows, a footer at position 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Desk 1", adapter.getItem(0).getPosttitle());
        // Cards in the page's own feed hide the page header.
        assertEquals(View.GONE, card(pageFeed, 0).findViewById(R.id.header).getVisibility());

        pageFeed.scrollToPosition(3);
        // Scrolling to position 3 loads the page's next post: Desk 4 takes position 3 and the
        // count becomes 5.
        waitFor("the page's next posts", () -> adapter.getItemCount() == 5 && adapter.getItemViewType(3) == FeedAdapter.Itemview);
        assertEquals("Desk 4", adapter.getItem(3).getPosttitle());

        card(pageFeed, 0).findViewById(R.id.btnLike).performClick();
        assertEquals("Liked!", LikeTest.snackbar(page));
        card(pageFeed, 0).findViewById(R.id.feedTitle).performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(FullDescriptionActivity.class.getName(), post.getComponent().getClassName());
        // Tapping the title passes the post's title to FullDescriptionActivity as the "post_title"
        // extra.
        assertEquals("Desk 1", post.getStringExtra("post_title"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A single tap on the video card's image starts PlayerView with the post's media address
        // in the "videoid" extra.
        tap(card(pageFeed, 1).findViewById(R.id.ivFeedCenter), 1);
        waitFor("the player", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/media/p2.mp4", video.getStringExtra("videoid"));

        // Back finishes the profile with the slide_out_done exit animation.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(R.anim.slide_out_done, shadowOf(page).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void undefinedAboutIsHidden() throws Exception {
        // A single pg2 post: the count reads 1 and the about text for pg2 is hidden.
        post("p1", "f-delhi", "pg2", "Quiet", "RSS", "PostTypeLink", IMAGE, 0, 3);
        MainActivity activity = launch();
        PageProfileActivity page = openPage(activity, firstPage(activity), 0);
        assertEquals("Total Post 1", ((TextView) page.findViewById(R.id.fpgpPagePostCount)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.feedDescription).getVisibility());
    }
}
