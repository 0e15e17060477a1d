/*
 * Settings screen that loads the user's preferences from the "VE" shared preferences into
 * spinners, a text field and two toggles, and writes them back on save. Spinner positions are
 * stored as ints. The fuel and length choices also store a unit label derived from the position.
 * The notification and tips flags are stored as the strings "true" or "false". The tips toggle
 * also subscribes to or unsubscribes from the "vetips" messaging topic. Saving first checks that
 * the currency is 1 to 5 characters. It then commits each value, sets result code 100, applies the
 * chosen language through splashscreen.setLocale and closes.
 */
package com.peldelio.vehicleexpense;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.peldelio.vehicleexpense.util.Toaster;
import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;

public class Setting extends AppCompatActivity {

    VehicleExpenseDatabase databaseHelper = new VehicleExpenseDatabase(this);

    Spinner fuelMetricSpinner, lengthMetricSpinner, languageSpinner;
    EditText currencyInput;
    ToggleButton notificationToggle, tipsToggle;
    Button saveButton;
    Toaster toastUtil = new Toaster();

    String currency, notification;

    /**
     * Never assigned in this class, so setResult sends code 100 with a null data intent.
     */
    Intent resultIntent;

    private void applyLanguage() {
        SharedPreferences sharedPref = getSharedPreferences(
                "VE", Context.MODE_PRIVATE);

        // Only index 1 selects "ta"; index 0 and any other value fall back to "en".
        int selectedLanguage = sharedPref.getInt("language", 0);
        String language = "en";

        if (selectedLanguage == 1) {
            language = "ta";
        }

        // Changes the JVM default locale and this activity's resource configuration.
        splashscreen.setLocale(this, language);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currencyInput = (EditText) findViewById(R.id.currency);
        notificationToggle = (ToggleButton) findViewById(R.id.notification);
        tipsToggle = (ToggleButton) findViewById(R.id.tipsnoti);
        saveButton = (Button) findViewById(R.id.save);

        fuelMetricSpinner = (Spinner) findViewById(R.id.fuelmetric);
        lengthMetricSpinner = (Spinner) findViewById(R.id.lengthmetric);
        languageSpinner = (Spinner) findViewById(R.id.language);

        // Positions default to 0 and must follow the order of each spinner's entries, because save
        // stores the same positions and derives unit labels from them.
        fuelMetricSpinner.setSelection(getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("fuelmetric", 0));
        lengthMetricSpinner.setSelection(getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("lengthmetric", 0));
        languageSpinner.setSelection(getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("language", 0));

        // Falls back to "Rs" when no currency was ever saved.
        currencyInput.setText(getSharedPreferences("VE", Context.MODE_PRIVATE).getString("currency", "Rs"));

        // The flags are stored as strings; anything other than "true" (ignoring case) parses as
        // false.
        boolean tipsOn = Boolean.parseBoolean(getSharedPreferences("VE", Context.MODE_PRIVATE).getString("tipsnoti", "true"));
        tipsToggle.setChecked(tipsOn);
        boolean notificationOn = Boolean.parseBoolean(getSharedPreferences("VE", Context.MODE_PRIVATE).getString("notification", "true"));
        notificationToggle.setChecked(notificationOn);

        // Turning notifications on or off also sets the tips toggle the same way; the tips toggle
        // can still be changed on its own afterwards.
        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The tips toggle follows the notification toggle
                if (isChecked)
                    tipsToggle.setChecked(true);
                else {
                    tipsToggle.setChecked(false);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts 1 to 5 characters: "USD" (3) saves, while an empty field or "Dollar" (6)
                // shows the toast below and saves nothing.
                if (currencyInput.length() > 0 && currencyInput.length() < 6) {
                    currency = currencyInput.getText().toString();
                    SharedPreferences sharedPref_data = getSharedPreferences(
                            "VE", Context.MODE_PRIVATE);
                    // Each value is written with its own commit, which writes to disk before
                    // returning.
                    sharedPref_data.edit().putString("currency", currency).commit();

                    // The notification flag is only stored here; no topic subscription depends on
                    // it in this class.
                    if (notificationToggle.isChecked()) {
                        notification = "true";
                        SharedPreferences common_sharedPref_setting = getSharedPreferences("VE", Context.MODE_PRIVATE);
                        common_sharedPref_setting.edit().putString("notification", "true").commit();

                    } else {
                        SharedPreferences common_sharedPref_setting = getSharedPreferences("VE", Context.MODE_PRIVATE);
                        common_sharedPref_setting.edit().putString("notification", "false").commit();

                        notification = "false";
                    }

                    if (tipsToggle.isChecked()) {
                        SharedPreferences common_sharedPref_setting = getSharedPreferences("VE", Context.MODE_PRIVATE);
                        common_sharedPref_setting.edit().putString("tipsnoti", "true").commit();
                        // Only the lowercase "vetips" topic is changed here; splashscreen
                        // subscribes to a topic spelled "VETIPS", which this toggle does not
                        // touch.
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("vetips");

                    } else {
                        FirebaseMessaging.getInstance()
                                .unsubscribeFromTopic("vetips");

                        SharedPreferences common_sharedPref_setting = getSharedPreferences("VE", Context.MODE_PRIVATE);
                        common_sharedPref_setting.edit().putString("tipsnoti", "false").commit();


                    }
                    int fuel_position = fuelMetricSpinner.getSelectedItemPosition();
                    int metric_position = lengthMetricSpinner.getSelectedItemPosition();
                    int language_position = languageSpinner.getSelectedItemPosition();

                    SharedPreferences sharedPref_fuelmetric = getSharedPreferences(
                            "VE", Context.MODE_PRIVATE);
                    sharedPref_fuelmetric.edit().putInt("fuelmetric", fuel_position).commit();

                    SharedPreferences sharedPref_distancemetric = getSharedPreferences(
                            "VE", Context.MODE_PRIVATE);
                    sharedPref_distancemetric.edit().putInt("lengthmetric", metric_position).commit();

                    SharedPreferences sharedPref_language = getSharedPreferences(
                            "VE", Context.MODE_PRIVATE);
                    sharedPref_language.edit().putInt("language", language_position).commit();

                    // Maps the fuel position to a volume label: 0 gives "Ltr", 1 gives "Gal", 2
                    // gives "ImpG"; any other position leaves the previous label unchanged.
                    if (fuel_position == 0) {
                        SharedPreferences sharedPref_volumnmetric = getSharedPreferences(
                                "VE", Context.MODE_PRIVATE);
                        sharedPref_volumnmetric.edit().putString("volumemetric", "Ltr").commit();
                    } else if (fuel_position == 1) {
                        SharedPreferences sharedPref_volumnmetric = getSharedPreferences(
                                "VE", Context.MODE_PRIVATE);
                        sharedPref_volumnmetric.edit().putString("volumemetric", "Gal").commit();
                    } else if (fuel_position == 2) {
                        SharedPreferences sharedPref_volumnmetric = getSharedPreferences(
                                "VE", Context.MODE_PRIVATE);
                        sharedPref_volumnmetric.edit().putString("volumemetric", "ImpG").commit();
                    }

                    // Same mapping for distance: 0 gives "KM", 1 gives "Mile", 2 gives "Nuti";
                    // other positions keep the old label.
                    if (metric_position == 0) {
                        SharedPreferences sharedPref_distancemetric_st = getSharedPreferences(
                                "VE", Context.MODE_PRIVATE);
                        sharedPref_distancemetric_st.edit().putString("distancemetric", "KM").commit();
                    } else if (metric_position == 1) {
                        SharedPreferences sharedPref_distancemetric_st = getSharedPreferences(
                                "VE", Context.MODE_PRIVATE);
                        sharedPref_distancemetric_st.edit().putString("distancemetric", "Mile").commit();
                    } else if (metric_position == 2) {
                        SharedPreferences sharedPref_distancemetric_st = getSharedPreferences(
                                "VE", Context.MODE_PRIVATE);
                        sharedPref_distancemetric_st.edit().putString("distancemetric", "Nuti").commit();
                    }

                    toastUtil.showCenteredShortToast(getApplicationContext(), "Setting Saved");
                    // Set before finish so the caller receives code 100 once this activity closes.
                    setResult(100, resultIntent);
                    // Runs after the language index has been committed, so applyLanguage reads the
                    // newly chosen value.
                    applyLanguage();
                    finish();

                } else {
                    // On invalid input nothing is saved and the screen stays open.
                    toastUtil.showCenteredLongToast(getApplicationContext(), "Country Currency  - Max 5 Letters  allowed");
                }
            }

        });
    }

}
