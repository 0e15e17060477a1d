/*
 * Robolectric tests of the Setting screen. The first test seeds preferences, checks that the
 * screen shows them, changes its controls and saves. It then checks the stored values, the topic
 * subscription, the default locale, the result code and that the screen finishes. The second test
 * checks that an empty or too-long currency is refused and nothing is saved. The default locale is
 * restored after each test because a successful save changes it.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

public class SettingTest extends AppTest {
    /**
     * Captured when the test instance is built, before the test runs, so that restoreLocale can
     * undo the language switch that a save makes.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void saveStoresTheValuesUnitLabelsAndLanguage() {
        // Fuel metric 2 is expected to show as ImpG. The notification toggle is expected to start
        // checked too, although no notification key is seeded.
        prefs().edit().putString("currency", "RS").putInt("fuelmetric", 2).putString("tipsnoti", "true").commit();
        Setting screen = start(Setting.class);
        assertEquals("RS", text(screen, R.id.currency));
        Spinner fuel = screen.findViewById(R.id.fuelmetric);
        assertEquals("ImpG", fuel.getSelectedItem());
        ToggleButton notification = screen.findViewById(R.id.notification);
        ToggleButton tips = screen.findViewById(R.id.tipsnoti);
        assertTrue(notification.isChecked() && tips.isChecked());

        ((EditText) screen.findViewById(R.id.currency)).setText("USD");
        fuel.setSelection(1);
        ((Spinner) screen.findViewById(R.id.lengthmetric)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.language)).setSelection(1);
        notification.setChecked(false);
        // Turning notification off also unchecks tips before save is clicked, and the later
        // tipsnoti and topic assertions rely on that link.
        assertFalse(tips.isChecked());
        screen.findViewById(R.id.save).performClick();

        assertEquals("Setting Saved", toast());
        assertEquals("USD", prefs().getString("currency", null));
        // Fuel index 1 and length index 2 are expected to be stored as the labels Gal and Nuti,
        // not as positions, while language is stored as an int.
        assertEquals("Gal", prefs().getString("volumemetric", null));
        assertEquals("Nuti", prefs().getString("distancemetric", null));
        assertEquals(1, prefs().getInt("language", 0));
        assertEquals("false", prefs().getString("notification", null));
        assertEquals("false", prefs().getString("tipsnoti", null));
        // With tips off, the vetips topic must not be among the subscribed topics after the save.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("vetips"));
        assertEquals("ta", Locale.getDefault().getLanguage());
        assertEquals(100, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCurrencyOfNoneOrMoreThanFiveLettersStoresNothing() {
        Setting screen = start(Setting.class);
        // An empty currency and the six-letter "Dollar" both break the 1–5 letter rule. The fuel
        // change checks that the other edits on the screen are dropped too.
        for (String currency : new String[]{"", "Dollar"}) {
            ((EditText) screen.findViewById(R.id.currency)).setText(currency);
            ((Spinner) screen.findViewById(R.id.fuelmetric)).setSelection(1);
            screen.findViewById(R.id.save).performClick();
            assertEquals("Country Currency  - Max 5 Letters  allowed", toast());
        }
        // Neither attempt may store anything, not even the fuel unit, and the screen must stay
        // open.
        assertNull(prefs().getString("currency", null));
        assertNull(prefs().getString("volumemetric", null));
        assertFalse(screen.isFinishing());
    }
}
