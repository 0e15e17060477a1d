/*
 * Shows expense rows in a list, taking the vehicle id, name and currency from the "VE"
 * preferences. countHistory, getHistory, historyTitle and showsVehicleName are package-private
 * hooks that Full_history overrides to list every vehicle's expenses under another title. onCreate
 * sets the toolbar text from historyTitle and asks countHistory first, binding getHistory's maps
 * only when the count is positive and otherwise toasting and finishing. HistoryAdapter then
 * adjusts each bound row for the currency and the vehicle name column.
 */
package com.peldelio.vehicleexpense.history;

import android.content.Context;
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
import com.peldelio.vehicleexpense.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists every expense of the vehicle stored in the "VE" preferences, newest first. Deleting belongs
 * to the per-type histories, so the rows have no delete action.
 */
public class Vechicle_full_history extends AppCompatActivity {

    /**
     * Created as the activity object is constructed, with the activity itself as its context.
     */
    VehicleExpenseDatabase expenseDatabase = new VehicleExpenseDatabase(this);
    public ListView listView;
    Toaster messageHelper = new Toaster();
    /**
     * Filled in onCreate from the preferences, with defaults 0, "car" and "Rs" when no vehicle has
     * been chosen.
     */
    int vehicleId;
    String vehicleName, currency;

    /**
     * Counted separately so that an empty history never reaches the adapter.
     */
    int countHistory() {
        return expenseDatabase.countExpensesForVehicle(vehicleId);
    }

    ArrayList<HashMap<String, String>> getHistory() {
        return expenseDatabase.getExpensesForVehicle(vehicleId);
    }

    /**
     * e.g. a stored name "Bike" gives "Bike History", shown in capitals through setAllCaps.
     */
    String historyTitle() {
        return vehicleName + " History";
    }

    /** The rows name their vehicle only where the list holds more than one. */
    boolean showsVehicleName() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        SharedPreferences prefs = getSharedPreferences("VE", MODE_PRIVATE);
        vehicleId = prefs.getInt("vid", 0);
        vehicleName = prefs.getString("vname", "car");
        currency = prefs.getString("currency", "Rs");

        Toolbar ourToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(ourToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText(historyTitle());
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);

        listView = (ListView) findViewById(android.R.id.list);

        // The list itself is fetched only after the count says there is something to show.
        if (countHistory() > 0) {
            // The six keys bind in order to six views: _id to id, date to date, expensecost to
            // cost, etype to type, comment to comment and vname to lvname.
            listView.setAdapter(new HistoryAdapter(this, getHistory(), R.layout.expense_history_content,
                    new String[]{"_id", "date", "expensecost", "etype", "comment", "vname"},
                    new int[]{R.id.id, R.id.date, R.id.cost, R.id.type, R.id.comment, R.id.lvname}));
        } else {
            messageHelper.showLongToastTimed(getApplicationContext(), "No history");
            finish();
        }
    }

    public class HistoryAdapter extends SimpleAdapter {

        public HistoryAdapter(Context context, List<? extends Map<String, ?>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the six mapped fields; the lines below then set the currency
            // label, e.g. "Rs ", and the visibilities the mapping can't express.
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(R.id.currency)).setText(currency + " ");
            // Visibility is set on every call because a recycled convertView may carry the state
            // of another row.
            view.findViewById(R.id.lvname).setVisibility(showsVehicleName() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.delete).setVisibility(View.GONE);
            return view;
        }
    }
}
