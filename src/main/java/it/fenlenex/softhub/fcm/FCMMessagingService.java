/*
 * Receives Firebase Cloud Messaging data pushes and turns each one into a system notification.
 * onMessageReceived hands the message to NotificationUtils, which picks a title, body and launch
 * Intent from the "type" data field; when it yields no model, the push is dropped.
 * sendNotification wraps that Intent in a PendingIntent, makes sure channel "0" exists on API 26
 * and up, then builds the notification and posts it. onNewToken only logs the refreshed
 * registration token.
 */
package it.fenlenex.softhub.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.fenlenex.softhub.R;

import java.util.Random;

public class FCMMessagingService extends FirebaseMessagingService {
    public static final String NOTIFICATION_MESSAGE = "notificationMessage";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("onMessageReceived", "onMessageReceived ");
        NotificationUtils notificationUtils = new NotificationUtils(remoteMessage, this);
        NotificationUtils.NotificationModel notificationModel = notificationUtils.getNotificationModel();
        // unknown message types produce no model
        if (notificationModel == null) {
            return;
        }
        // A null title becomes an empty string, but the body is passed on unchanged and may be
        // null.
        sendNotification(notificationModel.getTitle() == null ? "" : notificationModel.getTitle() , notificationModel.getMessage(), notificationModel.getIntentToOpen());
    }

    private void sendNotification(String title, String messageBody, Intent intentToOpen) {
        Log.e("onMessageReceived", "onMessageReceived " + messageBody);
        Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);

        // The request code comes from getUniqueNumber so that separate pushes rarely share a
        // PendingIntent. With FLAG_UPDATE_CURRENT, a matching one would have its extras replaced
        // by this Intent's extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(FCMMessagingService.this, getUniqueNumber(), intentToOpen, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is created only the first time. Android keeps a channel's vibration
            // settings once it exists, so editing them here does not change an already-installed
            // channel.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel("0");
            if(mChannel == null){
                mChannel = new NotificationChannel("0", "Chanel", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
                mNotificationManager.createNotificationChannel(mChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(this, "0")
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(messageBody)
                    .setLargeIcon(icon)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{100,200,300,400,500,400,300,200,400});

        } else {
            // Below API 26 the channel id is ignored, and the defaults and priority set here
            // decide how the notification alerts.
            notificationBuilder = new NotificationCompat.Builder(this, "0")
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100,200,300,400,500,400,300,200,400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        // The notification id is a second random draw, separate from the request code; a repeated
        // id replaces the notification already shown under it.
        mNotificationManager.notify(getUniqueNumber(), notificationBuilder.build());
    }

    /**
     * nextInt(8999) gives 0..8998, so the result lies in 1000..9998, and two calls can return the
     * same value.
     */
    private int getUniqueNumber(){
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("FCM TOKEN", "FCM TOKEN " + s);
    }
}
