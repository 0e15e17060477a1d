/*
 * Records a service expense for the vehicle chosen in the "VE" preferences. onCreate reads the
 * vehicle id, name and expense type, wires the form, fills in today's date and a next-service date
 * six months later, and keeps the next-service odometer 5000 above whatever reading is typed. Both
 * date fields share one picker dialog: pickerTarget, set by each field's click listener before
 * showDialog(0), decides which field onDateSet writes back through showPickedDate. Saving checks
 * the cost and service fields, writes three database rows, raises the per-type and overall cost
 * totals, and stores the latest odometer and next-service values in preferences before finishing
 * with result 100.
 */
package com.peldelio.vehicleexpense.expense_entry;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.peldelio.vehicleexpense.history.Individual_history.Service_history;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Expense_entry_service extends AppCompatActivity {

    /**
     * The date the picker holds, shared by both date fields; month is zero-based as in Calendar,
     * so every displayed month adds 1.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Built at field initialisation with the activity as its context, so it exists before onCreate
     * runs.
     */
    VehicleExpenseDatabase database = new VehicleExpenseDatabase(this);
    Toaster messageHelper = new Toaster();
    /**
     * onDateSet writes a picked date into a field only while this is 0, and onCreateDialog resets
     * it to 0 each time it builds the picker.
     */
    int pickerIdle = 0;
    int pickerTarget = 1;//date picker target.Target 1 is current date,Target 2 is next service date
    int vehicleId;
    /**
     * Filled from the form during save and passed straight to the database calls; they hold no
     * value before the first save attempt.
     */
    String vehicleName, expenseType, date, cost, nextServiceDate, nextServiceOdometer, distanceToService, comment;
    String odometer;
    Button saveButton,historyButton;
    EditText dateField, costField, odometerField, nextServiceDateField, nextServiceOdometerField, commentField;

    /**
     * Converts the "day/month/year" text from the date fields into the stored form, for example
     * day 5, month 3 becomes "05-Mar-" plus the year. parse(String) reads from the start and
     * ignores the trailing space that showPickedDate appends.
     */
    private String reformatDate(String reformatthis) {
        SimpleDateFormat fromFormat = new SimpleDateFormat("dd/M/yyyy");
        SimpleDateFormat toFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            return toFormat.format(fromFormat.parse(reformatthis));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the text does not parse, the original field text is stored unchanged instead of the
        // reformatted date.
        return reformatthis;
    }

    /**
     * Writes the held day, month and year into the field that pickerTarget selects. Calendar and
     * picker months start at 0, so the text adds 1: day 5 with month 2 shows as "5/3/" plus the
     * year.
     */
    private void showPickedDate(){
        switch (pickerTarget) {
            case 1://current date picker
                dateField.setText(day + "/" + (month + 1) + "/" + year + " ");
                break;
            case 2://next service date picker
                nextServiceDateField.setText(day + "/" + (month + 1) + "/" + year + " ");
                break;
        }

    }

    /**
     * Sets the held date to today and shows it in the date field, then fills the next-service
     * field separately. The next-service picker still opens at the held date, not at this
     * six-month default.
     */
    private void initDefaultDates() {
        final Calendar calendarCurrent = Calendar.getInstance();
        year = calendarCurrent.get(Calendar.YEAR);month = calendarCurrent.get(Calendar.MONTH);day = calendarCurrent.get(Calendar.DATE);
        showPickedDate();
        // the next service date defaults to six months ahead; a picked one lands as picked
        calendarCurrent.add(Calendar.MONTH, 6);
        // Calendar.add rolls the year over: month index 9 plus 6 becomes index 3 of the following
        // year, which is shown as month 4.
        nextServiceDateField.setText(calendarCurrent.get(Calendar.DATE) + "/" + (calendarCurrent.get(Calendar.MONTH) + 1) + "/" + calendarCurrent.get(Calendar.YEAR) + " ");
    }

    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Stores the picked values in the activity's fields, so the next time the picker
                // opens it starts from this choice, whichever field it was opened for.
                public void onDateSet(DatePicker view, int year,
                                      int month, int day) {
                    Expense_entry_service.this.year = year;
                    Expense_entry_service.this.month = month;
                    Expense_entry_service.this.day = day;
                    if (pickerIdle==0) {
                        Expense_entry_service.this.showPickedDate();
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
        // Ads load only when the "ads" preference string is exactly "yes"; a missing key counts as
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
        setContentView(R.layout.expense_entry_service);

        // Defaults apply when nothing was selected before: vehicle id 0, name "car", type "other".
        // They also form the toolbar title and the database keys.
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
        nextServiceDateField = findViewById(R.id.nextservicedate);
        nextServiceOdometerField = findViewById(R.id.nextserviceodometer);
        commentField = findViewById(R.id.comment);
        historyButton = findViewById(R.id.history);
        saveButton= findViewById(R.id.save);
        //next service odometer defaults to 5000 above the current reading
        odometerField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (odometerField.length() > 0) {
                    // A reading of 12000 gives a next-service odometer of 17000.
                    int newOdo = Integer.parseInt(odometerField.getText().toString()) + 5000;
                    nextServiceOdometerField.setText(String.valueOf(newOdo));
                } else {
                    nextServiceOdometerField.setText("");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Has to run after the fields are looked up, because showPickedDate and the next-service
        // default write into dateField and nextServiceDateField.
        this.initDefaultDates();
        this.loadAds();

        //date,next date click listeners
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target has to be set before the dialog opens, because onDateSet reads it
                // only when a date is picked.
                pickerTarget = 1;
                showDialog(0);
            }
        });

        nextServiceDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerTarget = 2;
                showDialog(0);
            }
        });

        //view history
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Service_history.class);
                // Opens the service history with request code 100; this screen does not handle a
                // returned result.
                startActivityForResult(i, 100);
            }
        });

        //save entry
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //check if fields are populated. cost, odometer, next service date and meter are required
                if (costField.length() == 0||costField.length()>8) {
                    messageHelper.showShortToastTimed(getApplicationContext(), "Enter the Expense Cost/Price Correctly");
                } else {
                    // The same timestamp goes into all three rows written below, which ties them
                    // to one save.
                    long now = System.currentTimeMillis();//current time in milliseconds
                    date = reformatDate(dateField.getText().toString());
                    double costTemp;
                    try {
                        costTemp = Double.valueOf(costField.getText().toString());
                    } catch (NumberFormatException e) {
                        messageHelper.showShortToastTimed(getApplicationContext(), "Enter the Expense Cost/Price Correctly");
                        return;
                    }
                    // Cost is kept as the formatted text; the totals below parse that text back,
                    // so they add the formatted amount rather than the raw input.
                    cost = Formats.priceFormat.format(costTemp);
                    // All three service fields are required here; an empty one stops the save
                    // before anything is written.
                    if (nextServiceDateField.length() == 0 || nextServiceOdometerField.length() == 0||odometerField.length()==0) {
                        messageHelper.showShortToastTimed(getApplicationContext(), "Enter the Next service Date And Meter ");
                    } else {
                        odometer = odometerField.getText().toString();
                        nextServiceDate = reformatDate(nextServiceDateField.getText().toString());
                        nextServiceOdometer = nextServiceOdometerField.getText().toString();
                        // With a reading of 12000 and a next-service odometer of 17000, the stored
                        // distance is 5000.
                        distanceToService = String.valueOf(Integer.parseInt(nextServiceOdometer) - Integer.parseInt(odometer));
                        // Preference keys are prefixed with the vehicle id, for example vehicle 7
                        // uses "7nextservicedate" and "7nextserviceodo", so each vehicle keeps its
                        // own next-service values.
                        getSharedPreferences("VE",MODE_PRIVATE).edit().putString(vehicleId+"nextservicedate", nextServiceDate).apply();
                        getSharedPreferences("VE",MODE_PRIVATE).edit().putString(vehicleId+"nextserviceodo", nextServiceOdometer).apply();
                        comment = commentField.getText().toString();
                        //general expense entry
                        database.addExpense(now, date, Integer.toString(vehicleId), vehicleName, expenseType, cost, comment);
                        //Service expense entry
                        database.addServiceEntry(now, date, Integer.toString(vehicleId), vehicleName, expenseType, cost, odometer, nextServiceDate, distanceToService, nextServiceOdometer, comment);

                        database.addExpenseWithOdometer(now, date, Integer.toString(vehicleId), vehicleName, expenseType, cost, odometer, comment);
                        //update expense type cumulative cost
                        double existingTypeCost = database.getExpenseCost(vehicleId + expenseType);//eg 1234charges
                        // The new total is the stored total plus this cost, passed through
                        // Formats.priceFormat and parsed back to a double before it is written;
                        // for example 100.5 plus 20 stores 120.5.
                        double newTypeCost = Double.parseDouble(Formats.priceFormat.format(existingTypeCost + Double.parseDouble(cost)));
                        database.updateExpenseCost(vehicleId + expenseType, newTypeCost);
                        //update overall expense cumulative cost
                        double existingExpenseCost = database.getExpenseCost(vehicleId + "expensecost");
                        double newExpenseCost = Double.parseDouble(Formats.priceFormat.format(existingExpenseCost + Double.parseDouble(cost)));
                        database.updateExpenseCost(vehicleId + "expensecost", newExpenseCost);

                        //update odometer if mileage field is populated
                        if (odometerField.length() != 0) {
                            database.updateExpenseCost(vehicleId + "odometerreading", Double.parseDouble(odometer));
                            getSharedPreferences("VE",MODE_PRIVATE).edit().putString(vehicleId+"odometerreading", odometer).apply();
                        }
                        String unit = "KM";
                        // The "lengthmetric" preference picks the unit word in the message: 0
                        // gives "KM", 1 "Mile" and 2 "Nuti"; any other value keeps "KM".
                        int metric = getSharedPreferences("VE", MODE_PRIVATE).getInt("lengthmetric", 0);
                        switch (metric) {
                            case 0:
                                unit = "KM";
                                break;
                            case 1:
                                unit = "Mile";
                                break;
                            case 2:
                                unit = "Nuti";
                                break;
                        }
                        messageHelper.showLongToastPadded(getApplicationContext(), "Saved  " + cost+"\n"+" Next service  is on  " + distanceToService + " " + unit);
                        // Result code 100 tells the caller that an entry was saved; leaving
                        // through back or up sets no result.
                        setResult(100);
                        finish();
                    }
                }
            }
        });

    }

}
