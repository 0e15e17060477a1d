/*
 * Starts the Receiver service and checks the notification it posts under id 668: its title, its
 * text, and that its content intent opens the splash screen.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.peldelio.vehicleexpense.test.Receiver;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReceiverTest extends AppTest {

    @Test
    public void questionnaireServicePostsItsNotification() {
        // Only create() is run, so the notification is expected to be posted while the service is
        // being created.
        Robolectric.buildService(Receiver.class).create();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(668);
        assertEquals("Take Questionnaire", shadowOf(notification).getContentTitle().toString());
        assertEquals("Take questionnaire for Duke Mood Study.", shadowOf(notification).getContentText().toString());
        assertEquals(splashscreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
