/*
 * Shows one vehicle's fuel records as a list and lets the user delete a record. onCreate reads the
 * selected vehicle, expense type and unit labels from the "VE" shared preferences and sets the
 * toolbar title. It then fills the list through loadHistory, or, when the database counts no rows
 * for that vehicle and type, shows a toast and closes. FuelHistoryAdapter binds each record map to
 * a row, adds unit labels and wires a delete button. Confirming a delete removes the record,
 * subtracts its cost from the per-type and overall totals, and restarts the activity so the list
 * is rebuilt.
 */
package com.peldelio.vehicleexpense.history.Individual_history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.peldelio.vehicleexpense.R;
import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.util.Formats;
import com.peldelio.vehicleexpense.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fuel_history extends AppCompatActivity {

    VehicleExpenseDatabase expenseDatabase = new VehicleExpenseDatabase(this);
    public ListView listView;
    Toaster messageHelper = new Toaster();
    Context context = this;
    /**
     * Read in onCreate; the delete handler also concatenates it with a name to form the keys of
     * the stored cost totals.
     */
    int vehicleId;
    /**
     * Unit labels are read once in onCreate; getView appends them to every row, so they must be
     * set before the adapter is attached.
     */
    String vehicleName, currency, volumeMetric, distanceMetric;

    private void loadHistory(String expenseName) {
        // Each map is one record; its keys must match the from array below, or the matching views
        // stay empty.
        ArrayList<HashMap<String, String>> fuelRecords = expenseDatabase.getFuelEntries(vehicleId, expenseName);
        // The from and to arrays pair by position: "_id" fills R.id.id and "Fuel" fills
        // R.id.fuelquantity. getView later reads the id, type and cost back out of these same
        // views.
        FuelHistoryAdapter adapter = new FuelHistoryAdapter(this, fuelRecords, R.layout.expense_fuel_history_content,
                new String[]{"_id", "date", "expensecost", "etype", "odometerreading", "Fuel", "comment"},
                new int[]{R.id.id, R.id.date, R.id.cost, R.id.type, R.id.odometerreading, R.id.fuelquantity,
                        R.id.comment});
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        // Whoever opens this screen must first write vid, etype and the unit keys to the "VE"
        // preferences; a missing key falls back to the default shown.
        SharedPreferences prefs = getSharedPreferences("VE", MODE_PRIVATE);
        vehicleId = prefs.getInt("vid", 0);
        vehicleName = prefs.getString("vname", "car");
        final String expenseName = prefs.getString("etype", "other");
        currency = prefs.getString("currency", "Rs");
        volumeMetric = prefs.getString("volumemetric", "Ltr");
        distanceMetric = prefs.getString("distancemetric", "KM");

        Toolbar ourToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(ourToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText(vehicleName + " " + expenseName + " History");
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);

        listView = (ListView) findViewById(android.R.id.list);

        // Counting first avoids an empty list: with zero rows the activity finishes at once, which
        // also happens after the last record is deleted and the screen restarts.
        int count = expenseDatabase.countExpensesForVehicleType(vehicleId, expenseName);
        if (count > 0) {
            loadHistory(expenseName);
        } else {
            messageHelper.showLongToastTimed(getApplicationContext(), "No history");
            finish();
        }
    }

    public class FuelHistoryAdapter extends SimpleAdapter {


        public FuelHistoryAdapter(final Context context, final List<? extends Map<String, ?>> data,
                                  final int resource, final String[] from, final int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // SimpleAdapter inflates or reuses the row and binds the map values before the bound
            // text is read back below.
            View view = super.getView(position, convertView, parent);
            View btndelete = view.findViewById(R.id.delete);
            // Each call captures this position's id, type and cost as finals and sets fresh
            // listeners, so a reused row view never acts on the values of its earlier position.
            final String expenseId = ((TextView) view.findViewById(R.id.id)).getText().toString();
            final String expenseType = ((TextView) view.findViewById(R.id.type)).getText().toString();
            // Parsed with Double.parseDouble on Yes, so the bound cost text must be a plain
            // decimal number or a NumberFormatException is thrown.
            final String expenseCost = ((TextView) view.findViewById(R.id.cost)).getText().toString();

            ((TextView) view.findViewById(R.id.currency)).setText(currency + " ");
            ((TextView) view.findViewById(R.id.volume)).setText(" " + volumeMetric);
            ((TextView) view.findViewById(R.id.odod)).setText(" " + distanceMetric);
            view.findViewById(R.id.lvname).setVisibility(View.GONE);
            view.findViewById(R.id.ltype).setVisibility(View.GONE);
            view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            //ClickListener for Delete button
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Fuel_history.this);
                    // Set the dialog title
                    builder.setTitle("Do want to Delete ?");
                    // Back press and outside touches do not close the dialog, so it ends only
                    // through Yes or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both calls take the same row id as a string.
                            expenseDatabase.deleteExpense(expenseId);
                            expenseDatabase.deleteExpenseWithOdometer(expenseId);
                            // Only a row whose type text is exactly "Fuel" (case-sensitive) also
                            // calls deleteFuelEntry.
                            if (expenseType.equals("Fuel")) {
                                expenseDatabase.deleteFuelEntry(expenseId);
                            }

                            // Adding an int to a String concatenates: vehicle 3 with type "Fuel"
                            // gives the key "3Fuel". Example: a stored total of 1500.50 minus a
                            // row cost of 200.25 gives 1300.25, which is formatted with
                            // Formats.priceFormat and parsed back before it is saved.
                            double existingCurrentExpenseCost = expenseDatabase.getExpenseCost(vehicleId + expenseType);
                            expenseDatabase.updateExpenseCost(vehicleId + expenseType,
                                    Double.parseDouble(Formats.priceFormat.format(existingCurrentExpenseCost - Double.parseDouble(expenseCost))));
                            // The same cost comes off the overall total under "<id>expensecost",
                            // so both totals drop by the same amount.
                            double existingTotalExpenseCost = expenseDatabase.getExpenseCost(vehicleId + "expensecost");
                            expenseDatabase.updateExpenseCost(vehicleId + "expensecost",
                                    Double.parseDouble(Formats.priceFormat.format(existingTotalExpenseCost - Double.parseDouble(expenseCost))));
                            messageHelper.showCenteredShortToast(getApplicationContext(), "Deleted Successfully");
                            // Relaunching the same intent reruns onCreate, which requeries the
                            // count and the records; if this was the last record, the new instance
                            // shows "No history" and closes.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No changes no data; it only shows a toast and dismisses the dialog.
                            messageHelper.showShortToastTimed(getApplicationContext(), "You clicked  -  No");
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
            return view;
        }
    }
}
