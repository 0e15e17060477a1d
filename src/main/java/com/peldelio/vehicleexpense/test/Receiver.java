/*
 * Service that, when created, posts a high-priority notification which dismisses itself when
 * tapped and opens the splash screen. It offers no binding.
 */
package com.peldelio.vehicleexpense.test;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.peldelio.vehicleexpense.R;
import com.peldelio.vehicleexpense.splashscreen;

public class Receiver extends Service {
    public Receiver() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {


        Intent result = new Intent(this,splashscreen.class);
        // The notification reuses the same id, 668, so a second onCreate replaces the notification
        // that is showing instead of adding another one.
        PendingIntent pending = PendingIntent.getActivity(this, 668, result, 0);

        // The vibration pattern waits 0 ms, then vibrates for 300 ms.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.bwvelogo)
                .setContentTitle("Take Questionnaire")
                .setContentText("Take questionnaire for Duke Mood Study.")
                .setVibrate(new long[] { 0, 300, 0 }).setAutoCancel(true);
        builder.setContentIntent(pending);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        // Post a notification to prompt the user
        NotificationManager notificationMgr = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.notify(668,
                builder.build());

    }
}
