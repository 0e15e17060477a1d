package com.peldelio.vehicleexpense.history;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists every expense of every vehicle, newest first, each row with its vehicle's name.
 */
public class Full_history extends Vechicle_full_history {

    @Override
    int countHistory() {
        return expenseDatabase.countExpenses();
    }

    @Override
    ArrayList<HashMap<String, String>> getHistory() {
        return expenseDatabase.getExpenses();
    }

    @Override
    String historyTitle() {
        return "Full History";
    }

    @Override
    boolean showsVehicleName() {
        return true;
    }
}
