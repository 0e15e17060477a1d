/*
 * Boots the app under Robolectric from its launcher intent, follows the activity that the first
 * screen starts, and dumps the visible view tree of that screen and of any dialog still showing.
 * follow builds each activity and drains the main looper so that work posted during startup has
 * run before print walks the views.
 */
package com.peldelio.vehicleexpense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as Android does and prints what MainActivity shows. Not part of
 * the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Depth-first walk. Hidden views are skipped along with their subtrees. Spinners print their
     * selected item, and text views (buttons and edit fields included) print their text, or their
     * hint in parentheses when empty. Lists print a row count and then each row two spaces deeper.
     * Other groups recurse at the same indent, and leaf views print only when they have a content
     * description.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof Spinner) {
            System.out.println(indent + name + ": " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + name + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            // A list with no adapter counts as zero rows instead of throwing.
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            System.out.println(indent + "ListView: " + rows + " rows");
            for (int i = 0; i < rows; i++) {
                // Each row is built fresh from the adapter with no recycled view, so every row
                // prints, not only the rows that were laid out.
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + name + ": " + view.getContentDescription());
        }
    }

    private static Activity follow(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must be explicit; an implicit
        // intent has a null component here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== starting " + screen.getSimpleName());
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Running the tasks queued on the main looper lets handlers posted during startup deliver
        // before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // This is the intent the first screen started; if it started none, this is null and follow
        // cannot resolve a class.
        Activity main = follow(shadowOf(splash).getNextStartedActivity());
        print(main.getWindow().getDecorView(), "  ");
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }
}
