/*
 * Tests MainActivity through the AppTest helpers. It covers: the currency taken from the country
 * or typed in; the add-vehicle dialog and its checks; the newest-first vehicle list; launch
 * reminders; menu intents and their failure toast; the rating prompt; and double-back exit. A
 * refused input is expected to bring up a new dialog, which is checked by comparing dialog
 * instances.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivityTest extends AppTest {

    /**
     * Picks a spinner position and types a name, then presses the positive button. Position 0 is
     * the choice the tests expect to be refused as "no type". The dialog is returned so callers
     * can check that a different one appears afterwards.
     */
    private static Dialog addVehicle(int type, String name) {
        Dialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.vehicleadd)).setSelection(type);
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    @Test
    public void knownCountrySetsCurrencyAndEmptyListAsksForAVehicle() {
        country("in");
        start(MainActivity.class);
        assertEquals("RS", prefs().getString("currency", null));
        assertEquals(R.id.vehicleadd, dialog().findViewById(R.id.vehicleadd).getId());
    }

    @Test
    public void unknownCountryAsksForACodeUntilOneOfOneToFiveLetters() {
        country("fr");
        start(MainActivity.class);
        Dialog ask = dialog();
        // OK with an empty code is refused: a toast appears, nothing is stored and a new dialog is
        // shown.
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter your Country Currency Code - Max 5 Letters  allowed", toast());
        assertNull(prefs().getString("currency", null));
        Dialog again = dialog();
        assertNotSame(ask, again);
        ((EditText) again.findViewById(R.id.currency)).setText("EURO");
        click(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("EURO", prefs().getString("currency", null));
    }

    @Test
    public void addVehicleStoresItWithAZeroTotal() {
        country("in");
        MainActivity main = start(MainActivity.class);
        addVehicle(1, "Pulsar");
        assertEquals("Vechicle Pulsar added", toast());
        assertEquals(1, db.countVehicles());
        ListView list = main.vehicleList;
        View row = row(list, 0);
        assertEquals("Pulsar", text(row, R.id.vehiclename));
        assertEquals("RS 0.0", text(row, R.id.amount));
    }

    @Test
    public void addVehicleRefusesNoTypeNoNameAndALongName() {
        country("in");
        start(MainActivity.class);
        addVehicle(0, "Pulsar");
        assertEquals("Select Vehicle Type", toast());
        addVehicle(1, "");
        assertEquals("Enter the Vechicle Name.", toast());
        // Sixteen letters, one more than the 15-letter limit.
        Dialog last = addVehicle(1, "ABCDEFGHIJKLMNOP");
        assertEquals("Vehicle name Max 15 Letters", toast());
        assertEquals(0, db.countVehicles());
        assertNotSame(last, dialog());
    }

    @Test
    public void listShowsNewestFirstWithImageAndTotalAndOpensTheChooser() {
        int first = vehicle("two", "Pulsar");
        int second = vehicle("four", "Swift");
        db.getExpenseCost(second + "expensecost");
        db.updateExpenseCost(second + "expensecost", 250.5);
        MainActivity main = start(MainActivity.class);
        View top = row(main.vehicleList, 0);
        assertEquals("Swift", text(top, R.id.vehiclename));
        assertEquals("RS 250.5", text(top, R.id.amount));
        assertEquals(R.drawable.car, shadowOf(((android.widget.ImageView) top.findViewById(R.id.image))
                .getDrawable()).getCreatedFromResId());
        View below = row(main.vehicleList, 1);
        assertEquals("Pulsar", text(below, R.id.vehiclename));
        // Tapping a row is expected to store that vehicle's id and name in preferences and then
        // open the chooser.
        below.findViewById(R.id.layout).performClick();
        assertEquals(Expense_chooser.class.getName(), started(main));
        assertEquals(first, prefs().getInt("vid", 0));
        assertEquals("Pulsar", prefs().getString("vname", null));
    }

    /**
     * Builds a date the given number of days from now in the dd-MMM-yyyy form the stored dates
     * use, with the default locale.
     */
    private static String daysAhead(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return new SimpleDateFormat("dd-MMM-yyyy").format(date.getTime());
    }

    /**
     * Resets "inoti" to "no" and clears earlier alerts, so the returned title (or null) comes from
     * this launch alone.
     */
    private String reminder() {
        prefs().edit().putString("inoti", "no").commit();
        ShadowAlertDialog.reset();
        start(MainActivity.class);
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getTitle().toString();
    }

    @Test
    public void remindersFollowTheInsuranceDateServiceDateAndOdometerOnceALaunch() {
        int id = vehicle("two", "Pulsar");
        // Each value starts just outside its reminder range: insurance in 21 days, service date in
        // 16 days, odometer 4899 against 5000. No alert is expected.
        prefs().edit().putString(id + "Insurance", daysAhead(21)).putString(id + "nextservicedate", daysAhead(16))
                .putString(id + "odometerreading", "4899").putString(id + "nextserviceodo", "5000").commit();
        assertNull(reminder());
        assertEquals("no", prefs().getString("inoti", null));

        // 4900 is 100 short of the next service reading, which brings the odometer reminder in.
        prefs().edit().putString(id + "odometerreading", "4900").commit();
        assertEquals("Pulsar  Service  is on 5000.", reminder());
        assertEquals("yes", prefs().getString("inoti", null));

        prefs().edit().putString(id + "nextservicedate", daysAhead(15)).commit();
        // With the service date 15 days away, its reminder takes the place of the odometer one.
        assertEquals("Pulsar  Service date is on " + daysAhead(15) + ".", reminder());

        prefs().edit().putString(id + "Insurance", daysAhead(20)).commit();
        // With all three due, the insurance reminder is the one shown.
        assertEquals("Insurance for   Pulsar Expires on " + daysAhead(20) + "  !!!", reminder());

        // "inoti" is left at "yes" by the last reminder, so this launch shows no alert.
        ShadowAlertDialog.reset();
        start(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateMoreAppsAndShareStartTheirIntentsAndAFailureSaysSo() {
        vehicle("two", "Pulsar");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.rateus);
        assertEquals(Uri.parse("market://details?id=com.peldelio.vehicleexpense"), shadowOf(main).getNextStartedActivity().getData());
        assertEquals("yes", prefs().getString("RATED", null));
        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // checkActivities(true) makes startActivity fail when no activity can handle the intent,
        // which triggers the failure toast.
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.moreapps);
        assertEquals("Unable to Connect Try Again...", toast());
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.rateus);
        assertEquals("Unable to Connect Try Again...", toast());
        // A failed rating attempt sets RATED back to "no".
        assertEquals("no", prefs().getString("RATED", null));
    }

    @Test
    public void backAtTheFiftiethLaunchAsksForARating() {
        vehicle("two", "Pulsar");
        // An open count of 50 is the value at which back shows the rating prompt.
        prefs().edit().putInt("opencount", 50).commit();
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        android.app.AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate the App", shadowOf(rate).getTitle().toString());
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.peldelio.vehicleexpense"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        vehicle("two", "Pulsar");
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals(" Please click Back again to exit", toast());
        assertTrue(!main.isFinishing());
        // The first press armed a two-second window. Sleeping 2100 ms lets it expire, so the next
        // press only arms it again and the one after it exits.
        SystemClock.sleep(2100);
        idle();
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
