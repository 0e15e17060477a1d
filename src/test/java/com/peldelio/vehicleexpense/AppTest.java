/*
 * Base for the Robolectric tests: it shares the application, a VehicleExpenseDatabase on it, and
 * helpers that start screens, drain the main looper and read dialogs, toasts, started intents and
 * list rows. Most helpers call idle before reading or after acting, so posted work such as showing
 * a toast or a dialog has already run. Before each test the "updatedb" preference is set to
 * "done".
 */
package com.peldelio.vehicleexpense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts screens as Android does and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application context the screens use, so tests read and write the same
     * database file.
     */
    protected final VehicleExpenseDatabase db = new VehicleExpenseDatabase(app);

    /** The device token is only posted where a test sends it to a server of its own. */
    @Before
    public void tokenPosted() {
        // commit writes synchronously, so the value is stored before any screen is started.
        prefs().edit().putString("updatedb", "done").commit();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("VE", 0);
    }

    protected static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void country(String iso) {
        // Sets the network country code TelephonyManager reports, for screens that read it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup drives the activity through create, start and resume, so its views and listeners
        // exist on return.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** A vehicle as the add dialog stores it, chosen in the "VE" preferences as a tap on its row does. */
    protected int vehicle(String type, String name) {
        int id = (int) db.addVehicle("1", type, name);
        // Stores the currency as "RS", which is why the screens' totals read like "RS 150.5".
        prefs().edit().putInt("vid", id).putString("vname", name).putString("currency", "RS").commit();
        return id;
    }

    protected static Dialog dialog() {
        idle();
        // Returns the most recently shown dialog, or null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int which) {
        // The framework AlertDialog and the support AlertDialog share no class that has getButton,
        // so each is cast on its own.
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    protected static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // start or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each call, with its click
        // listeners attached.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }
}
