/*
 * Runs the home screen of a vehicle expense app: it lists stored vehicles with their type icon and
 * total cost, lets the user add a vehicle through a dialog, and opens other screens from the
 * options menu. onCreate binds the views, starts listening for ad settings, resolves a currency
 * from the network country or asks for one, and then fills the list. refreshVehicleList opens the
 * add dialog instead when the database holds no vehicles. Binding each row also checks that
 * vehicle's insurance and service data and may show a reminder. Most state lives in the "VE"
 * shared preferences file, read and written throughout.
 */
package com.peldelio.vehicleexpense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.peldelio.vehicleexpense.Backup_restore.Backupandrestore;
import com.peldelio.vehicleexpense.common.Howtouse;
import com.peldelio.vehicleexpense.common.about;
import com.peldelio.vehicleexpense.common.help;
import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.firebase.Eachads_constructor;
import com.peldelio.vehicleexpense.firebase.FirebaseRefs;
import com.peldelio.vehicleexpense.firebase.HttpPoster;
import com.peldelio.vehicleexpense.history.Full_history;
import com.peldelio.vehicleexpense.util.Toaster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends AppCompatActivity {
    /**
     * Dialog builders and the inflater use this activity as their context; a themed activity
     * context is needed to show dialogs.
     */
    final Context context = this;
    /**
     * Bound in onCreate before detectCurrency runs, because detectCurrency can call
     * refreshVehicleList, which sets this view's adapter.
     */
    public ListView vehicleList;
    /**
     * Created along with the activity and queried for the vehicle count in several lifecycle
     * methods and in menu preparation.
     */
    VehicleExpenseDatabase database = new VehicleExpenseDatabase(this);
    Toaster messageHelper = new Toaster();
    HttpPoster httpPoster = new HttpPoster();
    /**
     * Written by detectCurrency, the currency dialog and the upload task. Rows read the stored
     * preference instead, so this field alone does not change what the list shows.
     */
    String currency;
    /**
     * Network country code set by detectCurrency; UpdateTokenTask sends it, so detectCurrency must
     * run before the task starts, as onCreate does.
     */
    String country;
    /**
     * True between a first back press and either a second press, which exits, or the two second
     * reset posted by onBackPressed.
     */
    private boolean exitPending;

    /**
     * Shows at most one dialog, for whichever comes first: the service date being within 15 days,
     * or the odometer within 100 of the next service reading. Defaults keep both checks false when
     * nothing is stored: a far-future date, and a next-service reading of 9999999 (threshold
     * 9999899) against an odometer default of 9999.
     */
    private void showServiceReminder(final int vid, String vname) {
        String alarmdate1 = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        // Formatting and then re-parsing today's date drops the time of day, so both timestamps
        // are midnight values and compare by calendar day.
        String currentdate = dateFormat.format(Calendar.getInstance().getTime());
        long currentdatems = 0;
        long alarmdatems = 0;
        alarmdate1 = getSharedPreferences("VE", Context.MODE_PRIVATE).getString(vid + "nextservicedate", "31-Dec-9999");

        String currentodo = getSharedPreferences("VE", Context.MODE_PRIVATE).getString(vid + "odometerreading", "9999");


        String nextserviceodo = getSharedPreferences("VE", Context.MODE_PRIVATE).getString(vid + "nextserviceodo", "9999999");
        // Example: a stored next service of "5000" gives 4900, so an odometer reading of "4950"
        // triggers the reminder. Both stored values must parse as int; parseInt throws otherwise
        // and nothing here catches it.
        int reminderodometer = Integer.parseInt(nextserviceodo) - 100;

        // "inoti" marks that a reminder has already been shown
        String inoti = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("inoti", "no");

        try {
            Date date1 = dateFormat.parse(alarmdate1);
            Date date2 = dateFormat.parse(currentdate);
            // The alarm point is moved 15 days before the service date. With the service 10 days
            // away, the alarm point lies 5 days in the past, so the check below passes.
            alarmdatems = date1.getTime() - 15 * DateUtils.DAY_IN_MILLIS;
            currentdatems = date2.getTime();

        } catch (ParseException e1) {
            e1.printStackTrace();
            // A parse failure pushes the alarm point beyond any current time, so only the odometer
            // branch can still show a reminder.
            alarmdatems = Long.MAX_VALUE;
        }

        String alert = "";

        AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
        ab.setCancelable(false);
        ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        // The date check wins over the odometer check; the else branch runs only when the date
        // reminder did not fire. Setting "inoti" to "yes" blocks every later reminder from both
        // methods until that value returns to "no".
        if (alarmdatems <= currentdatems && inoti.equals("no")) {
            alert = vname + "  Service date is on " + alarmdate1 + ".";
            ab.setTitle(alert);
            getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("inoti", "yes").apply();
            ab.show();
        } else {

            if (reminderodometer <= Integer.parseInt(currentodo) && inoti.equals("no")) {


                alert = vname + "  Service  is on " + nextserviceodo + ".";
                ab.setTitle(alert);
                getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("inoti", "yes").apply();
                ab.show();
            }
        }

    }

    /**
     * Same scheme as the service reminder, but based on the stored insurance expiry date, with a
     * 20 day lead instead of 15 and no odometer fallback.
     */
    private void showInsuranceReminder(final int vid, String vname) {
        String alarmdate1 = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        String currentdate = dateFormat.format(Calendar.getInstance().getTime());
        long currentdatems = 0;
        long alarmdatems = 0;
        alarmdate1 = getSharedPreferences("VE", Context.MODE_PRIVATE).getString(vid + "Insurance", "31-Dec-9999");

        String inoti = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("inoti", "no");

        try {
            Date date1 = dateFormat.parse(alarmdate1);
            Date date2 = dateFormat.parse(currentdate);
            // Example: insurance expiring in 25 days gives an alarm point 5 days ahead, so no
            // dialog yet; at 20 days or fewer it shows.
            alarmdatems = date1.getTime() - 20 * DateUtils.DAY_IN_MILLIS;
            currentdatems = date2.getTime();

        } catch (ParseException e1) {
            e1.printStackTrace();
            alarmdatems = Long.MAX_VALUE;
        }

        String alert = "";
        // Because getView calls this before showServiceReminder, a vehicle with both insurance and
        // service due only shows the insurance dialog; the flag written here is then read as "yes"
        // by the service check.
        if (alarmdatems <= currentdatems && inoti.equals("no")) {
            alert = "Insurance for   " + vname + " Expires on " + alarmdate1 + "  !!!";

            AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
            ab.setTitle(alert);
            ab.setCancelable(false);
            ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            });
            getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("inoti", "yes").apply();
            ab.show();
        }
    }

    /**
     * Saves the network country code on every call, but picks a currency only while none is
     * stored. Known codes map directly; any other code defers to the user through a dialog.
     */
    private void detectCurrency() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        // getNetworkCountryIso gives a lower-case ISO code, which the comparisons below expect. An
        // empty result matches no branch and ends in the currency dialog.
        country = tm.getNetworkCountryIso();
        getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("country", country).apply();
        if (getSharedPreferences("VE", Context.MODE_PRIVATE).getString("currency", "empty").equals("empty")) {


            if (country.equals("in")) {
                currency = "RS";

            } else if (country.equals("my")) {
                currency = "MYR";

            } else if (country.equals("us")) {
                currency = "USD";

            } else {
                // unknown country: ask the user, the dialog refreshes the list itself
                showCurrencyDialog();
                return;
            }
            getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("currency", currency).apply();


        }
        // Reached when a currency was already stored or has just been mapped. The early return
        // above skips this, so the list is then filled only after the dialog is submitted.
        refreshVehicleList();
    }

    /**
     * Accepts a code of 1 to 5 characters. Anything else shows a toast and opens a fresh copy of
     * the dialog, which cannot be cancelled, so the user cannot move on without a valid entry.
     */
    private void showCurrencyDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.get_currency, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialogView);
        final EditText currencyInput = (EditText) dialogView.findViewById(R.id.currency);

        android.support.v7.app.AlertDialog dialog = alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (currencyInput.length() > 0 && currencyInput.length() < 6) {
                            currency = currencyInput.getText().toString();
                            // commit writes synchronously, so the rows built by refreshVehicleList
                            // on the next line already read the new currency.
                            getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("currency", currency).commit();
                            refreshVehicleList();
                        } else {
                            messageHelper.showCenteredLongToast(getApplicationContext(), "Enter your Country Currency Code - Max 5 Letters  allowed");
                            showCurrencyDialog();

                        }
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Collects a vehicle type and a name, inserts the vehicle, and rebuilds the list. Any invalid
     * input shows a toast and reopens a newly inflated dialog, so earlier input is not kept.
     */
    private void showAddVehicleDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.add_new_vechicle, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialogView);

        final Spinner vehiclesp = (Spinner) dialogView.findViewById(R.id.vehicleadd);

        final EditText nameInput = (EditText) dialogView.findViewById(R.id.name);

        android.support.v7.app.AlertDialog dialog = alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Position 0 of the spinner stands for no choice; positions 1 to 4 map to
                        // the type strings "two", "twoscooter", "three" and "four". getView later
                        // uses those strings to pick the row icon, so they must stay in step.
                        int type = vehiclesp.getSelectedItemPosition();
                        if (type != 0) {
                            // Names of 1 to 15 characters are accepted; the two else branches
                            // below split the empty and too-long cases so each gets its own
                            // message.
                            if (nameInput.length() > 0 && nameInput.length() < 16) {
                                String name = nameInput.getText().toString();
                                long id1 = 0;
                                switch (type) {
                                    case 1:
                                        id1 = database.addVehicle("1", "two", name);
                                        // Each new vehicle's row id is passed to
                                        // insertZeroExpenseCost right after insertion, which seeds
                                        // the expense cost that getView reads for the amount
                                        // column.
                                        database.insertZeroExpenseCost(String.valueOf(id1));
                                        break;
                                    case 2:
                                        id1 = database.addVehicle("1", "twoscooter", name);
                                        database.insertZeroExpenseCost(String.valueOf(id1));
                                        break;
                                    case 3:
                                        id1 = database.addVehicle("1", "three", name);
                                        database.insertZeroExpenseCost(String.valueOf(id1));
                                        break;
                                    case 4:
                                        id1 = database.addVehicle("1", "four", name);
                                        database.insertZeroExpenseCost(String.valueOf(id1));
                                        break;
                                }

                                messageHelper.showCenteredShortToast(getApplicationContext(), "Vechicle " + name + " added");
                                refreshVehicleList();
                            } else if (nameInput.length() == 0) {
                                messageHelper.showCenteredLongToast(getApplicationContext(), "Enter the Vechicle Name.");
                                showAddVehicleDialog();
                            } else {
                                messageHelper.showCenteredLongToast(getApplicationContext(), "Vehicle name Max 15 Letters");
                                showAddVehicleDialog();

                            }

                        } else {
                            messageHelper.showCenteredShortToast(getApplicationContext(), "Select Vehicle Type");
                            showAddVehicleDialog();

                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * With vehicles present it builds a fresh adapter over all rows. Otherwise it opens the add
     * dialog, so a first launch with no data leads straight to adding a vehicle.
     */
    private void refreshVehicleList() {


        if (database.countVehicles() > 0) {
            ArrayList<HashMap<String, String>> list = database.getVehicles();
            // The from keys name entries of each map returned by getVehicles and are bound in
            // order to the id, type and name TextViews, which getView then reads back.
            VehicleAdapter adapter = new VehicleAdapter(MainActivity.this, list,
                    R.layout.vehicle_list, new String[]{"_id",
                    "vechicletype", "vechiclename"}, new int[]{
                    R.id.id,
                    R.id.type,
                    R.id.vehiclename
            });
            vehicleList.setAdapter(adapter);


        } else {
            showAddVehicleDialog();

        }

    }

    /**
     * Opens the system chooser with a plain-text share message. Both the menu item and the share
     * prompt use it.
     */
    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Vehicle Expense Tracker");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Try this Vehicle Expense Tracker App. \n" +
                "  Easy way for tracking your Vehicle Expense \n" +
                " \n " + "https://play.google.com/store/apps/details?id=com.peldelio.vehicleexpense" + " \n\n");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void showShareDialog() {
        // The counter goes up each time this prompt is shown, not each time the user shares.
        // onBackPressed offers the prompt at an open count of 16 only while this counter is below
        // 2.
        int sharedcount = getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("SHARED", 0);
        getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putInt("SHARED", sharedcount + 1).commit();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Thanks for Using");
        alertDialog.setMessage(" Like to  Share this App with your Friends  ?");

        alertDialog.setPositiveButton("Share now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                messageHelper.incrementClickCount("projectedshare");
                shareApp();
            }
        });
        // "Later" finishes the activity, so declining the prompt also leaves the screen, matching
        // the exit the user asked for with Back.
        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.cancel();
            }
        });


        alertDialog.show();
    }

    private void showRateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Rate the App");
        alertDialog.setMessage(" We working very hard to give you the best free application. Your 5-Star review is worth more than all money.");

        alertDialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                messageHelper.incrementClickCount("projectedrate");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.peldelio.vehicleexpense"));
                    // RATED is stored as "yes" before launching the store page. If startActivity
                    // throws, for example when no app handles the market scheme, the catch resets
                    // it to "no" so later rate prompts still appear.
                    getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("RATED", "yes").commit();
                    startActivity(intent);
                } catch (Exception e) {
                    messageHelper.showCenteredShortToast(getApplicationContext(), "Unable to Connect Try Again...");
                    getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("RATED", "no").commit();
                }
            }
        });
        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.cancel();
            }
        });


        alertDialog.show();
    }

    /**
     * Copies remote ad settings into preferences for other screens to read. The first listener
     * stays attached and reacts to every later change; the second fetches the ad unit values once.
     */
    private void fetchAds() {
        FirebaseRefs.adsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node gives a null value, and skipping that case keeps any previously
                // stored "ads" value.
                if (snapshot.getValue() != null) {
                    String ads = String.valueOf(snapshot.getValue(String.class));
                    getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("ads", ads).apply();

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        FirebaseRefs.adUnitsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Eachads_constructor p = snapshot.getValue(Eachads_constructor.class);
                // A missing or empty node maps to null, so nothing is overwritten in that case.
                if (p == null) {
                    return;
                }
                getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("appinterstitial", p.getAppinterstitial()).apply();
                getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("entrypagebanner", p.getEntrypagebanner()).apply();
                getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("tipbanner", p.getTipbanner()).apply();
                getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("gettipsinterstitial", p.getTipsinterstitial()).apply();
                getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("vecalculator", p.getVecalculator()).apply();


            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

    }

    /**
     * Every screen here is started for result with request code 100, but only the result code is
     * checked. A child reporting 100, or no vehicles being left, restarts this activity with its
     * original intent so the list and the menu are rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100 || database.countVehicles() == 0) {
            Intent intent1 = getIntent();
            finish();
            startActivity(intent1);
        }


    }

    /**
     * Exit needs two presses within two seconds. The first press sets the flag and shows a toast,
     * or, at certain open counts, a share or rate prompt whose "Later" button also exits.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and later finishAffinity closes every activity of this task, not just
                // this one.
                finishAffinity();

            } else {
                finish();
            }
            return;
        }

        exitPending = true;
        int count = getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("opencount", 0);
        // Prompts start only after 15 opens. Share is offered at count 16 while SHARED is below 2,
        // and at 18 always. Otherwise rate is offered at 22 when RATED is not "yes", and at 28, 35
        // and 50 always. At any other count the plain toast shows.
        if (count > 15) {
            if ((getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("SHARED", 0) < 2 && count == 16) || (count == 18)) {
                showShareDialog();
            } else {
                if ((!getSharedPreferences("VE", Context.MODE_PRIVATE).getString("RATED", "no").equals("yes") && count == 22) || count == 28 || count == 35 || count == 50) {
                    showRateDialog();
                } else {
                    Toast.makeText(MainActivity.this, " Please click Back again to exit", Toast.LENGTH_SHORT).show();
                }


            }
        } else {
            Toast.makeText(MainActivity.this, " Please click Back again to exit", Toast.LENGTH_SHORT).show();

        }


        // a second back press only exits within two seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);


    }

    /**
     * Order matters: the list view must be bound before detectCurrency, because that call may fill
     * the list right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        vehicleList = (ListView) findViewById(android.R.id.list);

        findViewById(R.id.mandfcalculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Calculator.class);
                startActivity(i);

            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.btnadd);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddVehicleDialog();

            }
        });

        // Ad listeners are registered on every creation, including restarts from onActivityResult,
        // and each registration adds another persistent listener.
        fetchAds();
        messageHelper.incrementClickCount("totalopen");
        detectCurrency();
        // On the first run the flag still holds its default, so the upload task starts and "done"
        // is stored; later launches skip the upload.
        if (getSharedPreferences("VE", Context.MODE_PRIVATE).getString("updatedb", "notdone") == "notdone") {
            new UpdateTokenTask().execute();
            getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("updatedb", "done").apply();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Delete and settings are started for result so that onActivityResult can rebuild the screen
     * afterwards. The other screens start normally and refresh only through onResume.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.addvehicle:
                showAddVehicleDialog();
                return true;
            case R.id.deletevehicle:
                Intent i = new Intent(getApplicationContext(), Delete_vehicle.class);

                startActivityForResult(i, 100);
                return true;
            case R.id.setting:
                Intent i5 = new Intent(getApplicationContext(), Setting.class);

                startActivityForResult(i5, 100);
                return true;
            case R.id.backupandrestore:
                Intent i1 = new Intent(getApplicationContext(), Backupandrestore.class);

                startActivity(i1);
                return true;
            case R.id.fullhistory:
                Intent i2 = new Intent(getApplicationContext(), Full_history.class);
                startActivity(i2);
                return true;
            case R.id.help:
                Intent i3 = new Intent(getApplicationContext(), help.class);
                startActivity(i3);

                return true;
            case R.id.about:
                Intent i6 = new Intent(getApplicationContext(), about.class);
                startActivity(i6);
                return true;
            case R.id.howtouse:
                Intent i7 = new Intent(getApplicationContext(), Howtouse.class);
                startActivity(i7);
                return true;
            case R.id.rateus:
                // Same RATED handling as the rate prompt: marked "yes" before launching, reset to
                // "no" if launching throws.
                messageHelper.incrementClickCount("selfrate");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.peldelio.vehicleexpense"));
                    getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("RATED", "yes").commit();
                    startActivity(intent);
                } catch (Exception e) {
                    messageHelper.showCenteredShortToast(getApplicationContext(), "Unable to Connect Try Again...");
                    getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("RATED", "no").commit();
                }
                return true;
            case R.id.moreapps:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                    startActivity(intent);

                } catch (Exception e) {
                    messageHelper.showCenteredShortToast(getApplicationContext(), "Unable to Connect Try Again...");
                }
                return true;
            case R.id.share:
                messageHelper.incrementClickCount("selfshare");
                shareApp();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Invoked whenever the menu is about to show, so the menu follows the current vehicle count.
     * Delete and full history appear only with vehicles; add appears only without them, since the
     * floating button already covers adding.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (database.countVehicles() > 0) {

            menu.findItem(R.id.deletevehicle).setVisible(true);
            menu.findItem(R.id.fullhistory).setVisible(true);
            menu.findItem(R.id.addvehicle).setVisible(false);
        } else {
            menu.findItem(R.id.deletevehicle).setVisible(false);
            menu.findItem(R.id.fullhistory).setVisible(false);
            menu.findItem(R.id.addvehicle).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    /**
     * Refreshing only when vehicles exist avoids reopening the add dialog on every resume. After
     * onCreate the list may be built twice: once through detectCurrency, and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (database.countVehicles() > 0) {
            refreshVehicleList();

        }


    }

    /**
     * Extends the column binding of SimpleAdapter with a row icon, a cost line, a click handler
     * and the reminder checks, each taken from the text already bound into the row.
     */
    public class VehicleAdapter extends SimpleAdapter {

        public VehicleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);

        }

        /**
         * The id, type and name are read back from the TextViews that super.getView has just
         * filled, so the from and to arrays given in refreshVehicleList must keep those views
         * bound. The id text must parse as an int.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            final int vid;
            TextView tid = (TextView) view.findViewById(R.id.id);
            String id = tid.getText().toString();
            vid = Integer.parseInt(id);
            TextView vehiclename = (TextView) view.findViewById(R.id.vehiclename);
            final String vname = vehiclename.getText().toString();

            ImageView vimage = (ImageView) view.findViewById(R.id.image);
            TextView type = (TextView) view.findViewById(R.id.type);
            String vehicletype = type.getText().toString();

            // The currency is read again for every row, so a change saved through the currency
            // dialog shows on the next rebuild. Without a stored value the label defaults to "Rs".
            final String currency = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("currency", "Rs");
            TextView amount = (TextView) view.findViewById(R.id.amount);
            amount.setText(currency + " " + database.getExpenseCost(vid + "expensecost"));

            // A type string outside these four leaves whatever image the view already had, which
            // may be an icon left over from a recycled row.
            if (vehicletype.equals("two")) {
                vimage.setImageResource(R.drawable.bike);
            } else if (vehicletype.equals("twoscooter")) {
                vimage.setImageResource(R.drawable.scooter);
            } else if (vehicletype.equals("three")) {
                vimage.setImageResource(R.drawable.auto);
            } else if (vehicletype.equals("four")) {
                vimage.setImageResource(R.drawable.car);
            }

            view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getApplicationContext(), Expense_chooser.class);
                    // commit writes synchronously, so the selected id and name are already stored
                    // when the next screen starts. It is started for result so that a result of
                    // 100 restarts this screen.
                    getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putInt("vid", vid).commit();
                    getSharedPreferences("VE", Context.MODE_PRIVATE).edit().putString("vname", vname).commit();
                    startActivityForResult(i, 100);

                }
            });
            // Runs every time a row is bound, including on scrolling and on every refresh, so the
            // shared "inoti" flag is what keeps these checks from showing a dialog again and
            // again.
            showInsuranceReminder(vid, vname);
            showServiceReminder(vid, vname);
            return view;
        }

    }

    /**
     * Posts the messaging token and device details to a remote endpoint off the main thread. It
     * returns nothing, and its result handler is empty.
     */
    class UpdateTokenTask extends AsyncTask<String, Void, String> {

        protected String uploadToken(String... args) {
            // Blocks the worker thread for two seconds before reading the token, which can be null
            // if none has been issued yet.
            SystemClock.sleep(2000);
            String token = FirebaseInstanceId.getInstance().getToken();
            String model = "", brand = "", srnumber = "", modelname = "";
            String manufacturer = Build.MANUFACTURER;
            brand = Build.BRAND;
            modelname = Build.PRODUCT;
            model = Build.MODEL;
            srnumber = Build.SERIAL;
            final int version = Build.VERSION.SDK_INT;
            String androidversion = String.valueOf(version);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            double density = getResources().getDisplayMetrics().density;
            String notify = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("notification", "true");
            // Assigning the activity field from a background thread replaces its value with the
            // stored currency, or "RS" if none is stored.
            currency = getSharedPreferences("VE", Context.MODE_PRIVATE).getString("currency", "RS");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("currency", currency));
            // Reads the field detectCurrency set during onCreate before this task was started.
            params.add(new BasicNameValuePair("country", country));
            params.add(new BasicNameValuePair("notification", notify));
            params.add(new BasicNameValuePair("manufacturer", manufacturer));
            params.add(new BasicNameValuePair("brand", brand));
            params.add(new BasicNameValuePair("product", modelname));
            params.add(new BasicNameValuePair("model", model));
            params.add(new BasicNameValuePair("SERIALNUMBER", srnumber));
            params.add(new BasicNameValuePair("androidversion", androidversion));
            params.add(new BasicNameValuePair("width", String.valueOf(width)));
            params.add(new BasicNameValuePair("height", String.valueOf(height)));
            params.add(new BasicNameValuePair("dpi", String.valueOf(density)));
            // Launch counters from preferences are sent as strings; if opencount is missing, 1 is
            // sent.
            params.add(new BasicNameValuePair("opencount", String.valueOf(getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("opencount", 1))));
            params.add(new BasicNameValuePair("currentversion", String.valueOf(6)));
            params.add(new BasicNameValuePair("numberoflaunch", String.valueOf(getSharedPreferences("VE", Context.MODE_PRIVATE).getInt("NOOFLAUNCH", 0))));
            // The response is discarded, and the task returns null whether or not the request
            // worked.
            httpPoster.makeHttpRequest("https://updates.example/vehicleexpense/ve_update_token.php", "POST", params);
            return null;
        }

        protected void handleResult(String result) {

        }

        @Override
        protected String doInBackground(String... args) {
            // AsyncTask calls this on a worker thread, so the network request and the sleep stay
            // off the UI thread.
            return uploadToken(args);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the upload returns and passes along the null result.
            handleResult(result);
        }

    }


}
