/*
 * Checks the main feed's RecyclerView: posts are seeded through the AppTest helpers, the app is
 * launched, and the first tab's list and its FeedAdapter are inspected. The tests cover how each
 * post type is drawn on its card, how scrolling to the loading footer fetches further pages until
 * an empty page removes the footer, and how pull-to-refresh puts newer posts above the ones
 * already shown. Every test runs in the same order: seed posts, launch, take the first page, then
 * act and wait on the adapter's item count.
 */
package com.garvira.incitiestestapp;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.adapters.FeedAdapter;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedTest extends AppTest {

    /**
     * Returns the text of the TextView with this id inside a card; the cast throws if the id names
     * a view of another kind.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that each of the first count positions is a post row and not the loading footer,
     * then joins their titles with single spaces. The trim drops the final space, and a count of
     * zero gives an empty string, so one assertion on the joined string checks both the order and
     * any missing post.
     */
    private static String titles(FeedAdapter adapter, int count) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count; i++) {
            assertEquals(FeedAdapter.Itemview, adapter.getItemViewType(i));
            all.append(adapter.getItem(i).getPosttitle()).append(' ');
        }
        return all.toString().trim();
    }

    @Test
    public void cardsShowEachPostOfTheTabsFirstPage() throws Exception {
        // A page size of 10 keeps the first page from being cut short, yet the list still shows
        // four titles: the twitter post p5 and the f-haryana post p6 are absent from this tab.
        data.put("pageSize", 10);
        // The last argument acts as minutes before now, as the card times show: 5 gives "5 minutes
        // ago", 70 gives "1 hour ago" and 60 * 24 * 2 gives "2 days ago".
        post("p1", "f-delhi", "pg1", "Metro opens", "facebook", "PostTypePhoto", IMAGE, 1, 5);
        post("p2", "f-delhi", "pg1", "Rally clip", "facebook", "PostTypeVideo", IMAGE, 3, 70);
        // This RSS link post has the string "null" as its image and is expected to be drawn as a
        // text card at position 2.
        post("p3", "f-delhi", "pg2", "Rain today", "RSS", "PostTypeLink", "null", 0, 60 * 24 * 2);
        post("p4", "f-delhi", "pg1", "undefined", "facebook", "PostTypePhoto", IMAGE, 2, 60 * 24 * 3);
        post("p5", "f-delhi", "pg1", "Tweet", "twitter", "PostTypePhoto", IMAGE, 2, 60 * 24 * 4);
        post("p6", "f-haryana", "pg1", "Elsewhere", "facebook", "PostTypePhoto", IMAGE, 2, 1);
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertEquals("Metro opens Rally clip Rain today undefined", titles(adapter, 4));

        View photo = card(list, 0);
        ImageView pageImage = photo.findViewById(R.id.sourceImage);
        // The page image loads asynchronously, so the test polls until a bitmap of width 200 is
        // set instead of asserting right after binding.
        waitFor("the page image", () -> pageImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pageImage.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals("City Desk", text(photo, R.id.sourceTitle));
        assertEquals("5 minutes ago", text(photo, R.id.postTime));
        assertEquals("Metro opens", text(photo, R.id.feedTitle));
        assertEquals("1 like", ((TextView) ((TextSwitcher) photo.findViewById(R.id.tsLikesCounter)).getCurrentView()).getText());
        // On a photo card the play button and the text-only title both stay gone.
        assertEquals(View.GONE, photo.findViewById(R.id.playButton).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.textTitle).getVisibility());

        View video = card(list, 1);
        assertEquals("1 hour ago", text(video, R.id.postTime));
        // The video card shows the play button that the photo card hides, and its three likes read
        // in the plural.
        assertEquals(View.VISIBLE, video.findViewById(R.id.playButton).getVisibility());
        assertEquals("3 likes", ((TextView) ((TextSwitcher) video.findViewById(R.id.tsLikesCounter)).getCurrentView()).getText());

        View textCard = card(list, 2);
        assertEquals("2 days ago", text(textCard, R.id.postTime));
        // A text card hides the image and the normal title and shows the large text title instead.
        assertEquals(View.VISIBLE, textCard.findViewById(R.id.textTitle).getVisibility());
        assertEquals("Rain today", text(textCard, R.id.textTitle));
        assertEquals(View.GONE, textCard.findViewById(R.id.ivFeedCenter).getVisibility());
        assertEquals(View.GONE, textCard.findViewById(R.id.feedTitle).getVisibility());
        // The image root's height is set in pixels: 350 dp times the screen density, truncated by
        // the int cast, e.g. 525 at a density of 1.5.
        int textHeight = textCard.findViewById(R.id.vImageRoot).getLayoutParams().height;
        assertEquals((int) (350 * activity.getResources().getDisplayMetrics().density), textHeight);

        // A post titled "undefined" keeps its card but hides its title view.
        assertEquals(View.GONE, card(list, 3).findViewById(R.id.feedTitle).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUnderOneFooter() throws Exception {
        // Five posts aged 10 to 50 minutes, so the list order starts with Post 1.
        for (int i = 1; i <= 5; i++) {
            post("p" + i, "f-delhi", "pg1", "Post " + i, "facebook", "PostTypePhoto", IMAGE, i, i * 10);
        }
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // Without a pageSize override the first page holds three posts, and position 3 is the
        // loading footer, giving four items.
        assertEquals("Post 1 Post 2 Post 3", titles(adapter, 3));
        assertEquals(4, adapter.getItemCount());
        assertEquals(FeedAdapter.Loadview, adapter.getItemViewType(3));

        // Bringing the footer into view fetches the next page: posts 4 and 5 plus a new footer
        // make six items.
        list.smoothScrollToPosition(3);
        waitFor("second page", () -> adapter.getItemCount() == 6);
        // The scroll state is checked after the wait, so the load is known to end with the list at
        // rest.
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        assertEquals("Post 1 Post 2 Post 3 Post 4 Post 5", titles(adapter, 5));
        assertEquals(FeedAdapter.Loadview, adapter.getItemViewType(5));

        // The third fetch returns nothing, so the footer is removed and the count falls from 6 to
        // 5 with the same five titles.
        list.scrollToPosition(5);
        waitFor("empty page", () -> adapter.getItemCount() == 5);
        assertEquals("Post 1 Post 2 Post 3 Post 4 Post 5", titles(adapter, 5));
    }

    @Test
    public void pullToRefreshPutsNewerPostsOnTopAndMoreGoesOnBelowTheOldest() throws Exception {
        // Four older posts aged 31 to 34 minutes; the first page shows three of them plus the
        // footer.
        for (int i = 1; i <= 4; i++) {
            post("o" + i, "f-delhi", "pg1", "Older " + i, "facebook", "PostTypePhoto", IMAGE, 1, 30 + i);
        }
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The refresh listener is read from SwipeRefreshLayout's private mListener by reflection,
        // so the test can run a refresh without a swipe gesture; setRefreshing(true) first puts
        // the spinner in the state a real pull leaves it in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);

        // Two newer posts, aged 1 and 2 minutes, are added after launch and saved before the
        // refresh fetches them.
        post("n1", "f-delhi", "pg1", "Newer 1", "RSS", "PostTypeLink", IMAGE, 1, 1);
        post("n2", "f-delhi", "pg1", "Newer 2", "RSS", "PostTypeLink", IMAGE, 1, 2);
        save();
        swipe.setRefreshing(true);
        pull.onRefresh();
        // The refresh places both newer posts above the three older ones already shown and keeps
        // the footer, 2 + 3 + 1 = 6 items, and the spinner has stopped by then.
        waitFor("newer posts", () -> adapter.getItemCount() == 6);
        assertEquals("Newer 1 Newer 2 Older 1 Older 2 Older 3", titles(adapter, 5));
        assertFalse(swipe.isRefreshing());

        // A second refresh with nothing new stops the spinner and leaves the six items and their
        // order alone, so no post is added twice.
        swipe.setRefreshing(true);
        pull.onRefresh();
        waitFor("spinner to stop", () -> !swipe.isRefreshing());
        assertEquals(6, adapter.getItemCount());
        assertEquals("Newer 1", adapter.getItem(0).getPosttitle());

        // Paging after a refresh continues below the oldest post shown: the next page brings Older
        // 4, and the wait ends once the last row is no longer the footer.
        list.smoothScrollToPosition(5);
        waitFor("the next page", () -> adapter.getItemCount() != 6);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor("the end", () -> adapter.getItemViewType(adapter.getItemCount() - 1) != FeedAdapter.Loadview);
        assertEquals("Newer 1 Newer 2 Older 1 Older 2 Older 3 Older 4", titles(adapter, adapter.getItemCount()));
    }
}
