/*
 * Lists one vehicle's insurance records and lets the user delete a record. onCreate reads the
 * vehicle id, name, expense type, currency and distance unit from the "VE" shared preferences and
 * titles the toolbar. It fills the list through loadHistory, or toasts and finishes when the
 * database reports no rows for that vehicle and type. InsuranceHistoryAdapter binds each record to
 * a row, adds the unit labels and attaches a confirm-and-delete handler. On Yes, the record is
 * deleted, its cost is subtracted from the per-type and overall totals, and the activity restarts
 * to reload the list.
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

public class Insurance_history extends AppCompatActivity {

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
     * Only currency and distance labels are needed here; getView appends them to each row.
     */
    String vehicleName, currency, distanceMetric;

    private void loadHistory(String expenseName) {
        // Each map is one record whose keys must match the from array below.
        ArrayList<HashMap<String, String>> insuranceRecords = expenseDatabase.getInsuranceEntries(vehicleId, expenseName);
        // The arrays pair by position, so "Insurance" fills R.id.expdate and "_id" fills R.id.id.
        // The delete handler depends on the id, type and cost being bound into these views.
        InsuranceHistoryAdapter adapter = new InsuranceHistoryAdapter(this, insuranceRecords, R.layout.expense_insurance_history_content,
                new String[]{"_id", "date", "expensecost", "etype", "odometerreading", "Insurance", "comment"},
                new int[]{R.id.id, R.id.date, R.id.cost, R.id.type, R.id.odometerreading, R.id.expdate,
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
        distanceMetric = prefs.getString("distancemetric", "KM");

        Toolbar ourToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(ourToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText(vehicleName + " " + expenseName + " History");
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);

        listView = (ListView) findViewById(android.R.id.list);

        // With a zero count the screen closes instead of showing an empty list; this also runs
        // after a restart that follows deleting the last record.
        int count = expenseDatabase.countExpensesForVehicleType(vehicleId, expenseName);
        if (count > 0) {
            loadHistory(expenseName);
        } else {
            messageHelper.showLongToastTimed(getApplicationContext(), "No history");
            finish();
        }
    }

    public class InsuranceHistoryAdapter extends SimpleAdapter {


        public InsuranceHistoryAdapter(final Context context, final List<? extends Map<String, ?>> data,
                                       final int resource, final String[] from, final int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass binds the record's values first; the lines below read them back as
            // text.
            View view = super.getView(position, convertView, parent);
            View btndelete = view.findViewById(R.id.delete);
            // Each call captures this position's id, type and cost as finals and sets fresh
            // listeners, so a reused row view never acts on stale values.
            final String expenseId = ((TextView) view.findViewById(R.id.id)).getText().toString();
            final String expenseType = ((TextView) view.findViewById(R.id.type)).getText().toString();
            // Parsed with Double.parseDouble on Yes, so it must hold a plain decimal number or a
            // NumberFormatException is thrown.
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(Insurance_history.this);
                    // Set the dialog title
                    builder.setTitle("Do want to Delete ?");
                    // The dialog ignores back press and outside touches, so it ends only through
                    // Yes or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both calls take the same row id as a string.
                            expenseDatabase.deleteExpense(expenseId);
                            expenseDatabase.deleteExpenseWithOdometer(expenseId);
                            // Only a row whose type text is exactly "Insurance" also calls
                            // deleteInsuranceEntry.
                            if (expenseType.equals("Insurance")) {
                                expenseDatabase.deleteInsuranceEntry(expenseId);
                            }

                            // The keys are built by concatenation: vehicle 5 with type "Insurance"
                            // gives "5Insurance". Example: a total of 900.00 minus a row cost of
                            // 250.00 gives 650.00, which is formatted by Formats.priceFormat and
                            // parsed back before it is stored.
                            double existingCurrentExpenseCost = expenseDatabase.getExpenseCost(vehicleId + expenseType);
                            expenseDatabase.updateExpenseCost(vehicleId + expenseType,
                                    Double.parseDouble(Formats.priceFormat.format(existingCurrentExpenseCost - Double.parseDouble(expenseCost))));
                            // The overall total under "<id>expensecost" drops by the same cost.
                            double existingTotalExpenseCost = expenseDatabase.getExpenseCost(vehicleId + "expensecost");
                            expenseDatabase.updateExpenseCost(vehicleId + "expensecost",
                                    Double.parseDouble(Formats.priceFormat.format(existingTotalExpenseCost - Double.parseDouble(expenseCost))));
                            messageHelper.showCenteredShortToast(getApplicationContext(), "Deleted Successfully");
                            // Finishing and relaunching the same intent reruns onCreate, which
                            // re-counts and re-queries; if no rows remain, it shows "No history"
                            // and closes.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing is deleted on No; the dialog is only dismissed.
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
