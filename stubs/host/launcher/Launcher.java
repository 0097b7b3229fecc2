/*
 * Stand-in for Android's launcher and device: starts the stub API server on a data file, starts
 * the app's launcher activity (the manifest's MAIN/LAUNCHER entry) in Robolectric, lets `places`
 * and the first feed page arrive, prints what the screen shows and writes a PNG of it to target/.
 * Run: mvn -q test-compile exec:exec@start [-Dstart.data=FILE]
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garvira.incitiestestapp.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

public class Launcher {
    public static void main(String[] args) {
        // A system property, since Robolectric loads Device in a class loader of its own.
        System.setProperty("start.data", args.length > 0 ? args[0] : "stubs/sample.json");
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The screen never filled: " + failure.getMessage());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The screen is fixed at 400 by 800 dp, whereas a real device has its own size.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h800dp")
    public static class Device {
        @Test
        public void launch() throws Exception {
            ApiServer server = new ApiServer(new File(System.getProperty("start.data")), ApiServer.DEFAULT_PORT);
            server.start();
            try {
                Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(main, launch).setup().get();
                TabLayout tabs = activity.findViewById(R.id.tablayout);
                View error = activity.findViewById(R.id.error_message_notify);
                RecyclerView list = null;
                // A device's launcher only starts the activity; this one polls for up to 20
                // seconds for a card or the error panel, and fails the run if no card came.
                for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    list = activity.findViewById(R.id.post_recycler);
                    if (error.getVisibility() == View.VISIBLE
                            || (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0)) {
                        break;
                    }
                    Thread.sleep(20);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                System.out.println("error panel: " + (error.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    names.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
                }
                System.out.println("tabs: " + names);
                if (list != null && list.getAdapter() != null) {
                    RecyclerView.Adapter adapter = list.getAdapter();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                        adapter.bindViewHolder(holder, i);
                        System.out.println(card(holder.itemView));
                    }
                }
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File("target/screen.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen: " + png.getAbsolutePath());
                if (list == null || list.getAdapter().getItemCount() == 0) {
                    throw new AssertionError("no card arrived; error panel " + (error.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
                }
            } finally {
                server.stop();
            }
        }

        private static String card(View card) {
            if (card.findViewById(R.id.card_view) == null) {
                return "  [loading footer]";
            }
            TextView title = card.findViewById(R.id.feedTitle);
            TextView text = card.findViewById(R.id.textTitle);
            TextSwitcher likes = card.findViewById(R.id.tsLikesCounter);
            String shown = text.getVisibility() == View.VISIBLE ? text.getText() + " (text card)"
                    : title.getVisibility() == View.VISIBLE ? title.getText().toString() : "(no title)";
            return "  " + ((TextView) card.findViewById(R.id.sourceTitle)).getText()
                    + " · " + ((TextView) card.findViewById(R.id.postTime)).getText()
                    + " · " + shown
                    + " · " + ((TextView) likes.getCurrentView()).getText();
        }
    }
}
