/*
 * Turns three typed numbers into mileage and fuel cost per distance unit when the calculate button
 * is clicked. calculate reads each field through valueOf, stops with a toast if any value is zero,
 * and otherwise labels both results with the unit and currency strings from the "VE" preferences,
 * falling back to KM, Ltr and Rs.
 */
package com.peldelio.vehicleexpense;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelio.vehicleexpense.util.Formats;
import com.peldelio.vehicleexpense.util.Toaster;

/**
 * Mileage and fuel calculator. From the distance travelled, the fuel used and the fuel's price it
 * shows the mileage and the fuel cost per distance unit, in the units Setting stores.
 */
public class Calculator extends AppCompatActivity {

    EditText distanceField, fuelField, priceField;
    TextView mileageView, costView;
    Toaster toaster = new Toaster();

    private static double valueOf(EditText field) {
        // An empty field reads as 0, which calculate then rejects together with a typed zero.
        return field.length() == 0 ? 0 : Double.parseDouble(field.getText().toString());
    }

    private void calculate() {
        double distance = valueOf(distanceField);
        double fuel = valueOf(fuelField);
        double price = valueOf(priceField);
        // Rejecting zero also keeps both divisions below from dividing by a zero fuel or distance.
        if (distance == 0 || fuel == 0 || price == 0) {
            toaster.showShortToastTimed(getApplicationContext(), "Enter the Distance, Fuel and Price");
            return;
        }
        SharedPreferences prefs = getSharedPreferences("VE", MODE_PRIVATE);
        String distanceMetric = prefs.getString("distancemetric", "KM");
        String volumeMetric = prefs.getString("volumemetric", "Ltr");
        String currency = prefs.getString("currency", "Rs");
        // Mileage is distance / fuel, e.g. 300 and 10 give 30 before formatting, shown as "30…
        // KM/Ltr" with the default units.
        mileageView.setText("Mileage : " + Formats.priceFormat.format(distance / fuel) + " "
                + distanceMetric + "/" + volumeMetric);
        // Cost per unit is fuel * price / distance, e.g. 10 * 100 / 300 is about 3.33 before
        // priceFormat formats it.
        costView.setText("Fuel cost : " + currency + " " + Formats.priceFormat.format(fuel * price / distance)
                + " per " + distanceMetric);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        distanceField = (EditText) findViewById(R.id.distance);
        fuelField = (EditText) findViewById(R.id.fuelused);
        priceField = (EditText) findViewById(R.id.fuelprice);
        mileageView = (TextView) findViewById(R.id.mileage);
        costView = (TextView) findViewById(R.id.costperdistance);
        findViewById(R.id.calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
    }
}
