package com.garvira.incitiestestapp;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.PageProfileActivity;
import com.garvira.incitiestestapp.activity.PlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTest {

    @Test
    public void videoCardPlaysTheGraphSourceInThePlayer() throws Exception {
        post("v1", "f-delhi", "pg1", "Rally clip", "facebook", "PostTypeVideo", IMAGE, 3, 5);
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);
        // Counted before the player opens, so destroyAndWaitForItsQueue can tell when the player's
        // own request threads are gone.
        long threadsBefore = volleyThreads();
        PlayerView player = openPlayer(activity, list, 0);

        assertEquals("Rally clip", ((TextView) player.findViewById(R.id.feedTitle)).getText().toString());
        assertEquals("City Desk", ((TextView) player.findViewById(R.id.sourceTitle)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) player.findViewById(R.id.postTime)).getText().toString());
        SimpleExoPlayer exo = ((SimpleExoPlayerView) player.findViewById(R.id.exoview_view)).getPlayer();
        assertEquals("http://127.0.0.1:18089/media/v1.mp4", exo.getPreparedUri().toString());
        assertTrue(exo.getPlayWhenReady());

        ImageButton volume = player.findViewById(R.id.btnVolume);
        volume.performClick();
        // The first tap mutes to exactly 0 with the volume_off icon; the second only has to bring
        // the volume above 0 and show volume_on.
        assertEquals(0f, exo.getVolume(), 0f);
        assertEquals(R.drawable.volume_off, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performClick();
        assertTrue(exo.getVolume() > 0f);
        assertEquals(R.drawable.volume_on, shadowOf(volume.getDrawable()).getCreatedFromResId());

        TextSwitcher likes = player.findViewById(R.id.tsLikesCounter);
        player.findViewById(R.id.btnLike).performClick();
        assertEquals("4 likes", ((TextView) likes.getCurrentView()).getText().toString());
        // The screen shows 4 at once, but the test waits until 4 is stored before unliking, so the
        // second update starts from a saved like.
        waitForSavedLikes(4);
        player.findViewById(R.id.btnLike).performClick();
        assertEquals("3 likes", ((TextView) likes.getCurrentView()).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.findViewById(R.id.pageProfile).performClick();
        // The profile does not start at once, so the test polls for it instead of checking right
        // away.
        waitFor("the page profile", () -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals(PageProfileActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        player.onBackPressed();
        assertEquals(R.anim.slide_out_done, shadowOf(player).getPendingTransitionExitAnimationResourceId());
        destroyAndWaitForItsQueue(player, threadsBefore);
    }

    @Test
    public void graphErrorSaysSourceError() throws Exception {
        post("v1", "f-delhi", "pg1", "Lost clip", "facebook", "PostTypeVideo", IMAGE, 3, 5).remove("video");
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A plain tap on the centre image, not openPlayer, because no player may open here.
        tap(card(list, 0).findViewById(R.id.ivFeedCenter), 1);
        waitFor("the error toast", () -> "source error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
