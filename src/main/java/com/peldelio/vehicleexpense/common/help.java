/*
 * Shows the help layout under a toolbar that hides its title and shows the up arrow; the screen
 * has no other behaviour.
 */
package com.peldelio.vehicleexpense.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.peldelio.vehicleexpense.R;

/**
 * Tells how to use the app; the text is the layout's.
 */
public class help extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
