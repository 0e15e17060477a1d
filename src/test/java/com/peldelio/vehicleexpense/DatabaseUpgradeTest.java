/*
 * Writes a version-1 database by hand, with three tables and one expense of each of four types,
 * then opens it through VehicleExpenseDatabase. Its checks read each row back through the per-type
 * query methods, confirming that opening the old file makes every row reachable by its type.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;

import org.junit.Test;

public class DatabaseUpgradeTest extends AppTest {

    @Test
    public void openingAVersionOneDatabaseCopiesEachTypeIntoItsTable() {
        // openOrCreateDatabase does not create missing directories, so the databases folder is
        // made first.
        app.getDatabasePath("VE_DB").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("VE_DB"), null);
        old.execSQL("CREATE TABLE VEHICLE_LIST_TABLE(_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, vechicletype TEXT, vechiclename TEXT)");
        old.execSQL("CREATE TABLE EXPENSE_LIST_TABLE(_id INTEGER PRIMARY KEY, date TEXT, vid TEXT, vname TEXT, etype TEXT, expensecost TEXT, comment TEXT)");
        old.execSQL("CREATE TABLE EXPENSECOST_TABLE(_id TEXT, expensecost DOUBLE)");
        String[] types = {"Fuel", "Insurance", "Service", "Toll"};
        for (int i = 0; i < types.length; i++) {
            // Row i gets id i + 1, cost 10 * (i + 1) as text and comment "<type> note", e.g.
            // Insurance at i = 1 gets id 2 and cost "20".
            old.execSQL("INSERT INTO EXPENSE_LIST_TABLE VALUES(?, '01-Jan-2020', '1', 'Pulsar', ?, ?, ?)",
                    new Object[]{i + 1, types[i], String.valueOf(10 * (i + 1)), types[i] + " note"});
        }
        // Stores 1 as the file's schema version, which the helper compares on open.
        old.setVersion(1);
        old.close();

        VehicleExpenseDatabase upgraded = new VehicleExpenseDatabase(app);
        assertEquals("Fuel note", upgraded.getFuelEntries(1, "Fuel").get(0).get("comment"));
        // The old table had no fuel quantity column, so the copied row's "Fuel" value is null.
        assertNull(upgraded.getFuelEntries(1, "Fuel").get(0).get("Fuel"));
        assertEquals("20", upgraded.getInsuranceEntries(1, "Insurance").get(0).get("expensecost"));
        // The fuel query filters by type, so asking it for Insurance returns nothing.
        assertEquals(0, upgraded.getFuelEntries(1, "Insurance").size());
        // Service is row i = 2, so its id keeps the value "3".
        assertEquals("3", upgraded.getServiceEntries(1, "Service").get(0).get("_id"));
        assertEquals(1, upgraded.getExpensesWithOdometer(1, "Toll").size());
        assertEquals(1, upgraded.getExpensesWithOdometer(1, "Fuel").size());
        // All four old expenses are still counted after the copy.
        assertEquals(4, upgraded.countExpenses());
    }
}
