package com.garvira.incitiestestapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.PlayerView;
import com.garvira.incitiestestapp.adapters.FeedAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would against the stub server: each test writes its own data file,
 * starts the server on it and launches the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String IMAGE = "http://127.0.0.1:18089/img/00897B.png";
    protected File dataFile;
    protected ApiServer server;
    protected JSONObject data;

    @Before
    public void startServer() throws Exception {
        FeedAdapter.viewShare = null;
        // As on a device, the public folders such as Pictures sit in the external storage root.
        // FileProvider keeps the roots it found in an earlier test's folders, so it looks again.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        dataFile = File.createTempFile("stub", ".json");
        data = new JSONObject()
                .put("FacebookApp", "app").put("FacebookSecret", "secret").put("WordCount", "4").put("pageSize", 3)
                .put("places", new JSONObject().put("Delhi", new JSONObject()
                        .put("Delhi", "f-delhi").put("Haryana", "f-haryana").put("India", "f-india").put("Viral", "f-viral")))
                .put("pages", new JSONObject()
                        .put("pg1", page("City Desk", "About the city desk"))
                        .put("pg2", page("Quiet Page", "undefined")))
                .put("posts", new JSONArray());
        server = new ApiServer(dataFile, ApiServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
        dataFile.delete();
    }

    static JSONObject page(String title, String about) throws Exception {
        return new JSONObject().put("title", title).put("image", "http://127.0.0.1:18089/img/3949AB.png")
                .put("about", about).put("facebook_id", "fb-" + title.length());
    }

    /** Adds a post to the data; minutes is how long ago it was published. */
    protected JSONObject post(String uuid, String feed, String page, String title, String source, String type,
                              String image, int likes, int minutes) throws Exception {
        JSONObject post = new JSONObject().put("uuid", uuid).put("feed", feed).put("page", page).put("title", title)
                .put("description", "<b>About</b> " + title).put("time", indiaTime(minutes))
                .put("link", "http://example.org/" + uuid).put("image", image).put("width", "720")
                .put("height", "400").put("likes", likes).put("source", source).put("type", type)
                .put("facebook_post_id", "fbp-" + uuid).put("video", "http://127.0.0.1:18089/media/" + uuid + ".mp4");
        data.getJSONArray("posts").put(post);
        return post;
    }

    static String indiaTime(int minutesAgo) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new java.util.Date(System.currentTimeMillis() - minutesAgo * 60000L));
    }

    protected void save() throws Exception {
        Files.write(dataFile.toPath(), data.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    protected JSONObject saved() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    /** Waits until the server has kept this many likes for the first post. */
    protected void waitForSavedLikes(int likes) throws InterruptedException {
        waitFor(likes + " likes at the API", () -> {
            try {
                return saved().getJSONArray("posts").getJSONObject(0).getInt("likes") == likes;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Saves the data, starts the server and launches the app from its launcher entry. */
    protected MainActivity launch() throws Exception {
        save();
        server.start();
        return launchOnly(null);
    }

    protected MainActivity launchOnly(Intent extras) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    /** Idles the main looper, letting real time pass for Volley and Picasso, until done is true. */
    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets pending requests and animations run for a while. */
    protected static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static RecyclerView feed(Activity activity) {
        return activity.findViewById(R.id.post_recycler);
    }

    /** Waits for the first tab's first page. */
    protected static RecyclerView firstPage(Activity activity) throws InterruptedException {
        waitFor("first page", () -> feed(activity) != null && feed(activity).getAdapter().getItemCount() > 0);
        return feed(activity);
    }

    /** Scrolls the card at position into view and returns it. */
    protected static View card(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor("card " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the image of the video card at position and opens the player it starts. */
    protected static PlayerView openPlayer(Activity activity, RecyclerView list, int position) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(card(list, position).findViewById(R.id.ivFeedCenter), 1);
        waitFor("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerView.class, started).setup().get();
    }

    /** Alive Volley dispatcher threads: each running request queue holds five. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** Destroys the screen and waits until no more Volley threads run than before it opened. */
    protected static void destroyAndWaitForItsQueue(Activity screen, long threadsBefore) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        waitFor("the screen's request queue to stop", () -> volleyThreads() <= threadsBefore);
    }

    /** Where ScreenshotSharer saves the card it shares. */
    protected static File screenshot() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + ".png");
    }

    /** The share grants reading its stream, and the stream opens to the saved screenshot. */
    protected static void assertSharesTheScreenshot(Intent sent) throws IOException {
        File png = screenshot();
        assertTrue(png.length() > 0);
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream stream = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(png.length(), stream.readAllBytes().length);
        }
    }

    /** A single tap or double tap as the touch screen would send it. */
    protected static void tap(View view, int taps) throws InterruptedException {
        for (int i = 0; i < taps; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        settle(500);
    }
}
