package com.peldelio.vehicleexpense.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The realtime database references the app reads and writes. Everything the app keeps there lives
 * under "VE".
 */
public class FirebaseRefs {
    public static DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
    public static DatabaseReference adsRef = rootReference.child("VE").child("ads");
    public static DatabaseReference adUnitsRef = rootReference.child("VE").child("adunits");
}
