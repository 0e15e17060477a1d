/*
 * Runs the splash screen with plain Robolectric, setting the "VE" preferences and the telephony
 * country itself. Each test checks one launch: the open count rises by one, stored flags are
 * reset, and topic subscriptions depend on the open count and currency. The first test also checks
 * that MainActivity is started and the splash finishes.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchCountsResetsSubscribesAndOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("VE", 0);
        // Each value is the opposite of what a launch should write, so every change can be seen: 3
        // becomes 4, "yes" becomes "no", "done" becomes "notdone".
        prefs.edit().putString("inoti", "yes").putString("updatedb", "done").putInt("opencount", 3).commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");

        splashscreen splash = Robolectric.buildActivity(splashscreen.class).create().get();

        assertEquals(4, prefs.getInt("opencount", 0));
        assertEquals("no", prefs.getString("inoti", null));
        assertEquals("notdone", prefs.getString("updatedb", null));
        // containsAll is used because topics subscribed earlier in the same process may still be
        // in the set.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(
                java.util.Arrays.asList("ALLVENOTIFICATION", "VETIPS", "vein")));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlyTheFirstFiftyOneLaunchesSubscribeAndRsopAddsItsTopic() {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Clearing every subscription first means the set checked later holds only what this
        // launch added.
        for (String topic : messaging.getSubscribedTopics()) {
            messaging.unsubscribeFromTopic(topic);
        }
        // A count of 51 is one past the launches that subscribe to the general topics, so only the
        // "versop" topic for the RSOP currency is expected, while the count still rises to 52.
        app.getSharedPreferences("VE", 0).edit().putInt("opencount", 51).putString("currency", "RSOP").commit();
        Robolectric.buildActivity(splashscreen.class).create();
        assertEquals(java.util.Collections.singleton("versop"), messaging.getSubscribedTopics());
        assertEquals(52, app.getSharedPreferences("VE", 0).getInt("opencount", 0));
    }
}
