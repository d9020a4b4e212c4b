/*
 * Turns each incoming GCM push into one system notification. onMessageReceived takes the "message"
 * string from the push data and passes it to createNotification. That method splits off an
 * optional ticket id, chooses the screen to open from the login state, wraps the intent in a
 * pending intent and posts the notification under a fixed id.
 */
package com.mibetec.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.complainStatus.ComplaintStatusActivity;
import com.mibetec.login.MainActivity;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmMessageHandler  extends GcmListenerService{

    /**
     * Serves as both the pending-intent request code and the notification id. A new push therefore
     * replaces the shown notification, and FLAG_UPDATE_CURRENT gives the existing pending intent
     * the new extras.
     */
    public static final int MESSAGE_NOTIFICATION_ID = 435345;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        // A push with no message has nothing to show.
        if (message != null) {
            createNotification(from,message);
        }
    }

    private void createNotification(String title,String body) {
        Context context = getBaseContext();
        // Message format: "<text>##<ticketId>"
        String[] data_msg = body.split("##");
        // String.split drops trailing empty strings, so "Done##T42" gives ticket "T42" but
        // "Done##" gives one element and no ticket. Text after a second "##" is ignored.
        Intent notificationIntent;
        if (AppCommon.isLogin(getApplicationContext()))
            notificationIntent = new Intent(context, ComplaintStatusActivity.class);
        else
            notificationIntent = new Intent(context, MainActivity.class);
        // A body without "##" names no ticket, so the screen opens without one.
        if (data_msg.length > 1) {
            notificationIntent.putExtra("ticketId",data_msg[1]);
        }
        notificationIntent.putExtra("clicked","Notification Clicked");
        // Reuses the target activity if it is already on top and closes any activities above it,
        // instead of stacking another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context,MESSAGE_NOTIFICATION_ID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Only the text before "##" is shown, under a fixed title. Auto-cancel removes the
            // notification once it is tapped.
            NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("My City My Pride")
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(data_msg[0]));
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());
    }
}
