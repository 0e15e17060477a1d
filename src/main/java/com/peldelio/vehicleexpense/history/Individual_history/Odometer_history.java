/*
 * Shows one vehicle's odometer-linked expense records and lets the user delete a record. onCreate
 * reads the vehicle, expense type, currency and distance unit from the "VE" shared preferences and
 * titles the toolbar. It loads the list through loadHistory when the database counts rows for that
 * vehicle and type, and otherwise toasts and closes. OdometerHistoryAdapter binds each record,
 * appends the unit labels and attaches a confirm dialog. Yes deletes the record by id, lowers the
 * per-type and overall cost totals, and restarts the screen to reload the list.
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

public class Odometer_history extends AppCompatActivity {

    VehicleExpenseDatabase expenseDatabase = new VehicleExpenseDatabase(this);
    public ListView listView;
    Toaster messageHelper = new Toaster();
    Context context = this;
    /**
     * Read in onCreate; the delete handler also concatenates it with a name to form the keys of
     * the stored cost totals.
     */
    int vehicleId;
    String vehicleName, currency, distanceMetric;

    private void loadHistory(String expenseName) {
        // Records come from getExpensesWithOdometer, but the visibility check in onCreate uses
        // countExpensesForVehicleType.
        ArrayList<HashMap<String, String>> expenseRecords = expenseDatabase.getExpensesWithOdometer(vehicleId, expenseName);
        // The from and to arrays pair by position; with no extra quantity column, the arrays stop
        // at the comment.
        OdometerHistoryAdapter adapter = new OdometerHistoryAdapter(this, expenseRecords, R.layout.expense_odometer_history_content,
                new String[]{"_id", "date", "expensecost", "etype", "odometerreading", "comment"},
                new int[]{R.id.id, R.id.date, R.id.cost, R.id.type, R.id.odometerreading, R.id.comment});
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
        distanceMetric = prefs.getString("distancemetric", "KM");

        Toolbar ourToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(ourToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText(vehicleName + " " + expenseName + " History");
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);

        listView = (ListView) findViewById(android.R.id.list);

        // A zero count closes the screen, including after the restart that follows deleting the
        // last record.
        int count = expenseDatabase.countExpensesForVehicleType(vehicleId, expenseName);
        if (count > 0) {
            loadHistory(expenseName);
        } else {
            messageHelper.showLongToastTimed(getApplicationContext(), "No history");
            finish();
        }
    }

    public class OdometerHistoryAdapter extends SimpleAdapter {


        public OdometerHistoryAdapter(final Context context, final List<? extends Map<String, ?>> data,
                                      final int resource, final String[] from, final int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Values must be bound by the superclass before they are read back from the row's
            // TextViews.
            View view = super.getView(position, convertView, parent);
            View btndelete = view.findViewById(R.id.delete);
            // Each call captures this position's id, type and cost as finals and sets fresh
            // listeners, so a reused row view never acts on stale values.
            final String expenseId = ((TextView) view.findViewById(R.id.id)).getText().toString();
            final String expenseType = ((TextView) view.findViewById(R.id.type)).getText().toString();
            // Parsed with Double.parseDouble on Yes, so this text must be a plain decimal number
            // or a NumberFormatException is thrown.
            final String expenseCost = ((TextView) view.findViewById(R.id.cost)).getText().toString();

            ((TextView) view.findViewById(R.id.currency)).setText(currency + " ");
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(Odometer_history.this);
                    // Set the dialog title
                    builder.setTitle("Do want to Delete ?");
                    // Only the Yes or No buttons close the dialog.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the fuel and insurance screens, no type-specific delete
                            // follows; only these two calls run, with the same id.
                            expenseDatabase.deleteExpense(expenseId);
                            expenseDatabase.deleteExpenseWithOdometer(expenseId);

                            // Keys are formed by concatenation: vehicle 2 with type "Service"
                            // gives "2Service". Example: a total of 480.75 minus a row cost of
                            // 80.75 gives 400.00, which goes through Formats.priceFormat and back
                            // to a double before it is saved.
                            double existingCurrentExpenseCost = expenseDatabase.getExpenseCost(vehicleId + expenseType);
                            expenseDatabase.updateExpenseCost(vehicleId + expenseType,
                                    Double.parseDouble(Formats.priceFormat.format(existingCurrentExpenseCost - Double.parseDouble(expenseCost))));
                            // The same cost also comes off the overall total under
                            // "<id>expensecost".
                            double existingTotalExpenseCost = expenseDatabase.getExpenseCost(vehicleId + "expensecost");
                            expenseDatabase.updateExpenseCost(vehicleId + "expensecost",
                                    Double.parseDouble(Formats.priceFormat.format(existingTotalExpenseCost - Double.parseDouble(expenseCost))));
                            messageHelper.showCenteredShortToast(getApplicationContext(), "Deleted Successfully");
                            // Relaunching the current intent rebuilds the list from the database;
                            // if nothing is left, the new instance shows "No history" and
                            // finishes.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No only dismisses the dialog; nothing is changed.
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
