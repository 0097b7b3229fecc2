/*
 * Captures a feed item's view as a PNG and shares it. takeScreenShotOfView makes two marker views
 * visible so they appear in the capture, copies the view's drawing cache into the bitmap field,
 * hides the markers again, and calls saveScreenshot. saveScreenshot writes the PNG to the public
 * Pictures folder, has the media scanner index it, and sends it either through a chooser or
 * straight to WhatsApp, depending on the from string given to the constructor.
 */
package com.garvira.incitiestestapp.others;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.receiver.ShareChosenReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;

public class ScreenshotSharer {

    private Context context;
    /**
     * Capture taken by takeScreenShotOfView and read by saveScreenshot.
     */
    private Bitmap bitmap;
    /**
     * Selects the share path: "share_more_click" or "shares_click"; any other value saves the file
     * but shares nothing.
     */
    private String checkfrom;
    private boolean newTask;

    /**
     * When newTask is true, the WhatsApp intent is started with FLAG_ACTIVITY_NEW_TASK, which a
     * context that is not an Activity requires.
     */
    public ScreenshotSharer(Context c,  boolean newTask, String from) {

        this.checkfrom = from;
        this.context = c;
        this.newTask = newTask;
    }

    public void takeScreenShotOfView(View view) {

        // The two marker views are visible only during the capture and are hidden again on both
        // the success and the failure path.
        View viewToUse = view.findViewById(R.id.s_textView2);
        viewToUse.setVisibility(View.VISIBLE);
        viewToUse = view.findViewById(R.id.s_imageView);
        viewToUse.setVisibility(View.VISIBLE);

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        try {
            // Copying lets the capture outlive disabling the drawing cache below. A null cache
            // makes this throw, and the catch hides the markers and shows a toast.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
        }catch (Exception e){
            viewToUse = view.findViewById(R.id.s_textView2);
            viewToUse.setVisibility(View.INVISIBLE);
            viewToUse = view.findViewById(R.id.s_imageView);
            viewToUse.setVisibility(View.INVISIBLE);
            Toast.makeText(context,"this post can't share",Toast.LENGTH_SHORT).show();
        }
        view.setDrawingCacheEnabled(false);

        if(bitmap!=null){

            viewToUse = view.findViewById(R.id.s_textView2);
            viewToUse.setVisibility(View.INVISIBLE);
            viewToUse = view.findViewById(R.id.s_imageView);
            viewToUse.setVisibility(View.INVISIBLE);
            Log.d("Hello3","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
            saveScreenshot();
        }

    }

    /**
     * Writes the bitmap as Pictures/<fileName>.png and returns that file. The caller always passes
     * the app name, so each share overwrites the previous image. It throws if the folder cannot be
     * created or the write fails.
     */
    public File saveScreenshotToPicturesFolder(Context context, Bitmap bitmapm, String fileName) throws Exception {
        Log.d("Hello8","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
        File shareFile = getOutputMediaFile(fileName);
        if (shareFile == null) {
            throw new NullPointerException("Error creating media file, check storage permissions!");
        }
        Log.d("Hello9","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));

        FileOutputStream fOut = new FileOutputStream(shareFile);
        Log.d("Hello10","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));

        try {
            // PNG is lossless, so the quality value 90 has no effect; the finally closes the
            // stream even if compression throws.
            bitmapm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            Log.d("Hello11","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
        } finally {
            fOut.close();
        }

        // Registers the file with the media store so gallery apps can list it; the scan runs
        // asynchronously with no callback.
        MediaScannerConnection.scanFile(context,
                new String[]{shareFile.getPath()},
                new String[]{"image/png"}, null);
        Log.d("Hello13","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
        return shareFile;
    }
    /**
     * Returns null only when the Pictures folder is missing and cannot be created; the file itself
     * is created later by the FileOutputStream.
     */
    private File getOutputMediaFile(String fileName) {
        Log.d("Hello12","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String mImageName =  fileName + ".png";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }

    private void saveScreenshot() {
        try {
            Log.d("Hello5","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
            File shareFile = saveScreenshotToPicturesFolder(context, bitmap, context.getString(R.string.app_name));

            Intent intent = new Intent();

            // A null checkfrom throws here and is caught below, after the file has already been
            // written.
            switch (checkfrom) {
                case "share_more_click":
                    Log.d("Hello6","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message) + "\n" + context.getString(R.string.playstore_url));
                    intent.setType("text/plain");
                    // A content URI from the app's FileProvider. Starting a send moves the stream
                    // into the intent's ClipData and grants the receiving app read access to it.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareFile));
                    intent.setType("image/*");
                    // The chooser that reports the chosen target through an IntentSender needs API
                    // 22; on older versions the send intent starts directly with no chooser.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                        // create intent to receive broadcast
                        Intent receiver = new Intent(context, ShareChosenReceiver.class);
                        // create pending intent to broadcast
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_CANCEL_CURRENT);
                        intent = Intent.createChooser(intent, "Share via...", pendingIntent.getIntentSender());
                    }
                    context.startActivity(intent);
                    break;
                case "shares_click":
                    Log.d("Hello7","ShareClicked"+DateFormat.getDateTimeInstance().format(new Date()));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message) + "\n" + context.getString(R.string.playstore_url));
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareFile));
                    intent.setType("image/*");

                    // Limits the send to WhatsApp; if it is not installed, startActivity throws
                    // ActivityNotFoundException, which the catch only logs.
                    intent.setPackage("com.whatsapp");

                    if (!newTask){
                        context.startActivity(intent);
                    } else{
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
