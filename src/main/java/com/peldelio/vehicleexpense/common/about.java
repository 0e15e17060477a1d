/*
 * Shows the about screen: it inflates the layout, installs the toolbar as the action bar with the
 * title hidden and an up arrow shown, and writes a fixed version string into a text view.
 */
package com.peldelio.vehicleexpense.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.peldelio.vehicleexpense.R;

public class about extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView version = (TextView) findViewById(R.id.version);
        version.setText("1.0.6");

    }
}
