/*
 * Receives Firebase Cloud Messaging messages, logs their sender, data and notification body, then
 * turns the notification part into a system notification. onMessageReceived does the logging and
 * hands every message to sendNotification, which returns early for messages without a notification
 * payload. Existing notifications are cancelled and the new one is posted under a fixed id, so
 * after each message at most one of this app's notifications is showing.
 */
package com.br.lorlarex.services;

import android.app.NotificationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.br.lorlarex.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService  extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Group key attached to each notification this service builds.
     */
    static final String GROUP_WOA = "woa_msg";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.i("RemoteMessage : -->",remoteMessage.toString());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.i(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Called for every message; data-only messages are filtered out inside sendNotification.
        sendNotification(remoteMessage);
    }


    private void sendNotification(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload to display
        if (remoteMessage.getNotification() == null) {
            return;
        }
        NotificationManager notification_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri sound_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(this)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(sound_uri)
                .setGroup(GROUP_WOA);

        // Both branches set the same small icon; only Lollipop and later also get the accent color
        // from colorPrimary.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notification_builder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            notification_builder.setSmallIcon(R.mipmap.ic_launcher);
            notification_builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Clearing first and reusing id 0 means a new message replaces the previous notification
        // rather than stacking beside it.
        notification_manager.cancelAll();
        notification_manager.notify(0, notification_builder.build());
    }




}
