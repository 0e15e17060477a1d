/*
 * Provides a Firebase click counter and several styled toast helpers. Every toast helper posts its
 * work through runOnUiThread, builds a toast from the given context and message, and restyles the
 * message view with size 25 text, red colour, padding and a custom background. The helpers differ
 * only in length, in whether the toast is centred, and in whether a Handler cancels it after 500
 * ms.
 */
package com.peldelio.vehicleexpense.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.peldelio.vehicleexpense.R;
import com.peldelio.vehicleexpense.firebase.FirebaseRefs;

public class Toaster extends AppCompatActivity {
    //Increments the click counter stored under the given key, starting it at 0 when absent
    public void incrementClickCount(final String key) {
        // Reads the counter at VE/clicks/<key> once and writes the new value from the callback,
        // e.g. a stored 4 becomes 5.
        FirebaseRefs.rootReference.child("VE").child("clicks").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // getValue(Integer.class) converts the stored number; the null check above
                    // keeps an absent node from reaching it.
                    int currentValue = dataSnapshot.getValue(Integer.class);
                    currentValue++;
                    FirebaseRefs.rootReference.child("VE").child("clicks").child(key).setValue(currentValue);
                } else {
                    FirebaseRefs.rootReference.child("VE").child("clicks").child(key).setValue(0);
                }

            }

            // A cancelled or refused read leaves the counter unchanged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //CUSTOM LONG TOAST
    //Centered within the screen
    public void showCenteredLongToast(final Context c, final String m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(c, m, Toast.LENGTH_LONG);
                // Styling reaches into the toast's default view through its android.R.id.message
                // text view.
                TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                tv.setTextSize(25);
                toast.setGravity(Gravity.CENTER, 0, 0);
                tv.setPadding(20, 20, 20, 23);
                tv.setTextColor(Color.RED);
                toast.getView().setBackgroundResource(R.drawable.timeout_toast);
                toast.show();
            }
        });
    }

    //CUSTOM LONG TOAST WITH PADDING
    public void showLongToastPadded(final Context c, final String m) {
        // Same styling and centring as showCenteredLongToast; only the order of the padding and
        // gravity calls differs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(c, m, Toast.LENGTH_LONG);
                TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                tv.setTextSize(25);
                tv.setPadding(20, 20, 20, 23);
                toast.setGravity(Gravity.CENTER, 0, 0);
                tv.setTextColor(Color.RED);
                toast.getView().setBackgroundResource(R.drawable.timeout_toast);
                toast.show();
            }
        });
    }

    //ShowLongToast for certain time then cancel it
    public void showLongToastTimed(final Context c, final String m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No gravity is set, so this toast keeps the system's default position.
                final Toast toast = Toast.makeText(c, m, Toast.LENGTH_LONG);
                TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                tv.setTextSize(25);
                tv.setPadding(20, 20, 20, 23);
                tv.setTextColor(Color.RED);
                toast.getView().setBackgroundResource(R.drawable.timeout_toast);
                toast.show();
                // The Handler is created inside the runnable, so it belongs to the UI thread's
                // looper; cancelling after 500 ms cuts the toast off well before LENGTH_LONG would
                // end.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 500);
            }
        });
    }

    //Toast for certain time then toast cancel
    public void showShortToastTimed(final Context c, final String m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same as showLongToastTimed except for LENGTH_SHORT; the 500 ms cancel still ends
                // it first, so both timed helpers show for about the same time.
                final Toast toast = Toast.makeText(c, m, Toast.LENGTH_SHORT);
                TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                tv.setTextSize(25);
                tv.setPadding(20, 20, 20, 23);
                tv.setTextColor(Color.RED);
                toast.getView().setBackgroundResource(R.drawable.timeout_toast);
                toast.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 500);
            }
        });
    }

    //CUSTOM SHORT TOAST
    public void showCenteredShortToast(final Context c, final String m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like showCenteredLongToast but with LENGTH_SHORT and no timed cancel.
                Toast toast = Toast.makeText(c, m, Toast.LENGTH_SHORT);
                TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                tv.setTextSize(25);
                toast.setGravity(Gravity.CENTER, 0, 0);
                tv.setPadding(20, 20, 20, 23);
                tv.setTextColor(Color.RED);
                toast.getView().setBackgroundResource(R.drawable.timeout_toast);
                toast.show();
            }
        });
    }
}
