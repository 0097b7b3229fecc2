/*
 * Delivers FCM data messages to MyFirebaseMessagingService and follows the notification it posts
 * back into the app. tapNotificationFor builds the message from a seeded post and checks the title
 * of the posted notification. Once the server is up, it launches MainActivity with the
 * notification's content intent and waits for it to start the post's screen. A video post opens
 * PlayerView and a link post opens FullDescriptionActivity, both without a share button; a message
 * with no like count posts nothing.
 */
package com.garvira.incitiestestapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvira.incitiestestapp.activity.FullDescriptionActivity;
import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.PlayerView;
import com.garvira.incitiestestapp.notification.MyFirebaseMessagingService;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /** Delivers the post as an FCM data message, then taps the notification it posts. */
    private MainActivity tapNotificationFor(JSONObject post) throws Exception {
        // The data keys mirror the seeded post (its title as "message", its uuid as "id", its
        // time, likes and type) plus the page's title, id, thumbnail and about text.
        RemoteMessage message = new RemoteMessage.Builder("topic@fcm")
                .addData("message", post.getString("title")).addData("AnotherActivity", "True")
                .addData("id", post.getString("uuid")).addData("facebook_post_id", post.getString("facebook_post_id"))
                .addData("post_pub_time", post.getString("time")).addData("post_like", post.getString("likes"))
                .addData("page_title", "City Desk").addData("page_uuid", "pg1").addData("page_thumb", "http://127.0.0.1:18089/img/3949AB.png")
                .addData("page_about", "About the city desk").addData("post_type", post.getString("type")).build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken, so the test expects this push to be the only
        // one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(post.getString("title"), notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap's intent is taken before save() and server.start(), and MainActivity is launched
        // with it only afterwards, so the app starts from the notification against a running
        // server.
        save();
        server.start();
        MainActivity activity = launchOnly(tap);
        // Returns once MainActivity has started another activity; the caller then reads that
        // intent.
        waitFor("the post to open", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    @Test
    public void pushWithoutALikeCountIsSkipped() {
        // This message has no "post_like" entry, and no notification is posted for it.
        RemoteMessage message = new RemoteMessage.Builder("topic@fcm").addData("message", "Metro opens")
                .addData("AnotherActivity", "True").addData("id", "p1").addData("post_type", "PostTypeLink").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void videoPushOpensThePlayer() throws Exception {
        JSONObject video = post("v1", "f-delhi", "pg1", "Rally clip", "facebook", "PostTypeVideo", IMAGE, 3, 5);
        MainActivity activity = tapNotificationFor(video);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), started.getComponent().getClassName());
        PlayerView player = Robolectric.buildActivity(PlayerView.class, started).setup().get();
        // The player is prepared with the media address of post v1 on the local test server.
        assertEquals("http://127.0.0.1:18089/media/v1.mp4",
                ((SimpleExoPlayerView) player.findViewById(R.id.exoview_view)).getPlayer().getPreparedUri().toString());
        assertEquals(View.GONE, player.findViewById(R.id.btnShare).getVisibility());
    }

    @Test
    public void otherPushOpensThePostFromNotify() throws Exception {
        JSONObject story = post("p1", "f-delhi", "pg1", "Metro opens", "RSS", "PostTypeLink", IMAGE, 7, 5);
        MainActivity activity = tapNotificationFor(story);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullDescriptionActivity.class.getName(), started.getComponent().getClassName());
        FullDescriptionActivity post = Robolectric.buildActivity(FullDescriptionActivity.class, started).setup().get();
        assertEquals("Metro opens", ((TextView) post.findViewById(R.id.feedTitle)).getText().toString());
        assertEquals(View.GONE, post.findViewById(R.id.btnShare).getVisibility());
        assertEquals("http://example.org/p1", started.getStringExtra("post_link"));
        // The like count arrives as the string "7" in the message and leaves as the int extra 7 on
        // the post's intent.
        assertEquals(7, started.getIntExtra("post_like", 0));
    }
}
