/*
 * Likes a post from its feed card, both with the like button and with a double tap on the image.
 * After each step it checks the snackbar text, the counter, the heart drawable and the like count
 * saved through the API. The button toggles between liked and unliked, while a double tap only
 * likes and answers a second double tap with a message.
 */
package com.garvira.incitiestestapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garvira.incitiestestapp.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LikeTest extends AppTest {

    /** The text of the snackbar now shown in the activity's window. */
    static String snackbar(android.app.Activity activity) throws InterruptedException {
        // Settles 300 ms so the snackbar has been added; returns null when there is no snackbar
        // text view.
        settle(300);
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String likes(View card) {
        return ((TextView) ((TextSwitcher) card.findViewById(R.id.tsLikesCounter)).getCurrentView()).getText().toString();
    }

    private static int heart(View card) {
        // Reads the drawable resource id that the like button's image was created from, which
        // tells the red heart from the grey outline.
        return shadowOf(((ImageButton) card.findViewById(R.id.btnLike)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeButtonAndDoubleTapLikeThroughTheApi() throws Exception {
        post("p1", "f-delhi", "pg1", "Metro opens", "facebook", "PostTypePhoto", IMAGE, 1, 5);
        MainActivity activity = launch();
        RecyclerView list = firstPage(activity);

        card(list, 0).findViewById(R.id.btnLike).performClick();
        assertEquals("Liked!", snackbar(activity));
        waitForSavedLikes(2);
        assertEquals("2 likes", likes(card(list, 0)));
        assertEquals(R.drawable.ic_heart_red, heart(card(list, 0)));
        // Rebinding the row keeps the red heart, so the liked state survives a rebind and is more
        // than the button's last drawable.
        list.getAdapter().notifyItemChanged(0);
        settle(300);
        assertEquals(R.drawable.ic_heart_red, heart(card(list, 0)));

        card(list, 0).findViewById(R.id.btnLike).performClick();
        assertEquals("Unliked!", snackbar(activity));
        waitForSavedLikes(1);
        assertEquals("1 like", likes(card(list, 0)));
        assertEquals(R.drawable.ic_heart_outline_grey, heart(card(list, 0)));

        // A double tap on the image likes the unliked post again, taking it from 1 to 2.
        tap(card(list, 0).findViewById(R.id.ivFeedCenter), 2);
        assertEquals("Liked!", snackbar(activity));
        waitForSavedLikes(2);
        assertEquals("2 likes", likes(card(list, 0)));

        // A second double tap does not unlike: it shows a message, and the saved count stays at 2.
        tap(card(list, 0).findViewById(R.id.ivFeedCenter), 2);
        assertEquals("You already Liked this post!", snackbar(activity));
        settle(300);
        assertEquals(2, saved().getJSONArray("posts").getJSONObject(0).getInt("likes"));
    }
}
