/*
 * Records one fuel purchase for the vehicle whose id, name and expense type were saved in the "VE"
 * preferences. The date field starts at today and is changed through showDialog(0), onCreateDialog
 * and dateSetListener, which share the picked day, month and year with updateDateField. Saving
 * validates cost and fuel quantity, writes the entry through three database inserts, adds the cost
 * to this type's and the vehicle's running totals, stores a non-empty odometer reading, and closes
 * with result code 100.
 */
package com.peldelio.vehicleexpense.expense_entry;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.peldelio.vehicleexpense.history.Individual_history.Fuel_history;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Expense_entry_fuel extends AppCompatActivity {
    String vehicleName, expenseType, dateText, commentText, costText, odometerText, fuelText;
    Button saveButton, historyButton;
    VehicleExpenseDatabase records = new VehicleExpenseDatabase(this);
    Toaster toaster = new Toaster();
    /**
     * The picker listener refreshes the date field only while this is 0; onCreateDialog sets it
     * back to 0 whenever it builds the picker.
     */
    int pickerSuppressed = 0;
    EditText dateView, odometerView, costView, fuelView, commentView;
    int vehicleId;

    /**
     * Converts the date field's text to the stored form, e.g. "5/3/2024 " to "05-Mar-2024" in an
     * English locale; parse(String) ignores the trailing space that updateDateField adds. Text
     * that fails to parse is logged and returned unchanged.
     */
    private String formatDate(String dateText) {
        SimpleDateFormat readableDate = new SimpleDateFormat("dd/M/yyyy");
        SimpleDateFormat desiredFormat = new SimpleDateFormat("dd-MMM-yyyy");

        try {
            Date date = readableDate.parse(dateText);
            dateText = desiredFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateText;
    }

    private void loadAds() {
        // Ads load only when the "ads" preference is exactly "yes"; a missing key reads as "no".
        SharedPreferences sp = getSharedPreferences("VE", MODE_PRIVATE);
        String ads = sp.getString("ads", "no");
        if (ads.equals("yes")) {
            AdView mAdView = (AdView) findViewById(R.id.adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    private void updateDateField() {
        // Months are zero-based here as Calendar and DatePicker report them, hence the +1: day 5,
        // month 2, year 2024 gives "5/3/2024 " with a trailing space.
        dateView.setText(new StringBuilder().append(pickedDay).append("/").append(pickedMonth + 1).append("/").append(pickedYear).append(" "));
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
            if (pickerSuppressed == 0) {
                updateDateField();
            }
        }
    };

    private void initDate() {
        // Seeds the shared date fields with the device's current date, so the form starts filled
        // and the picker first opens on today.
        final Calendar cal = Calendar.getInstance();
        pickedYear = cal.get(Calendar.YEAR);
        pickedMonth = cal.get(Calendar.MONTH);
        pickedDay = cal.get(Calendar.DAY_OF_MONTH);
        updateDateField();
    }

    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                pickerSuppressed = 0;
                return new DatePickerDialog(this, dateSetListener, pickedYear, pickedMonth, pickedDay);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_entry_fuel);
        // Each read falls back to its default (0, "car", "other") when the key is absent.
        vehicleId = getSharedPreferences("VE", MODE_PRIVATE).getInt("vid", 0);
        vehicleName = getSharedPreferences("VE", MODE_PRIVATE).getString("vname", "car");
        expenseType = getSharedPreferences("VE", MODE_PRIVATE).getString("etype", "other");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView bartext = (TextView) findViewById(R.id.bartext);
        bartext.setText(vehicleName + " " + expenseType);
        bartext.setAllCaps(true);

        dateView = (EditText) findViewById(R.id.date);
        costView = (EditText) findViewById(R.id.cost);
        odometerView = (EditText) findViewById(R.id.odometerreading);
        fuelView = (EditText) findViewById(R.id.fuelquantity);
        commentView = (EditText) findViewById(R.id.comment);
        historyButton = (Button) findViewById(R.id.history);
        saveButton = (Button) findViewById(R.id.save);

        initDate();
        loadAds();
        dateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(0);
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent accessIntent = new Intent(getApplicationContext(), Fuel_history.class);
                startActivityForResult(accessIntent, 100);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cost must be 1 to 8 characters long before parsing, so "123456789" is refused
                // here while "12.5" goes on.
                if (costView.length() == 0 || costView.length() > 8) {
                    toaster.showShortToastTimed(getApplicationContext(), "Enter the Expense Cost/Price Correctly");
                    return;
                }
                long timestamp = System.currentTimeMillis();
                dateText = formatDate(dateView.getText().toString());
                Double costDouble;
                try {
                    costDouble = Double.valueOf(costView.getText().toString());
                } catch (NumberFormatException e) {
                    toaster.showShortToastTimed(getApplicationContext(), "Enter the Expense Cost/Price Correctly");
                    return;
                }
                // priceFormat keeps at most two decimals and drops trailing zeros: 12.5 stays
                // "12.5", 7.0 becomes "7", 3.14159 becomes "3.14".
                costText = Formats.priceFormat.format(costDouble);
                // The odometer is optional; empty text is still passed to the inserts but skips
                // the reading update below.
                odometerText = odometerView.getText().toString();

                if (fuelView.length() == 0) {
                    toaster.showShortToastTimed(getApplicationContext(), "Enter the Fuel Quantity");
                    return;
                }
                try {
                    fuelText = Formats.priceFormat.format(Double.valueOf(fuelView.getText().toString()));
                } catch (NumberFormatException e) {
                    toaster.showShortToastTimed(getApplicationContext(), "Enter the Fuel Quantity");
                    return;
                }
                commentText = commentView.getText().toString();
                // All three inserts carry the same timestamp and date; only addFuelEntry receives
                // the fuel quantity, and only it and addExpenseWithOdometer receive the odometer
                // text.
                records.addExpense(timestamp, dateText, Integer.toString(vehicleId), vehicleName, expenseType, costText, commentText);
                records.addFuelEntry(timestamp, dateText, Integer.toString(vehicleId), vehicleName, expenseType, costText, odometerText, fuelText, commentText);
                records.addExpenseWithOdometer(timestamp, dateText, Integer.toString(vehicleId), vehicleName, expenseType, costText, odometerText, commentText);
                // Totals are keyed by the vehicle id followed by a label: for vehicleId 3 and
                // expenseType "fuel" the type total sits under "3fuel" and the overall total under
                // "3expensecost". Each is read, increased by the cost, rounded again through
                // priceFormat and written back.
                Double initialExpense = records.getExpenseCost(vehicleId + expenseType);
                Double finalExpense = initialExpense + Double.parseDouble(costText);
                records.updateExpenseCost(vehicleId + expenseType, Double.parseDouble(Formats.priceFormat.format(finalExpense)));
                Double totalExpense = records.getExpenseCost(vehicleId + "expensecost");
                totalExpense = totalExpense + Double.parseDouble(costText);
                records.updateExpenseCost(vehicleId + "expensecost", Double.parseDouble(Formats.priceFormat.format(totalExpense)));
                // The latest reading is kept both in the database and in the "VE" preferences,
                // under the same key such as "3odometerreading".
                if (odometerView.length() != 0) {
                    records.updateExpenseCost(vehicleId + "odometerreading", Double.parseDouble(odometerText));
                    getSharedPreferences("VE", MODE_PRIVATE).edit().putString(vehicleId + "odometerreading", odometerText).apply();
                }
                toaster.showShortToastTimed(getApplicationContext(), "Saved  " + costText);
                // Result code 100 is returned only on a successful save; it is set before finish
                // so the caller receives it.
                setResult(100);
                finish();
            }
        });
    }
}
