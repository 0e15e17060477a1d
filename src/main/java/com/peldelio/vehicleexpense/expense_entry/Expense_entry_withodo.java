/*
 * Records an expense with an optional odometer reading for the vehicle chosen in the "VE"
 * preferences. onCreate reads the vehicle id, name and expense type, wires the form and fills the
 * date field with today's date; tapping that field opens the picker, whose listener writes the
 * chosen date back through showPickedDate. Saving checks only the cost, then writes one row
 * through addExpense and one through addExpenseWithOdometer with a shared timestamp, raises the
 * per-type and overall cost totals, and stores the reading only when one was typed. It then
 * finishes with result 100.
 */
package com.peldelio.vehicleexpense.expense_entry;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.peldelio.vehicleexpense.R;
import com.peldelio.vehicleexpense.util.Formats;
import com.peldelio.vehicleexpense.util.Toaster;
import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.history.Individual_history.Odometer_history;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Expense_entry_withodo extends AppCompatActivity {

    /**
     * The date the picker holds; month is zero-based as in Calendar, so showPickedDate adds 1 when
     * displaying it.
     */
    private int year;
    private int month;
    private int day;
    VehicleExpenseDatabase database = new VehicleExpenseDatabase(this);
    Toaster messageHelper = new Toaster();
    /**
     * onDateSet shows a picked date only while this is 0, and onCreateDialog sets it back to 0
     * whenever it builds the picker.
     */
    int pickerIdle = 0;
    int vehicleId;
    String vehicleName, expenseType, date, cost, comment;
    String odometer;
    Button saveButton, historyButton;
    EditText dateField, costField, odometerField, commentField;

    /**
     * Turns the "day/month/year" field text into the stored form with the month abbreviated by
     * name; the trailing space from showPickedDate does not stop the parse.
     */
    private String reformatDate(String reformatthis) {
        SimpleDateFormat fromFormat = new SimpleDateFormat("dd/M/yyyy");
        SimpleDateFormat toFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            return toFormat.format(fromFormat.parse(reformatthis));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that cannot be parsed is stored exactly as typed.
        return reformatthis;
    }

    private void showPickedDate() {
        dateField.setText(day + "/" + (month + 1) + "/" + year + " ");
    }

    /**
     * Must run after dateField is looked up, because showPickedDate writes into it.
     */
    private void initDefaultDates() {
        final Calendar calendarCurrent = Calendar.getInstance();
        year = calendarCurrent.get(Calendar.YEAR);
        month = calendarCurrent.get(Calendar.MONTH);
        day = calendarCurrent.get(Calendar.DATE);
        showPickedDate();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Keeps the choice in the held fields, so the picker reopens at the last date
                // chosen.
                public void onDateSet(DatePicker view, int year,
                                      int month, int day) {
                    Expense_entry_withodo.this.year = year;
                    Expense_entry_withodo.this.month = month;
                    Expense_entry_withodo.this.day = day;
                    if (pickerIdle == 0) {
                        Expense_entry_withodo.this.showPickedDate();
                    }
                }
            };


    @Override
    protected Dialog onCreateDialog(int d) {
        switch (d) {
            case 0:
                pickerIdle = 0;
                return new DatePickerDialog(this,
                        dateSetListener, year, month, day);
        }
        return null;
    }

    private void loadAds() {
        // Ads load only when the "ads" preference is the string "yes"; a missing key counts as
        // "no".
        boolean showads = (this.getSharedPreferences("VE", Context.MODE_PRIVATE).getString("ads", "no").equals("yes"));
        if (showads) {
            AdView adView = findViewById(R.id.adview);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_entry_with_odometer);
        // Without a prior selection these fall back to vehicle id 0, name "car" and type "other",
        // which then appear in the title and the database keys.
        vehicleId = this.getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("vid", 0);
        vehicleName = this.getSharedPreferences("VE", Context.MODE_PRIVATE).getString("vname", "car");
        expenseType = this.getSharedPreferences("VE", Context.MODE_PRIVATE).getString("etype", "other");

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.bartext)).setText(vehicleName + " " + expenseType);
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);
        //Initialize editfields
        dateField = findViewById(R.id.date);
        costField = findViewById(R.id.cost);
        odometerField = findViewById(R.id.odometerreading);
        commentField = findViewById(R.id.comment);
        historyButton = findViewById(R.id.history);
        saveButton = findViewById(R.id.save);
        this.initDefaultDates();
        this.loadAds();
        //date click listener
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(0);
            }
        });
        //view history
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Odometer_history.class);
                // Opens the odometer history with request code 100; no result handling is shown
                // for it here.
                startActivityForResult(i, 100);
            }
        });
        //save entry
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //check if fields are populated. cost is required,odometer is optional
                if (costField.length() == 0 || costField.length() > 8) {
                    messageHelper.showShortToastTimed(getApplicationContext(), "Enter the Expense Cost/Price Correctly");
                } else {
                    long now = System.currentTimeMillis();//current time in milliseconds
                    date = reformatDate(dateField.getText().toString());
                    double costTemp;
                    try {
                        costTemp = Double.valueOf(costField.getText().toString());
                    } catch (NumberFormatException e) {
                        messageHelper.showShortToastTimed(getApplicationContext(), "Enter the Expense Cost/Price Correctly");
                        return;
                    }
                    // The formatted cost text is what gets stored and what the totals below parse
                    // back.
                    cost = Formats.priceFormat.format(costTemp);
                    // The reading may be empty here; it is passed to addExpenseWithOdometer as
                    // typed, and only the stored current reading depends on it being present.
                    odometer = odometerField.getText().toString();
                    comment = commentField.getText().toString();
                    database.addExpense(now, date, Integer.toString(vehicleId), vehicleName, expenseType, cost, comment);
                    // Both rows share the timestamp taken above.
                    database.addExpenseWithOdometer(now, date, Integer.toString(vehicleId), vehicleName, expenseType, cost, odometer, comment);
                    //update expense type cumulative cost
                    double existingTypeCost = database.getExpenseCost(vehicleId + expenseType);//eg 1234charges
                    // Totals are keyed by vehicle id plus type; the new value is the old total
                    // plus this cost, passed through Formats.priceFormat and parsed back to a
                    // double.
                    double newTypeCost = Double.parseDouble(Formats.priceFormat.format(existingTypeCost + Double.parseDouble(cost)));
                    database.updateExpenseCost(vehicleId + expenseType, newTypeCost);
                    //update overall expense cumulative cost
                    double existingExpenseCost = database.getExpenseCost(vehicleId + "expensecost");
                    // The overall total lives under "<id>expensecost" and grows by the same cost
                    // as the per-type total.
                    double newExpenseCost = Double.parseDouble(Formats.priceFormat.format(existingExpenseCost + Double.parseDouble(cost)));
                    database.updateExpenseCost(vehicleId + "expensecost", newExpenseCost);
                    //update odometer if mileage field is populated
                    if (odometerField.length() != 0) {
                        database.updateExpenseCost(vehicleId + "odometerreading", Double.parseDouble(odometer));
                        getSharedPreferences("VE", MODE_PRIVATE).edit().putString(vehicleId + "odometerreading", odometer).apply();
                    }
                    messageHelper.showShortToastTimed(getApplicationContext(), "Saved  " + cost);
                    // Result code 100 marks a completed save for the caller.
                    setResult(100);
                    finish();
                }
            }
        });
    }

}
