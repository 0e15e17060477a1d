/*
 * Launch screen with no layout that does startup bookkeeping and then passes control to
 * MainActivity. It resets two flags, increments an open counter and subscribes to messaging topics
 * during early launches. Then it starts MainActivity and finishes. The static setLocale helper is
 * also used by Setting to switch the language.
 */
package com.peldelio.vehicleexpense;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.firebase.messaging.FirebaseMessaging;
import com.peldelio.vehicleexpense.util.Toaster;

import java.util.Locale;

public class splashscreen extends AppCompatActivity {

    Context context = this;
    Toaster toastUtil = new Toaster();

    /**
     * Sets both the JVM default locale and this context's resource configuration; it returns true
     * every time.
     */
    public static boolean setLocale(Context context, String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale.setDefault(myLocale);
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        return true;
    }

    String networkCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code of the current network, empty when unknown; it forms a per-country
        // topic, for example "in" gives "vein".
        networkCountry = telephonyManager.getNetworkCountryIso();

        // These two writes use apply, which saves in the background, while the counter below uses
        // commit, which saves before returning.
        getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("inoti", "no").apply();
        getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("updatedb", "notdone").apply();
        // Read before the increment: the first launch sees 0, and the 51st still sees 50 and
        // subscribes, while from the 52nd launch onward the subscriptions stop.
        int opencount=getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("opencount", 0);
        SharedPreferences common_sharedPref = context.getSharedPreferences(
                "VE", Context.MODE_PRIVATE);
        common_sharedPref.edit().putInt("opencount", opencount + 1).commit();
        // Topic subscriptions are renewed only during the first launches
        if(opencount <= 50) {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("ALLVENOTIFICATION");
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("VETIPS");
            if (!networkCountry.equals(""))
                FirebaseMessaging.getInstance()
                        .subscribeToTopic("ve" + networkCountry);
        }
        // The default "hai" means no currency has been saved; only the exact value "RSOP" adds the
        // "versop" topic, and this check runs on every launch.
        String currency = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("currency", "hai");
        if (currency.equals("RSOP")) {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("versop");
        }

        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();

    }
}
