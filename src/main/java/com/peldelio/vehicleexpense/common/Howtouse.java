/*
 * An activity that adds nothing to AppCompatActivity and sets no layout.
 */
package com.peldelio.vehicleexpense.common;

import android.support.v7.app.AppCompatActivity;

public class Howtouse extends AppCompatActivity {
}
