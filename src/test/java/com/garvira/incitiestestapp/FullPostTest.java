/*
 * Opens posts from the main feed into FullDescriptionActivity and checks what that screen shows
 * and where its buttons lead. openPost taps a card title, takes the Intent that MainActivity
 * started, asserts its target and builds the activity from it through the whole setup lifecycle,
 * so each test works on a screen built the way a tap builds it. One test follows a photo post
 * through its fields, a like and an unlike, sharing and back. The other checks that Read more
 * leads to the web view or to an outside app, depending on the post's source and type.
 */
package com.garvira.incitiestestapp;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garvira.incitiestestapp.activity.FullDescriptionActivity;
import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FullPostTest extends AppTest {

    /** Taps the title of the card at position and opens the FullDescriptionActivity it starts. */
    static FullDescriptionActivity openPost(MainActivity activity, RecyclerView list, int position) throws Exception {
        card(list, position).findViewById(R.id.feedTitle).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so repeated calls on the
        // same feed each see the intent started by their own tap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullDescriptionActivity.class.getName(), started.getComponent().getClassName());
        FullDescriptionActivity post = Robolectric.buildActivity(FullDescriptionActivity.class, started).setup().get();
        // The 600 ms settle lets the new screen's asynchronous loading run before callers assert
        // on it.
        settle(600);
        return post;
    }

    @Test
    public void titleOpensTheFullPostWithItsOwnLike() throws Exception {
        post("p1", "f-delhi", "pg1", "Metro opens", "facebook", "PostTypePhoto", IMAGE, 1, 5);
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);
        // The count of volley threads is taken before the post is opened, so the teardown at the
        // end can be measured against it.
        long threadsBefore = volleyThreads();
        FullDescriptionActivity post = openPost(activity, list, 0);

        assertEquals(View.VISIBLE, post.findViewById(R.id.wp).getVisibility());
        assertEquals("Metro opens", ((TextView) post.findViewById(R.id.feedTitle)).getText().toString());
        TextView description = post.findViewById(R.id.feedDescription);
        assertEquals("About Metro opens", description.getText().toString().trim());
        // The description is limited to four lines on this screen.
        assertEquals(4, description.getMaxLines());
        assertEquals("City Desk", ((TextView) post.findViewById(R.id.sourceTitle)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) post.findViewById(R.id.postTime)).getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.btnShare).getVisibility());
        // A photo post does not show the text-only title.
        assertEquals(View.GONE, post.findViewById(R.id.textTitlef).getVisibility());

        TextSwitcher likes = post.findViewById(R.id.tsLikesCounter);
        // Liking here toggles: the first click raises the count from 1 to 2 and waitForSavedLikes
        // waits until 2 is stored, then the second click brings both back to 1.
        post.findViewById(R.id.btnLike).performClick();
        assertEquals("2 likes", ((TextView) likes.getCurrentView()).getText().toString());
        waitForSavedLikes(2);
        post.findViewById(R.id.btnLike).performClick();
        assertEquals("1 like", ((TextView) likes.getCurrentView()).getText().toString());
        waitForSavedLikes(1);

        // Share is tested only after storage write permission is granted and three seconds of
        // main-looper time have passed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        post.findViewById(R.id.btnShare).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Share goes straight to the WhatsApp package with ACTION_SEND, and the helper checks the
        // screenshot the intent carries.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertSharesTheScreenshot(sent);

        // Back finishes the screen with the slide_out_done exit animation;
        // destroyAndWaitForItsQueue then destroys it and waits, using the thread count taken at
        // the start.
        post.onBackPressed();
        assertEquals(true, post.isFinishing());
        assertEquals(R.anim.slide_out_done, shadowOf(post).getPendingTransitionExitAnimationResourceId());
        destroyAndWaitForItsQueue(post, threadsBefore);
    }

    @Test
    public void readMoreOpensWhereTheSourceLeads() throws Exception {
        data.put("pageSize", 10);
        // Three posts, one for each Read more route: an RSS link, a facebook link and a facebook
        // photo.
        post("p1", "f-delhi", "pg1", "Rss story", "RSS", "PostTypeLink", "null", 1, 5);
        post("p2", "f-delhi", "pg1", "Fb link", "facebook", "PostTypeLink", IMAGE, 1, 6);
        post("p3", "f-delhi", "pg1", "Fb photo", "facebook", "PostTypePhoto", IMAGE, 1, 7);
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);

        FullDescriptionActivity rss = openPost(activity, list, 0);
        // RSS posts show the text title on the full screen.
        assertEquals(View.VISIBLE, rss.findViewById(R.id.textTitlef).getVisibility());
        assertEquals("Rss story", ((TextView) rss.findViewById(R.id.textTitlef)).getText().toString());
        rss.findViewById(R.id.readMore).performClick();
        Intent web = shadowOf(rss).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // For the RSS post the link travels as the "link" extra, and the WebViewActivity built
        // from that intent loads it into its WebView.
        assertEquals("http://example.org/p1", web.getStringExtra("link"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("http://example.org/p1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // A facebook link post also opens WebViewActivity, with its own link.
        FullDescriptionActivity link = openPost(activity, list, 1);
        link.findViewById(R.id.readMore).performClick();
        web = shadowOf(link).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.org/p2", web.getStringExtra("link"));

        FullDescriptionActivity photo = openPost(activity, list, 2);
        photo.findViewById(R.id.readMore).performClick();
        // A facebook photo post starts an ACTION_VIEW intent instead, carrying an fb URI built
        // from the post id and the owner id for another app to handle.
        Intent app = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("fb://post/fbp-p3?owner=fb-9", app.getDataString());
    }
}
