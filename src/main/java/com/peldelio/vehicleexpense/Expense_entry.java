/*
 * Records one expense for the current vehicle and adds its cost to the running totals. The vehicle
 * id, name and expense category come from SharedPreferences VE under vid, vname and etype. The
 * date field starts at today and is changed through showDialog(0), which reaches onCreateDialog
 * and then dateListener. The save button validates the cost, writes the record through
 * vehicleDb.addExpense, raises the category total and the vehicle total, then finishes with result
 * code 100.
 */
package com.peldelio.vehicleexpense;

import static com.peldelio.vehicleexpense.util.Formats.priceFormat;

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
import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.history.Vechicle_history_by_etype;
import com.peldelio.vehicleexpense.util.Toaster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Expense_entry extends AppCompatActivity {

	EditText dateField;
	Button historyButton;
	Button saveButton;
	EditText costField;
	EditText commentField;
	VehicleExpenseDatabase vehicleDb = new VehicleExpenseDatabase(this);
	Toaster toaster = new Toaster();
	int vehicleId;
	String vehicleName;
	String expenseDate;
	String costText;
	String comment;
	String expenseType;
	private int year;
	private int month;
	private int day;
	int pickerState = 0;

	/**
	 * Converts the field's day/month/year text to dd-MMM-yyyy; for example, day 5 of month 3
	 * becomes 05-, then Mar in an English locale, then the year. Parsing reads numbers whatever
	 * their digit count and ignores the trailing space. Text that does not parse is returned
	 * unchanged.
	 */
	private String formatDate(String date) {
		SimpleDateFormat fmt = new SimpleDateFormat("dd/M/yyyy");
		SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MMM-yyyy");
		Date dateobject = null;
		try {
			dateobject = fmt.parse(date);
		} catch (ParseException pe) {
			pe.printStackTrace();
			return date;
		}
		return fmtOut.format(dateobject);
	}

	/**
	 * Ads load only when VE holds ads set to yes; the default no skips the request.
	 */
	private void showAds() {
		SharedPreferences vsharedPreferences = getSharedPreferences("VE", MODE_PRIVATE);
		String ads = vsharedPreferences.getString("ads", "no");
		if (ads.equals("yes")) {
			AdView mAdView = (AdView) findViewById(R.id.adview);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	private void updateDateField() {
		// Calendar months start at 0, so month + 1 is written. The text is day/month/year with a
		// trailing space, the form formatDate expects.
		dateField.setText(new StringBuilder().append(day).append("/")
				.append(month + 1).append("/").append(year).append(" "));
	}

	private void initDate() {
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		updateDateField();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expense_entry);
		vehicleId = getSharedPreferences("VE", MODE_PRIVATE).getInt("vid", 0);
		vehicleName = getSharedPreferences("VE", MODE_PRIVATE).getString("vname", "car");
		expenseType = getSharedPreferences("VE", MODE_PRIVATE).getString("etype", "other");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) findViewById(R.id.bartext)).setText(vehicleName + " "
				+ expenseType);
		((TextView) findViewById(R.id.bartext)).setAllCaps(true);
		dateField = (EditText) findViewById(R.id.date);
		costField = (EditText) findViewById(R.id.cost);
		commentField = (EditText) findViewById(R.id.comment);
		historyButton = (Button) findViewById(R.id.history);
		saveButton = (Button) findViewById(R.id.save);
		initDate();
		showAds();
		dateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Vechicle_history_by_etype.class);
				startActivityForResult(intent, 100);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text or more than eight characters is refused before parsing. Text of
				// valid length that is not a number is caught below, and in both cases nothing is
				// saved.
				if (costField.length() == 0 || costField.length() > 8) {
					toaster.showShortToastTimed(getApplicationContext(),
							"Enter the Expense Cost/Price");

				} else {
					// The current time in milliseconds is passed to addExpense as the record key.
					long key = System.currentTimeMillis();
					expenseDate = dateField.getText().toString();
					expenseDate = formatDate(expenseDate);
					double cost;
					try {
						cost = Double.valueOf(costField.getText().toString());
					} catch (NumberFormatException e) {
						toaster.showShortToastTimed(getApplicationContext(),
								"Enter the Expense Cost/Price");
						return;
					}
					// The record stores the cost as formatted by priceFormat, and the totals below
					// parse this same text, so the stored record and the totals use one value.
					costText = priceFormat.format(cost);
					comment = commentField.getText().toString();
					vehicleDb.addExpense(key, expenseDate,
							Integer.toString(vehicleId), vehicleName,
							expenseType, costText, comment);
					// Add the new cost to the per-type total and to the vehicle total
					double expenseCost = vehicleDb.getExpenseCost(vehicleId
							+ expenseType);
					// Each total is read, added to and written back. With 3Fuel at 100 and a cost
					// of 50, 3Fuel becomes 150, and 3expensecost rises by the same 50.
					vehicleDb.updateExpenseCost(vehicleId + expenseType,
							Double.parseDouble(priceFormat.format(expenseCost
									+ Double.parseDouble(costText))));
					double vehicleCost = vehicleDb
							.getExpenseCost(vehicleId + "expensecost");
					vehicleDb.updateExpenseCost(vehicleId + "expensecost", Double
							.parseDouble(priceFormat.format(vehicleCost
									+ Double.parseDouble(costText))));
					toaster.showShortToastTimed(getApplicationContext(),
							"Saved  " + costText);
					setResult(100);
					finish();
				}

			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			pickerState = 0;
			return new DatePickerDialog(this, dateListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The outer fields are set through Expense_entry.this because the parameters share
			// their names. The text is redrawn only while pickerState is 0, which onCreateDialog
			// sets.
			Expense_entry.this.year = year;
			Expense_entry.this.month = monthOfYear;
			Expense_entry.this.day = dayOfMonth;
			if (pickerState == 0) {
				updateDateField();
			}
		}
	};
}
