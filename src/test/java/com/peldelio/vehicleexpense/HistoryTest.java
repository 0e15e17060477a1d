/*
 * Tests the history screens against rows written directly through db. Each helper-made expense
 * goes into every per-type table and adds to two running totals. The tests then open a history
 * list, check its rows and delete through a row's delete button and its confirmation dialog.
 * Afterwards they check the rows and totals that remain. The "etype" preference selects which
 * expense type the entry and history screens work on. Other tests cover deleting a whole vehicle
 * and history screens that close when they have nothing to list.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.peldelio.vehicleexpense.expense_entry.Expense_entry_fuel;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_insurance;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_service;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_withodo;
import com.peldelio.vehicleexpense.history.Individual_history.Fuel_history;
import com.peldelio.vehicleexpense.history.Individual_history.Insurance_history;
import com.peldelio.vehicleexpense.history.Individual_history.Odometer_history;
import com.peldelio.vehicleexpense.history.Individual_history.Service_history;
import com.peldelio.vehicleexpense.history.Vechicle_history_by_etype;

import org.junit.Test;

public class HistoryTest extends AppTest {

    /** An expense saved as the entry screens save it: its rows and both running totals. */
    private void expense(int id, long key, String type, String cost) {
        String vid = String.valueOf(id);
        db.addExpense(key, "01-Jan-2026", vid, "Pulsar", type, cost, "note");
        db.addExpenseWithOdometer(key, "01-Jan-2026", vid, "Pulsar", type, cost, "1500", "note");
        db.addFuelEntry(key, "01-Jan-2026", vid, "Pulsar", type, cost, "1500", "4", "note");
        db.addServiceEntry(key, "01-Jan-2026", vid, "Pulsar", type, cost, "1500", "01-Jul-2026", "5000", "6500", "note");
        db.addInsuranceEntry(key, "01-Jan-2026", vid, "Pulsar", type, cost, "1500", "01-Jan-2027", "note");
        // Two totals are raised: the one keyed by id plus the type, and the one keyed by id plus
        // "expensecost". Each is read, increased by cost, passed through priceFormat and parsed
        // back before being stored, so a delete must take the cost out of both.
        for (String total : new String[]{type, "expensecost"}) {
            db.updateExpenseCost(id + total, Double.parseDouble(
                    com.peldelio.vehicleexpense.util.Formats.priceFormat.format(db.getExpenseCost(id + total) + Double.parseDouble(cost))));
        }
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(android.R.id.list);
    }

    /**
     * Presses delete on row 0, which the tests treat as the newest entry, and confirms with the
     * dialog's positive button.
     */
    private static void deleteFirst(Activity screen) {
        row(list(screen), 0).findViewById(R.id.delete).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void eachTypeHistoryListsItsEntriesAndDeleteTakesTheRowsAndCostOut() {
        int id = vehicle("two", "Pulsar");
        // The arrays are parallel: index i pairs an entry screen, the history class it is expected
        // to open and the type stored under "etype".
        Class<?>[] entries = {Expense_entry_fuel.class, Expense_entry_service.class, Expense_entry_insurance.class,
                Expense_entry_withodo.class};
        Class<?>[] histories = {Fuel_history.class, Service_history.class, Insurance_history.class, Odometer_history.class};
        String[] types = {"Fuel", "Service", "Insurance", "Toll"};
        // Keys 10+i and 20+i give each type two entries. The 0.2 entry has the larger key and is
        // expected at the top of the list.
        for (int i = 0; i < types.length; i++) {
            expense(id, 10 + i, types[i], "100.1");
            expense(id, 20 + i, types[i], "0.2");
        }
        for (int i = 0; i < types.length; i++) {
            // "etype" is written before the entry screen starts so that both the entry screen and
            // the history opened after it use this type.
            prefs().edit().putString("etype", types[i]).commit();
            Activity entry = start(entries[i].asSubclass(Activity.class));
            entry.findViewById(R.id.history).performClick();
            assertEquals(histories[i].getName(),
                    shadowOf(entry).getNextStartedActivityForResult().intent.getComponent().getClassName());
            Activity history = start(histories[i].asSubclass(Activity.class));
            assertEquals(2, list(history).getAdapter().getCount());
            View newest = row(list(history), 0);
            // Currency and cost are separate views, so their texts are joined before comparing
            // with "RS 0.2".
            assertEquals("RS 0.2", text(newest, R.id.currency) + text(newest, R.id.cost));
            assertEquals(" KM", text(newest, R.id.odod));
            assertEquals(View.GONE, newest.findViewById(R.id.lvname).getVisibility());
            deleteFirst(history);
            assertEquals("Deleted Successfully", toast());
            // Deleting the 0.2 entry brings the type total from 100.3 back to 100.1, compared
            // exactly.
            assertEquals(100.1, db.getExpenseCost(id + types[i]), 0);
            // The screen finishes after the delete even though one row of this type is left.
            assertTrue(history.isFinishing());
        }
        assertEquals(1, db.getFuelEntries(id, "Fuel").size());
        assertEquals(1, db.getServiceEntries(id, "Service").size());
        assertEquals(1, db.getInsuranceEntries(id, "Insurance").size());
        assertEquals(1, db.getExpensesWithOdometer(id, "Toll").size());
        // One entry per type remains in the general table, giving four.
        assertEquals(4, db.countExpensesForVehicle(id));
        // Four types at 100.1 each give 400.4; the small delta allows for floating-point addition.
        assertEquals(400.4, db.getExpenseCost(id + "expensecost"), 0.0001);
        assertEquals(" Ltr", text(row(list(start(Fuel_history.class)), 0), R.id.volume));
    }

    @Test
    public void typeHistoryDeletesAServiceEntryFromTheServiceTable() {
        int id = vehicle("two", "Pulsar");
        expense(id, 1, "Service", "300");
        expense(id, 2, "Service", "200.25");
        prefs().edit().putString("etype", "Service").commit();
        Vechicle_history_by_etype history = start(Vechicle_history_by_etype.class);
        // Upper-casing makes the title check ignore the screen's own capitalisation.
        assertEquals("PULSAR SERVICE HISTORY", text(history, R.id.bartext).toUpperCase());
        // Key 2 (200.25) is newer than key 1 (300), so it is the top row that gets deleted.
        assertEquals("200.25", text(row(list(history), 0), R.id.cost));
        deleteFirst(history);
        assertEquals(1, db.getServiceEntries(id, "Service").size());
        // 300 + 200.25 − 200.25 leaves 300 in both the Service total and the vehicle total.
        assertEquals(300, db.getExpenseCost(id + "Service"), 0);
        assertEquals(300, db.getExpenseCost(id + "expensecost"), 0);
        assertEquals(1, list(start(Service_history.class)).getAdapter().getCount());
    }

    @Test
    public void historiesWithNothingOfTheirTypeClose() {
        // Only a Service entry exists, so with "etype" set to Fuel both history screens have
        // nothing to list.
        expense(vehicle("two", "Pulsar"), 1, "Service", "10");
        prefs().edit().putString("etype", "Fuel").commit();
        assertTrue(start(Fuel_history.class).isFinishing());
        assertEquals("No history", toast());
        assertTrue(start(Vechicle_history_by_etype.class).isFinishing());
    }

    @Test
    public void deleteVehicleTakesItAndItsExpensesAwayAfterYes() {
        int keep = vehicle("two", "Pulsar");
        expense(keep, 1, "Fuel", "10");
        int gone = vehicle("four", "Swift");
        expense(gone, 2, "Fuel", "20");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.deletevehicle);
        assertEquals(Delete_vehicle.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Delete_vehicle screen = start(Delete_vehicle.class);
        // Swift was added after Pulsar, so the newest-first list shows it on top.
        View top = row(screen.vehicleList, 0);
        assertEquals("Swift", text(top, R.id.vehiclename));
        assertEquals(View.VISIBLE, top.findViewById(R.id.delete).getVisibility());
        top.findViewById(R.id.delete).performClick();
        // The negative button cancels, so both vehicles are still there.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.countVehicles());
        top.findViewById(R.id.delete).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted Successfully", toast());
        assertEquals(1, db.countVehicles());
        assertEquals(0, db.countExpensesForVehicle(gone));
        assertEquals(1, db.countExpensesForVehicle(keep));

        // Deleting the last vehicle directly leaves the list empty; the screen then finishes with
        // result code 100.
        db.deleteVehicle(String.valueOf(keep), keep);
        Delete_vehicle empty = start(Delete_vehicle.class);
        assertTrue(empty.isFinishing());
        assertEquals(100, shadowOf(empty).getResultCode());
    }
}
