/*
 * Shared static format objects; priceFormat renders numbers with at most two decimal places.
 */
package com.peldelio.vehicleexpense.util;

import java.text.DecimalFormat;

public class Formats {
    public static DecimalFormat priceFormat = new DecimalFormat("#.##");
    public static String defaultValue = "value";
}
