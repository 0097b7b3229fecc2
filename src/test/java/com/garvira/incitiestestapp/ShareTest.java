/*
 * Tests sharing a card or a video as a screenshot under Robolectric. openFeed seeds a photo post
 * and a video post, launches MainActivity and sets the activity, list and png fields, so each test
 * calls it before card, tab or assertSharedTo. Each test first grants or denies
 * WRITE_EXTERNAL_STORAGE, then triggers a share and reads the intent that was started. The three
 * cases are a send aimed at one fixed package, a permission request answered first with a refusal
 * and then with a grant, and a chooser whose result sender reaches ShareChosenReceiver.
 */
package com.garvira.incitiestestapp;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.PlayerView;
import com.garvira.incitiestestapp.fragment.QueryDB;
import com.garvira.incitiestestapp.receiver.ShareChosenReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    private File png;
    private MainActivity activity;
    private RecyclerView list;

    private void openFeed() throws Exception {
        post("p1", "f-delhi", "pg1", "Metro opens", "facebook", "PostTypePhoto", IMAGE, 1, 5);
        post("v1", "f-delhi", "pg1", "Rally clip", "facebook", "PostTypeVideo", IMAGE, 3, 10);
        activity = launch();
        list = firstPage(activity);
        png = screenshot();
        // Advancing the main looper by three seconds runs any delayed work posted during launch
        // before a test taps a card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void assertSharedTo(Intent sent) throws Exception {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertSharesTheScreenshot(sent);
        // A finished share also leaves s_textView2 on the first card INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, card(0).findViewById(R.id.s_textView2).getVisibility());
    }

    private View card(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // works only for cards on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private QueryDB tab() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Compared by identity: of the QueryDB tabs, only the one whose own post_recycler is
            // the list from openFeed counts.
            if (fragment instanceof QueryDB && fragment.getView().findViewById(R.id.post_recycler) == list) {
                return (QueryDB) fragment;
            }
        }
        throw new AssertionError("no tab holds the list");
    }

    @Test
    public void shareSendsTheCardToWhatsApp() throws Exception {
        // Granted before launch, so the tap below goes straight to the send intent with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFeed();
        AppTest.card(list, 0).findViewById(R.id.btnShare).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertSharedTo(sent);
        assertEquals("com.whatsapp", sent.getPackage());

        // Position 1 holds v1, the only video post.
        PlayerView player = openPlayer(activity, list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The card share's screenshot file is removed, so the player's share is checked without
        // that file still in place.
        png.delete();
        player.findViewById(R.id.btnShare).performClick();
        sent = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertSharesTheScreenshot(sent);
    }

    /** Taps share without the permission and answers the request as the permission screen would. */
    private void shareAnswering(int answer) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppTest.card(list, 0).findViewById(R.id.btnShare).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // The names and results arrays pair by index, so the single answer applies to
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
    }

    @Test
    public void shareAsksForStorageFirstAndToastsWhenRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFeed();
        shareAnswering(PackageManager.PERMISSION_DENIED);
        assertEquals("Please provide permission for sharing!", ShadowToast.getTextOfLatestToast());
        // After a refusal only the toast appears, and no send intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Nothing grants the permission in between, so this tap requests it again, and the GRANTED
        // answer alone must let the share go on.
        shareAnswering(PackageManager.PERMISSION_GRANTED);
        assertSharedTo(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareMoreGoesThroughTheChooserToShareChosenReceiver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFeed();
        // Called on the fragment directly, with the card view and position 0, instead of through a
        // tap.
        tab().onShareMoreClick(AppTest.card(list, 0).findViewById(R.id.card_view), 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharedTo(chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        // Android 15 keeps the chooser's result sender under this key.
        IntentSender callback = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        Intent picked = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("org.example.mail", "org.example.mail.Send"));
        // Sending the chooser's IntentSender with a picked component acts as the user choosing an
        // app, and the idle below then delivers the broadcast it fires.
        callback.sendIntent(activity, 0, picked, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent heard = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(ShareChosenReceiver.class.getName(), heard.getComponent().getClassName());
        assertEquals("org.example.mail", heard.<ComponentName>getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT).getPackageName());
        // Exactly one receiver in the manifest must match the broadcast, so it reaches only
        // ShareChosenReceiver.
        assertEquals(1, activity.getPackageManager().queryBroadcastReceivers(heard, 0).size());
    }
}
