/*
 * Drives the expense chooser and each entry screen through their fields, date pickers and save
 * button. Each test then checks the toast, the stored rows, the running totals, the per-vehicle
 * preference keys and the result code. An entry screen takes its type from the "etype" preference,
 * so entry() writes it before start. Totals are read through getExpenseCost with keys made of the
 * vehicle id and a type or "expensecost", e.g. id 1 and "Fuel" give "1Fuel".
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;

import com.peldelio.vehicleexpense.expense_entry.Expense_entry_fuel;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_insurance;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_service;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_withodo;
import com.peldelio.vehicleexpense.history.Vechicle_history_by_etype;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EntryTest extends AppTest {

    /**
     * setText fires the field's text watchers, which is how typing an odometer updates the
     * next-service suggestion.
     */
    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Clicking the field opens a DatePickerDialog; updateDate and the positive button hand the
     * picked year, 0-based month and day to the screen's listener.
     */
    private static void pick(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Written with commit before start so that onCreate reads the type.
     */
    private <T extends Activity> T entry(Class<T> screen, String type) {
        prefs().edit().putString("etype", type).commit();
        return start(screen);
    }

    private double total(int id, String key) {
        return db.getExpenseCost(id + key);
    }

    @Test
    public void chooserShowsTheTotalsAndOpensEachEntryScreenWithItsType() {
        int id = vehicle("two", "Pulsar");
        total(id, "Fuel");
        db.updateExpenseCost(id + "Fuel", 100.5);
        total(id, "expensecost");
        db.updateExpenseCost(id + "expensecost", 150.5);
        Expense_chooser chooser = start(Expense_chooser.class);
        assertEquals("Pulsar expense", text(chooser, R.id.bartext));
        // "RS" comes from vehicle(); a type with no stored total, such as Toll, shows "RS 0.0".
        assertEquals("RS 150.5", text(chooser, R.id.vcost));
        assertEquals("RS 100.5", text(chooser, R.id.fuelamount));
        assertEquals("RS 0.0", text(chooser, R.id.tollamount));
        int[] buttons = {R.id.fuel, R.id.service, R.id.insurance, R.id.waterwash, R.id.other};
        Class<?>[] screens = {Expense_entry_fuel.class, Expense_entry_service.class, Expense_entry_insurance.class,
                Expense_entry_withodo.class, Expense_entry_withodo.class};
        String[] types = {"Fuel", "Service", "Insurance", "WaterWash", "Other"};
        // Each button must store its type in "etype" and start its screen for a result; that
        // intent then builds the screen.
        for (int i = 0; i < buttons.length; i++) {
            chooser.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(chooser).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(types[i], prefs().getString("etype", null));
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            idle();
            // getGlobalVisibleRect returns false when no part of the save button is on screen; the
            // type names the failing screen.
            assertTrue(types[i], screen.findViewById(R.id.save).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void fuelEntrySavesItsRowsAddsToBothTotalsRoundedAndKeepsTheOdometer() {
        int id = vehicle("two", "Pulsar");
        total(id, "Fuel");
        db.updateExpenseCost(id + "Fuel", 0.1);
        Expense_entry_fuel screen = entry(Expense_entry_fuel.class, "Fuel");
        // A cost of 0.204 is saved as 0.2, which the toast and both totals show.
        fill(screen, R.id.cost, "0.204");
        fill(screen, R.id.odometerreading, "1500");
        fill(screen, R.id.fuelquantity, "3.456");
        fill(screen, R.id.comment, "full tank");
        screen.findViewById(R.id.save).performClick();
        assertEquals("Saved  0.2", toast());
        // A zero delta passes only if the sum is rounded after adding, since 0.1 + 0.2 in double
        // is 0.30000000000000004.
        assertEquals(0.3, total(id, "Fuel"), 0);
        assertEquals(0.2, total(id, "expensecost"), 0);
        assertEquals("1500", prefs().getString(id + "odometerreading", null));
        // The fuel quantity 3.456 is stored rounded to "3.46".
        assertEquals("3.46", db.getFuelEntries(id, "Fuel").get(0).get("Fuel"));
        assertEquals("full tank", db.getExpensesForVehicle(id).get(0).get("comment"));
        assertEquals("1500", db.getExpensesWithOdometer(id, "Fuel").get(0).get("odometerreading"));
        assertEquals(100, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void entryScreensRefuseAMissingOrOverLongCostAndTheirRequiredFields() {
        int id = vehicle("two", "Pulsar");
        Expense_entry_fuel fuel = entry(Expense_entry_fuel.class, "Fuel");
        fuel.findViewById(R.id.save).performClick();
        // An empty cost gives this message.
        assertEquals("Enter the Expense Cost/Price Correctly", toast());
        fill(fuel, R.id.cost, "123456789");
        fuel.findViewById(R.id.save).performClick();
        // A nine-digit cost is refused with the same message.
        assertEquals("Enter the Expense Cost/Price Correctly", toast());
        fill(fuel, R.id.cost, "50");
        fuel.findViewById(R.id.save).performClick();
        assertEquals("Enter the Fuel Quantity", toast());

        Expense_entry_service service = entry(Expense_entry_service.class, "Service");
        fill(service, R.id.cost, "50");
        service.findViewById(R.id.save).performClick();
        assertEquals("Enter the Next service Date And Meter ", toast());

        Expense_entry_insurance insurance = entry(Expense_entry_insurance.class, "Insurance");
        fill(insurance, R.id.cost, "50");
        insurance.findViewById(R.id.save).performClick();
        assertEquals("Enter the Insurance Expire Date", toast());

        Expense_entry generic = entry(Expense_entry.class, "Fine");
        generic.findViewById(R.id.save).performClick();
        assertEquals("Enter the Expense Cost/Price", toast());

        // A lone "." still counts as no quantity.
        fill(fuel, R.id.fuelquantity, ".");
        fuel.findViewById(R.id.save).performClick();
        assertEquals("Enter the Fuel Quantity", toast());
        for (Activity screen : new Activity[]{fuel, service, insurance, generic, entry(Expense_entry_withodo.class, "Toll")}) {
            fill(screen, R.id.cost, ".");
            screen.findViewById(R.id.save).performClick();
            // The generic screen's message lacks "Correctly", so the check compares only the
            // common start.
            assertTrue(toast(), toast().startsWith("Enter the Expense Cost/Price"));
        }

        // Nothing was saved: no expense rows, no total, no insurance expiry key.
        assertEquals(0, db.countExpensesForVehicle(id));
        assertEquals(0.0, total(id, "expensecost"), 0);
        assertNull(prefs().getString(id + "Insurance", null));
        // None of the screens finishes after a refused save.
        assertTrue(!fuel.isFinishing() && !service.isFinishing() && !insurance.isFinishing() && !generic.isFinishing());
    }

    @Test
    public void serviceEntrySuggestsTheNextServiceAndSavesThePickedDate() {
        int id = vehicle("two", "Pulsar");
        Expense_entry_service screen = entry(Expense_entry_service.class, "Service");
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.MONTH, 6);
        // The default next service date is six months ahead, in d/M/yyyy with a 1-based month and
        // a trailing space.
        assertEquals(ahead.get(Calendar.DATE) + "/" + (ahead.get(Calendar.MONTH) + 1) + "/" + ahead.get(Calendar.YEAR) + " ",
                text(screen, R.id.nextservicedate));
        fill(screen, R.id.odometerreading, "12000");
        // Typing 12000 suggests 17000, that is 5000 more.
        assertEquals("17000", text(screen, R.id.nextserviceodometer));
        fill(screen, R.id.nextserviceodometer, "16000");
        pick(screen, R.id.nextservicedate, 2027, Calendar.MARCH, 10);
        // Calendar.MARCH is 2, so the 0-based month from the picker shows as 3.
        assertEquals("10/3/2027 ", text(screen, R.id.nextservicedate));
        fill(screen, R.id.cost, "300");
        screen.findViewById(R.id.save).performClick();
        // The 4000 KM is the next service odometer minus the current one: 16000 - 12000.
        assertEquals("Saved  300\n Next service  is on  4000 KM", toast());
        // The picked date is stored as dd-MMM-yyyy under the key id + "nextservicedate", and the
        // odometer under id + "nextserviceodo".
        assertEquals("10-Mar-2027", prefs().getString(id + "nextservicedate", null));
        assertEquals("16000", prefs().getString(id + "nextserviceodo", null));
        assertEquals("4000", db.getServiceEntries(id, "Service").get(0).get("nextservicekm"));
        assertEquals(300, total(id, "Service"), 0);
        assertEquals(100, shadowOf(screen).getResultCode());
    }

    @Test
    public void insuranceEntryStoresTheExpiryForTheReminder() {
        int id = vehicle("two", "Pulsar");
        Expense_entry_insurance screen = entry(Expense_entry_insurance.class, "Insurance");
        pick(screen, R.id.expdate, 2027, Calendar.JANUARY, 5);
        fill(screen, R.id.cost, "2500");
        screen.findViewById(R.id.save).performClick();
        // The expiry is kept both in the preferences under id + "Insurance" and in the row's
        // "Insurance" column.
        assertEquals("05-Jan-2027", prefs().getString(id + "Insurance", null));
        assertEquals("05-Jan-2027", db.getInsuranceEntries(id, "Insurance").get(0).get("Insurance"));
        // An insurance expense also shows up in the odometer query.
        assertEquals(1, db.getExpensesWithOdometer(id, "Insurance").size());
        assertEquals(2500, total(id, "expensecost"), 0);
    }

    @Test
    public void otherExpenseSavesWithoutAnOdometerAndKeepsTheStoredOne() {
        int id = vehicle("two", "Pulsar");
        // A stored reading of 900 must stay unchanged, because a save without an odometer doesn't
        // overwrite it.
        prefs().edit().putString(id + "odometerreading", "900").commit();
        Expense_entry_withodo screen = entry(Expense_entry_withodo.class, "Toll");
        // The date field starts with today in "d/M/yyyy " form, while the row stores it as
        // dd-MMM-yyyy.
        assertEquals(new SimpleDateFormat("d/M/yyyy ").format(Calendar.getInstance().getTime()), text(screen, R.id.date));
        fill(screen, R.id.cost, "40");
        screen.findViewById(R.id.save).performClick();
        assertEquals("Saved  40", toast());
        // The odometer column holds an empty string, not null.
        assertEquals("", db.getExpensesWithOdometer(id, "Toll").get(0).get("odometerreading"));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime()),
                db.getExpensesForVehicleType(id, "Toll").get(0).get("date"));
        assertEquals(40, total(id, "Toll"), 0);
        assertEquals(40, total(id, "expensecost"), 0);
        assertEquals("900", prefs().getString(id + "odometerreading", null));
    }

    @Test
    public void genericEntrySavesTheExpenseAndTotalsAndOpensTheTypeHistory() {
        int id = vehicle("two", "Pulsar");
        Expense_entry screen = entry(Expense_entry.class, "Fine");
        fill(screen, R.id.cost, "12.345");
        screen.findViewById(R.id.save).performClick();
        // 12.345 is rounded to 12.35 in the toast, the row and both totals.
        assertEquals("Saved  12.35", toast());
        assertEquals("12.35", db.getExpensesForVehicleType(id, "Fine").get(0).get("expensecost"));
        assertEquals(12.35, total(id, "Fine"), 0);
        assertEquals(12.35, total(id, "expensecost"), 0);
        // The history button opens the type history for a result.
        screen.findViewById(R.id.history).performClick();
        assertEquals(Vechicle_history_by_etype.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
