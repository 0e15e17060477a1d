/*
 * Shows the saved expense entries of one type for the vehicle chosen in the "VE" shared
 * preferences, and lets the user delete them one at a time. onCreate reads the vehicle id, name,
 * currency, entry type and distance unit from preferences, then counts the matching entries. It
 * binds them to the list through loadHistory, or it shows a toast and closes when there are none.
 * ServiceHistoryAdapter lets SimpleAdapter fill each row, adds the unit labels and wires a delete
 * button. A confirmed delete removes the entry from several tables, subtracts its cost from the
 * per-type and overall running totals, then restarts the activity so the list reloads.
 */
package com.peldelio.vehicleexpense.history.Individual_history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Service_history extends AppCompatActivity {

    /**
     * Read from the "vid" preference, defaulting to 0 when none is stored; it selects the entries
     * shown and builds the running-total keys.
     */
    int vehicleId;

    String vehicleName;

    String currency;

    String distanceMetric;

    public ListView listView;

    VehicleExpenseDatabase database = new VehicleExpenseDatabase(Service_history.this);

    Toaster messageHelper = new Toaster();

    Context context = this;


    private void loadHistory(String type) {

        // Each map in the result must carry the keys listed in the from array below, or the
        // matching views stay empty.
        ArrayList<HashMap<String, String>> data = database.getServiceEntries(vehicleId, type);

        // The from keys map by position onto the to view ids, so "_id" lands in R.id.id, which
        // getView reads back to know which entry a delete targets.
        ServiceHistoryAdapter adapter = new ServiceHistoryAdapter(this, data, R.layout.expense_service_history_content, new String[]{
                "_id",
                "date",
                "expensecost",
                "etype",
                "odometerreading",
                "nextservicedate",
                "nextserviceodo",
                "comment"
        }, new int[]{
                R.id.id,
                R.id.date,
                R.id.cost,
                R.id.type,
                R.id.odometerreading,
                R.id.nsdate,
                R.id.nsodo,
                R.id.comment
        });

        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        vehicleId = getSharedPreferences("VE", MODE_PRIVATE)
                .getInt("vid", 0);

        vehicleName = getSharedPreferences("VE", MODE_PRIVATE)
                .getString("vname",
                        "car");

        currency = getSharedPreferences("VE", MODE_PRIVATE)
                .getString("currency", "Rs");

        String type = getSharedPreferences("VE", MODE_PRIVATE)
                .getString("etype", "other");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.bartext)).setText(vehicleName + " " + type + " History");
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);

        // currency and distanceMetric must be set before loadHistory runs, because the adapter
        // reads both fields for every row it draws.
        distanceMetric = getSharedPreferences("VE", MODE_PRIVATE)
                .getString("distancemetric", "KM");

        listView = (ListView) findViewById(android.R.id.list);

        int servicesCount = database.countExpensesForVehicleType(vehicleId, type);

        // The count decides the path: zero entries never bind an adapter and close the screen at
        // once.
        if (servicesCount > 0)
            loadHistory(type);
        else {
            messageHelper.showCenteredShortToast(getApplicationContext(), "No history");
            finish();
        }

    }


    /**
     * Inner rather than static, so each row can reach the activity's database, vehicleId, currency
     * and distanceMetric fields.
     */
    public class ServiceHistoryAdapter extends SimpleAdapter {

        public ServiceHistoryAdapter(Context context, List<? extends Map<String, ?>> data,
                                     int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Get the row view filled in by SimpleAdapter
            View view = super.getView(position, convertView, parent);

            final View deleteButton = view.findViewById(R.id.delete);

            final TextView id_view = view.findViewById(R.id.id);

            final TextView type_view = view.findViewById(R.id.type);

            final TextView cost_view = view.findViewById(R.id.cost);

            // id, type and cost are taken from the text SimpleAdapter just placed in the row, so
            // cost must hold a plain number for the Double.parseDouble calls in the delete
            // handler.
            final String id = id_view.getText().toString();

            final String type = type_view.getText().toString();

            final String cost = cost_view.getText().toString();


            final TextView currency_view = view.findViewById(R.id.currency);

            // Currency and distance labels are added here because the data maps carry only the
            // bare numbers.
            currency_view.setText(currency + " ");

            final TextView odod_view = view.findViewById(R.id.odod);

            odod_view.setText(" " + distanceMetric);

            final TextView nodod_view = view.findViewById(R.id.nodod);

            nodod_view.setText(" " + distanceMetric);

            final View lv_name = view.findViewById(R.id.lvname);

            // Both rows are hidden because every entry in this list shares the vehicle and type
            // already shown in the toolbar title.
            lv_name.setVisibility(View.GONE);

            final View lv_type = view.findViewById(R.id.ltype);

            lv_type.setVisibility(View.GONE);


            final View view_layout = view.findViewById(R.id.layout);
            view_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // delete
            deleteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Built on the activity rather than the adapter's context so the dialog has a
                    // window to attach to.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Service_history.this);

                    // set title
                    alertDialogBuilder.setTitle("Do want to Delete ?");

                    // Not cancelable, so back or an outside tap cannot dismiss it; only Yes or No
                    // closes it.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The same id is removed from the general expense table and
                                    // the odometer table.
                                    database.deleteExpense(id);
                                    database.deleteExpenseWithOdometer(id);
                                    // Only "Service" entries also have a service-schedule row.
                                    if (type.equals("Service"))
                                        database.deleteServiceEntry(id);

                                    // Update expensecost
                                    double expensecost = database.getExpenseCost(vehicleId + type);
                                    // The per-type total's key joins the vehicle id and type, e.g.
                                    // vehicle 3 and "Fuel" give "3Fuel". A total of 150.0 minus a
                                    // cost of 40.5 stores 109.5 after passing through
                                    // Formats.priceFormat and being parsed back to a double.
                                    database.updateExpenseCost(vehicleId + type,

                                            Double.parseDouble(Formats.priceFormat.format(expensecost - Double.parseDouble(cost))));

                                    // The overall total's key is the vehicle id followed by
                                    // "expensecost", e.g. "3expensecost", and it loses the same
                                    // cost.
                                    double totalexpensecost = database.getExpenseCost(vehicleId + "expensecost");
                                    database.updateExpenseCost(vehicleId + "expensecost",

                                            Double.parseDouble(Formats.priceFormat.format(totalexpensecost - Double
                                                    .parseDouble(cost))));

                                    messageHelper.showCenteredShortToast(getApplicationContext(), "Deleted Successfully");

                                    // Restarting with the same intent runs onCreate again, which
                                    // recounts. If the last entry was just deleted, the count is
                                    // zero, so the screen shows "No history" and closes.
                                    Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    messageHelper.showShortToastTimed(getApplicationContext(), "You clicked  -  " + "No");
                                    dialog.cancel();
                                }
                            });


                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            });

            return view;
        }
    }

}
