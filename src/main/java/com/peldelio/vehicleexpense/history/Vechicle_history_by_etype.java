/*
 * Lists one vehicle's expenses of a single type and lets the user delete any of them. onCreate
 * reads the vehicle, expense type and currency from the "VE" shared preferences and titles the
 * toolbar. It fills the list when the database counts rows for that vehicle and type, and
 * otherwise toasts and closes. EtypeHistoryAdapter binds each record, shows the currency label and
 * attaches a delete dialog. On Yes, the handler removes the record and any Fuel, Insurance or
 * Service detail entry, subtracts the cost from the per-type and overall totals, and restarts the
 * activity.
 */
package com.peldelio.vehicleexpense.history;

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

public class Vechicle_history_by_etype extends AppCompatActivity {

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
     * Only the currency label is needed; this row layout shows no quantity or distance units.
     */
    String vehicleName, currency;

    private void loadHistory(String expenseName) {
        // Each record map must carry the keys named in the from array.
        ArrayList<HashMap<String, String>> expenseRecords = expenseDatabase.getExpensesForVehicleType(vehicleId, expenseName);
        // The arrays pair by position: "_id" goes to R.id.id, "etype" to R.id.type and
        // "expensecost" to R.id.cost. getView reads these three back to drive deletion.
        EtypeHistoryAdapter adapter = new EtypeHistoryAdapter(this, expenseRecords, R.layout.expense_history_content,
                new String[]{"_id", "date", "expensecost", "etype", "comment"},
                new int[]{R.id.id, R.id.date, R.id.cost, R.id.type, R.id.comment});
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        // Whoever opens this screen must first write vid, etype and currency to the "VE"
        // preferences; a missing key falls back to the default shown.
        SharedPreferences prefs = getSharedPreferences("VE", MODE_PRIVATE);
        vehicleId = prefs.getInt("vid", 0);
        vehicleName = prefs.getString("vname", "car");
        final String expenseName = prefs.getString("etype", "other");
        currency = prefs.getString("currency", "Rs");

        Toolbar ourToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(ourToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText(vehicleName + " " + expenseName + " History");
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);

        listView = (ListView) findViewById(android.R.id.list);

        // With no matching rows the activity closes instead of showing an empty list; this is also
        // what happens after deleting the last record.
        int count = expenseDatabase.countExpensesForVehicleType(vehicleId, expenseName);
        if (count > 0) {
            loadHistory(expenseName);
        } else {
            messageHelper.showLongToastTimed(getApplicationContext(), "No history");
            finish();
        }
    }

    public class EtypeHistoryAdapter extends SimpleAdapter {


        public EtypeHistoryAdapter(final Context context, final List<? extends Map<String, ?>> data,
                                   final int resource, final String[] from, final int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass binds the map values into the row before they are read back as text.
            View view = super.getView(position, convertView, parent);
            View btndelete = view.findViewById(R.id.delete);
            // Each call captures this position's id, type and cost as finals and sets fresh
            // listeners, so a reused row view never acts on another position's record.
            final String expenseId = ((TextView) view.findViewById(R.id.id)).getText().toString();
            final String expenseType = ((TextView) view.findViewById(R.id.type)).getText().toString();
            // Parsed with Double.parseDouble on Yes, so it must be plain decimal text or a
            // NumberFormatException is thrown.
            final String expenseCost = ((TextView) view.findViewById(R.id.cost)).getText().toString();

            ((TextView) view.findViewById(R.id.currency)).setText(currency + " ");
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(Vechicle_history_by_etype.this);
                    // Set the dialog title
                    builder.setTitle("Do want to Delete ?");
                    // The dialog can be closed only through Yes or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // These two calls run for every type, with the same id string.
                            expenseDatabase.deleteExpense(expenseId);
                            expenseDatabase.deleteExpenseWithOdometer(expenseId);
                            // The type text picks one extra delete: "Fuel", "Insurance" or
                            // "Service" each call their own method, and any other text matches no
                            // case, so only the two calls above run.
                            switch (expenseType) {
                                case "Fuel" :
                                    expenseDatabase.deleteFuelEntry(expenseId);
                                    break;
                                case "Insurance" :
                                    expenseDatabase.deleteInsuranceEntry(expenseId);
                                    break;
                                case "Service" :
                                    expenseDatabase.deleteServiceEntry(expenseId);
                                    break;
                            }

                            // Keys are formed by concatenation: vehicle 7 with type "Fuel" gives
                            // "7Fuel". Example: a total of 300.40 minus a cost of 100.10 gives
                            // 200.30, which is formatted by Formats.priceFormat and parsed back
                            // before it is stored.
                            double existingCurrentExpenseCost = expenseDatabase.getExpenseCost(vehicleId + expenseType);
                            expenseDatabase.updateExpenseCost(vehicleId + expenseType,
                                    Double.parseDouble(Formats.priceFormat.format(existingCurrentExpenseCost - Double.parseDouble(expenseCost))));
                            // The overall total under "<id>expensecost" is lowered by the same
                            // cost.
                            double existingTotalExpenseCost = expenseDatabase.getExpenseCost(vehicleId + "expensecost");
                            expenseDatabase.updateExpenseCost(vehicleId + "expensecost",
                                    Double.parseDouble(Formats.priceFormat.format(existingTotalExpenseCost - Double.parseDouble(expenseCost))));
                            messageHelper.showCenteredShortToast(getApplicationContext(), "Deleted Successfully");
                            // Finishing and relaunching the same intent reruns onCreate; the new
                            // count decides whether the reloaded list or "No history" appears.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No only shows a toast and dismisses the dialog; the data is left as
                            // it was.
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
