/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the post fields from the message data, formats the publish time and downloads the image, then
 * hands everything to sendNotification. sendNotification builds a notification whose tap opens
 * MainActivity with those fields as extras. On Android O and later it creates the channel before
 * posting.
 */
package com.garvira.incitiestestapp.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.others.WPTime;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the image fetched for the latest message; each message overwrites it, and it is null
     * when that download failed.
     */
    Bitmap bitmap;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each value is read from the data payload by key; an absent key yields null, and that
        // null is passed on as the matching intent extra.
        String message=remoteMessage.getData().get("message");
        String imageUri=remoteMessage.getData().get("image");
        String  AnotherActivity=remoteMessage.getData().get("AnotherActivity");
        String id=remoteMessage.getData().get("id");
        String facebook_post_id=remoteMessage.getData().get("facebook_post_id");
        String post_pub_time=null;
        // A missing or unparsable post_pub_time is caught here and leaves post_pub_time null, so
        // the notification is still shown.
        try {
            post_pub_time = new WPTime().toTimeAgo(remoteMessage.getData().get("post_pub_time"));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // A missing or non-numeric post_like skips the message, so no notification is shown for it.
        int post_like;
        try {
            post_like=Integer.parseInt(remoteMessage.getData().get("post_like"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        String page_title=remoteMessage.getData().get("page_title");
        String page_uuid=remoteMessage.getData().get("page_uuid");
        String page_thumb=remoteMessage.getData().get("page_thumb");
        String page_about=remoteMessage.getData().get("page_about");
        String post_type=remoteMessage.getData().get("post_type");
        // Blocking download; a null or unreachable image URL gives a null bitmap, and the
        // notification is still posted.
        bitmap = getBitmapfromUrl(imageUri);
        sendNotification(message,bitmap,AnotherActivity,id,facebook_post_id,post_pub_time,post_like,page_uuid,page_title,page_thumb,page_about,post_type);
    }
    private void sendNotification(String messageBody,Bitmap image,String  AnotherActivity,String id,String facebook_post_id,String post_pub_time,int post_like,String page_uuid,String page_title,String page_thumb,String page_about,String post_type) {

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon);
        // NEW_TASK together with CLEAR_TASK makes the tap start MainActivity in a fresh task,
        // clearing any activities that task held. The message body travels under the "title" key.
        Intent mainActivity = new Intent(this, MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainActivity.putExtra("AnotherActivity",  AnotherActivity);
        mainActivity.putExtra("id",id);
        mainActivity.putExtra("facebook_post_id",facebook_post_id);
        mainActivity.putExtra("post_pub_time",post_pub_time);
        mainActivity.putExtra("post_like",post_like);
        mainActivity.putExtra("title",messageBody);
        mainActivity.putExtra("page_uuid",page_uuid);
        mainActivity.putExtra("page_title",page_title);
        mainActivity.putExtra("page_thumb",page_thumb);
        mainActivity.putExtra("page_about",page_about);
        mainActivity.putExtra("post_type",post_type);
        // The request code is the current time in milliseconds, truncated to int, so each
        // notification gets its own PendingIntent with its own extras rather than matching an
        // earlier one; FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,(int) System.currentTimeMillis(), mainActivity,PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id is the decimal text of the app_name resource id; the channel created
        // below uses the same text, so the two match.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,String.valueOf(R.string.app_name))
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(messageBody)
                .setColor(Color.parseColor("#F15A29"))
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                .setAutoCancel(true)
                .setChannelId(String.valueOf(R.string.app_name))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating one whose id already exists is allowed,
            // so this runs for every message. The time-based notification id adds a new
            // notification instead of replacing the last one.
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(R.string.app_name),getString(R.string.app_name),NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify((int)System.currentTimeMillis(), notificationBuilder.build());
        }else{
            notificationManager.notify((int)System.currentTimeMillis(), notificationBuilder.build());
        }


    }

    /**
     * Opens an HTTP connection to imageUrl and decodes the body as a bitmap. Any exception,
     * including a null or malformed URL, is logged and gives null; decodeStream also returns null
     * for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // Disconnecting closes the stream too, whether decoding worked or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


}
