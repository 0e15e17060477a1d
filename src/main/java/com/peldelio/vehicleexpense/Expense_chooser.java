/*
 * Shows a vehicle's total cost and the total for each expense category, and sends a tap on a
 * category to its entry screen. The vehicle id and name come from SharedPreferences VE under vid
 * and vname. Each total is read from vehicleDb.getExpenseCost with a key made of the id followed
 * by the category name. Before an entry screen starts, the tapped category is written to VE under
 * etype, which the entry screens read back. Every activity started from here returns through
 * onActivityResult, which restarts this one so the totals are read afresh.
 */
package com.peldelio.vehicleexpense;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_fuel;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_insurance;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_service;
import com.peldelio.vehicleexpense.expense_entry.Expense_entry_withodo;
import com.peldelio.vehicleexpense.history.Vechicle_full_history;

public class Expense_chooser extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * A shared database helper, built with this activity as its context when the instance is
     * created, before onCreate runs.
     */
    VehicleExpenseDatabase vehicleDb = new VehicleExpenseDatabase(this);
    int vehicleId;
    String vehicleName;
    Context context = this;

    /**
     * Stores the category under etype and opens the generic entry screen used by each category
     * that has no dedicated one. commit writes synchronously, so the value is in place before the
     * started activity reads it.
     */
    private void startEntry(String expense) {
        SharedPreferences v_sharedPreferences = getSharedPreferences("VE", Context.MODE_PRIVATE);
        Editor editor = v_sharedPreferences.edit();
        editor.putString("etype", expense);
        editor.commit();
        Intent intent = new Intent(getApplicationContext(), Expense_entry_withodo.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Uses the same request code 100 as the entry screens; onActivityResult does not check it.
     */
    private void openHistory() {
        Intent intent = new Intent(getApplicationContext(), Vechicle_full_history.class);
        startActivityForResult(intent, 100);
    }

    // Relaunch on return so the totals are refreshed
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every return, whatever the request or result code, including when the
        // child was left with back, so the screen always restarts.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void onClick(View v) {
        Editor editor;
        Intent intent;
        // Fuel, Service and Insurance each set etype themselves and open their own entry activity.
        // WaterWash, Repair, Fine, Accessories, Toll and Other share startEntry, and History
        // stores nothing. Each etype string must equal the suffix onCreate uses for its total; for
        // example, Fuel for vehicle 3 reads key 3Fuel.
        switch (v.getId()) {
            case R.id.fuel:
                editor = getSharedPreferences("VE", Context.MODE_PRIVATE).edit();
                editor.putString("etype", "Fuel");
                editor.commit();
                intent = new Intent(getApplicationContext(), Expense_entry_fuel.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.waterwash:
                startEntry("WaterWash");
                break;
            case R.id.service:
                editor = getSharedPreferences("VE", Context.MODE_PRIVATE).edit();
                editor.putString("etype", "Service");
                editor.commit();
                intent = new Intent(getApplicationContext(), Expense_entry_service.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.repair:
                startEntry("Repair");
                break;
            case R.id.insurance:
                editor = getSharedPreferences("VE", Context.MODE_PRIVATE).edit();
                editor.putString("etype", "Insurance");
                editor.commit();
                intent = new Intent(getApplicationContext(), Expense_entry_insurance.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.fine:
                startEntry("Fine");
                break;
            case R.id.accessories:
                startEntry("Accessories");
                break;
            case R.id.toll:
                startEntry("Toll");
                break;
            case R.id.other:
                startEntry("Other");
                break;
            case R.id.history:
                openHistory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_chooser);
        // Defaults are vehicle 0 and the name car when no vehicle was stored.
        vehicleId = getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("vid", 0);
        vehicleName = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("vname", "car");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText(vehicleName + " expense");
		((TextView) findViewById(R.id.bartext)).setAllCaps(true);
        // Each amount below is the currency (default Rs), a space, then the stored total. For
        // vehicle 3 the overall figure comes from key 3expensecost and the repair figure from
        // 3Repair.
        String currency = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("currency", "Rs");
        ((TextView) findViewById(R.id.vcost)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "expensecost"));
        ((TextView) findViewById(R.id.fuelamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Fuel"));
        ((TextView) findViewById(R.id.waterwashamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "WaterWash"));
        ((TextView) findViewById(R.id.serviceamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Service"));
        ((TextView) findViewById(R.id.repairamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Repair"));
        ((TextView) findViewById(R.id.insuranceamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Insurance"));
        ((TextView) findViewById(R.id.fineamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Fine"));
        ((TextView) findViewById(R.id.accessoriesamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Accessories"));
        ((TextView) findViewById(R.id.tollamount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Toll"));
        ((TextView) findViewById(R.id.otheramount)).setText(currency + " " + vehicleDb.getExpenseCost(vehicleId + "Other"));
        // All ten views share this activity as their listener, and onClick tells them apart by
        // view id, so these ids must match the switch cases.
        findViewById(R.id.fuel).setOnClickListener(this);
        findViewById(R.id.waterwash).setOnClickListener(this);
        findViewById(R.id.service).setOnClickListener(this);
        findViewById(R.id.repair).setOnClickListener(this);
        findViewById(R.id.insurance).setOnClickListener(this);
        findViewById(R.id.fine).setOnClickListener(this);
        findViewById(R.id.accessories).setOnClickListener(this);
        findViewById(R.id.toll).setOnClickListener(this);
        findViewById(R.id.other).setOnClickListener(this);
        findViewById(R.id.history).setOnClickListener(this);
    }

}
