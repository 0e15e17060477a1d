/*
 * Tests the remaining screens. These are the one-vehicle history reached from the expense chooser,
 * the all-vehicle history from the main menu, the mileage calculator, and the help, about and
 * how-to-use pages. Expenses are added only through db.addExpense, so these lists are expected to
 * read that table.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.peldelio.vehicleexpense.common.Howtouse;
import com.peldelio.vehicleexpense.common.about;
import com.peldelio.vehicleexpense.common.help;
import com.peldelio.vehicleexpense.history.Full_history;
import com.peldelio.vehicleexpense.history.Vechicle_full_history;

import org.junit.Test;

public class ScreensTest extends AppTest {

    @Test
    public void vehicleHistoryListsEveryTypeOfTheChosenVehicleNewestFirst() {
        // Swift's toll entry belongs to another vehicle and must not appear in Pulsar's history,
        // so the list holds two rows, not three.
        int other = vehicle("four", "Swift");
        db.addExpense(1, "01-Jan-2026", String.valueOf(other), "Swift", "Toll", "5", "");
        int id = vehicle("two", "Pulsar");
        db.addExpense(2, "02-Jan-2026", String.valueOf(id), "Pulsar", "Fuel", "300", "full tank");
        db.addExpense(3, "03-Jan-2026", String.valueOf(id), "Pulsar", "Service", "1200.5", "");
        Expense_chooser chooser = start(Expense_chooser.class);
        chooser.findViewById(R.id.history).performClick();
        assertEquals(Vechicle_full_history.class.getName(), started(chooser));

        ListView list = start(Vechicle_full_history.class).findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("Service", text(newest, R.id.type));
        assertEquals("RS 1200.5", text(newest, R.id.currency) + text(newest, R.id.cost));
        // In a one-vehicle list both the name column and the delete button are hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.lvname).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.delete).getVisibility());
        assertEquals("full tank", text(row(list, 1), R.id.comment));
    }

    @Test
    public void fullHistoryListsEveryVehicleWithItsNameAndEmptyHistoriesClose() {
        // With no expenses at all, the full history finishes and shows "No history".
        assertTrue(start(Full_history.class).isFinishing());
        assertEquals("No history", toast());
        int first = vehicle("two", "Pulsar");
        db.addExpense(1, "01-Jan-2026", String.valueOf(first), "Pulsar", "Fuel", "300", "");
        int second = vehicle("four", "Swift");
        // Only Pulsar has an expense at this point, and the vehicle history opened here is
        // expected to finish.
        assertTrue(start(Vechicle_full_history.class).isFinishing());
        db.addExpense(2, "02-Jan-2026", String.valueOf(second), "Swift", "Insurance", "900", "");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.fullhistory);
        assertEquals(Full_history.class.getName(), started(main));

        ListView list = start(Full_history.class).findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Across vehicles the list is newest first: Swift's key 2 entry is above Pulsar's key 1,
        // with the name column shown.
        assertEquals("Swift", text(row(list, 0), R.id.lvname));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.lvname).getVisibility());
        assertEquals("Pulsar", text(row(list, 1), R.id.lvname));
        assertEquals("Fuel", text(row(list, 1), R.id.type));
    }

    @Test
    public void calculatorShowsMileageAndCostPerDistanceInTheStoredUnits() {
        vehicle("two", "Pulsar");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mandfcalculator).performClick();
        assertEquals(Calculator.class.getName(), started(main));

        // With miles and gallons stored, 300 / 20 gives 15 Mile/Gal and 100 × 20 / 300 = 6.666…
        // gives RS 6.67 per Mile.
        prefs().edit().putString("distancemetric", "Mile").putString("volumemetric", "Gal").commit();
        Calculator calculator = start(Calculator.class);
        ((EditText) calculator.findViewById(R.id.distance)).setText("300");
        ((EditText) calculator.findViewById(R.id.fuelused)).setText("20");
        ((EditText) calculator.findViewById(R.id.fuelprice)).setText("100");
        calculator.findViewById(R.id.calculate).performClick();
        assertEquals("Mileage : 15 Mile/Gal", text(calculator, R.id.mileage));
        assertEquals("Fuel cost : RS 6.67 per Mile", text(calculator, R.id.costperdistance));

        // A fresh calculator with fuel used left empty shows the toast and leaves the mileage text
        // blank.
        calculator = start(Calculator.class);
        ((EditText) calculator.findViewById(R.id.distance)).setText("300");
        ((EditText) calculator.findViewById(R.id.fuelprice)).setText("100");
        calculator.findViewById(R.id.calculate).performClick();
        assertEquals("Enter the Distance, Fuel and Price", toast());
        assertEquals("", text(calculator, R.id.mileage));
    }

    @Test
    public void menuOpensHelpAboutAndHowToUse() {
        vehicle("two", "Pulsar");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.help);
        assertEquals(help.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.about);
        assertEquals(about.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.howtouse);
        assertEquals(Howtouse.class.getName(), started(main));

        help helpScreen = start(help.class);
        assertEquals("Help", text(helpScreen, R.id.bartext));
        assertTrue(text(helpScreen, R.id.helptext).startsWith("Add a vehicle"));
        // The about screen is expected to show version 1.0.6.
        assertEquals("1.0.6", text(start(about.class), R.id.version));
        start(Howtouse.class);
    }
}
