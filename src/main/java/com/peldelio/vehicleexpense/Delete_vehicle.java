/*
 * Lists every stored vehicle with a delete button and removes the one the user confirms. onCreate
 * hides toolbar items not used on this screen. It then either fills the ListView through
 * populateList or, when the database holds no vehicles, finishes at once with result code 100.
 * VehicleAdapter builds each row from the map keys given in populateList and wires the row's
 * delete button to a confirmation dialog. Confirming calls vehicleDb.deleteVehicle and restarts
 * the activity, so the list is read again from the database.
 */
package com.peldelio.vehicleexpense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Delete_vehicle extends AppCompatActivity {
    Intent resultIntent;
    final Context context = this;
    VehicleExpenseDatabase vehicleDb = new VehicleExpenseDatabase(this);
    Toaster toaster = new Toaster();
    public ListView vehicleList;

    private void populateList() {
        // getVehicles returns one map per vehicle. The keys _id, vechicletype and vechiclename
        // must match the from array spelling exactly, because SimpleAdapter binds each key to the
        // view id at the same index.
        ArrayList<HashMap<String, String>> vehicleFullList = vehicleDb.getVehicles();
        VehicleAdapter vehicleAdapter = new VehicleAdapter(this, vehicleFullList, R.layout.vehicle_list,
                new String[]{"_id", "vechicletype", "vechiclename"}, new int[]{R.id.id,
                R.id.type, R.id.vehiclename});
        vehicleList.setAdapter(vehicleAdapter);
    }

    public class VehicleAdapter extends SimpleAdapter {

        public VehicleAdapter(Context context, List<? extends Map<String, ?>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the three text columns first, so the lookups below read the
            // values just bound rather than the map. A recycled convertView is rebound the same
            // way.
            View row = super.getView(position, convertView, parent);
            // The bound _id text must be a whole number, or parseInt throws NumberFormatException
            // while the row is drawn.
            final int vehicleId = Integer.parseInt(((TextView) row.findViewById(R.id.id)).getText().toString());
            final String vehicleName = ((TextView) row.findViewById(R.id.vehiclename)).getText().toString();
            ImageView typeImage = (ImageView) row.findViewById(R.id.image);
            String vehicleType = ((TextView) row.findViewById(R.id.type)).getText().toString();
            SharedPreferences vsharedPreferences = Delete_vehicle.this.getSharedPreferences("VE", Context.MODE_PRIVATE);
            // Reads the running vehicle total from SharedPreferences VE under the id followed by
            // expensecost, for example 7expensecost, and falls back to 0 when the key is absent.
            // The amount view is then filled and hidden on this screen.
            int vehicleCost = vsharedPreferences.getInt(vehicleId + "expensecost", 0);
            ((TextView) row.findViewById(R.id.amount)).setText("Rs " + vehicleCost);
            ((TextView) row.findViewById(R.id.amount)).setVisibility(View.GONE);
            // Type codes map to icons: two to bike, twoscooter to scooter, three to auto and four
            // to car. Any other value leaves the image view as it was.
            if (vehicleType.equals("two")) {
                typeImage.setImageResource(R.drawable.bike);
            } else if (vehicleType.equals("twoscooter")) {
                typeImage.setImageResource(R.drawable.scooter);
            } else if (vehicleType.equals("three")) {
                typeImage.setImageResource(R.drawable.auto);
            } else if (vehicleType.equals("four")) {
                typeImage.setImageResource(R.drawable.car);
            }

            View deleteButton = row.findViewById(R.id.delete);
            deleteButton.setVisibility(View.VISIBLE);
            // The id is kept both as text and as the parsed int because deleteVehicle takes both
            // forms.
            final String idText = ((TextView) row.findViewById(R.id.id)).getText().toString();
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Delete_vehicle.this);
                    alertDialogBuilder.setTitle("Do want to Delete the Vehicle " + vehicleName + " ?");
                    // setCancelable(false) stops back presses and outside touches from closing the
                    // dialog, so it ends only through Yes or No.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    vehicleDb.deleteVehicle(idText, vehicleId);
                                    toaster.showCenteredShortToast(getApplicationContext(), "Deleted Successfully");
                                    // Relaunch the activity so the list is rebuilt
                                    Intent intent = getIntent();
                                    // getIntent returns the intent that started this instance, so
                                    // the new instance gets the same extras and rebuilds the list
                                    // from the database.
                                    finish();
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    toaster.showShortToastTimed(getApplicationContext(), "You clicked  -  No");
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
            return row;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText("Delete Vehicle");
         ((TextView) findViewById(R.id.bartext)).setAllCaps(true);
        findViewById(R.id.logo).setVisibility(View.GONE);
        findViewById(R.id.btnadd).setVisibility(View.GONE);
        findViewById(R.id.mandfcalculator).setVisibility(View.GONE);
        vehicleList = (ListView) findViewById(android.R.id.list);
        // With no vehicles there is nothing to show, so the activity returns result code 100 to
        // its caller and closes before any list is drawn.
        if (vehicleDb.countVehicles() > 0) {
            populateList();
        } else {
            setResult(100, resultIntent);
            finish();
        }

    }

}
