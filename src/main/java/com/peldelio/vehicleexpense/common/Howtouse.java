package com.peldelio.vehicleexpense.common;

import android.support.v7.app.c;

/**
 * Declares nothing; all behaviour comes from its superclass.
 */
public class Howtouse extends c {
}
