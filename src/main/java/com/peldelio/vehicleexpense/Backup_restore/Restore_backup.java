/*
 * Lists the backup folder's files and, after a Yes in a confirmation dialog, copies the chosen one
 * over the app's database. onCreate builds the folder path from the app name string and calls
 * populateList, which puts one map per file into a RestoreAdapter or ends the screen when there is
 * nothing to show. RestoreAdapter wires each row's two buttons: restore opens the dialog that
 * leads to restoreDatabase, and delete starts Delete_backup for a result. onActivityResult calls
 * populateList again, so the list and the decision to close are recomputed after every return.
 */
package com.peldelio.vehicleexpense.Backup_restore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.peldelio.vehicleexpense.R;
import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.util.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the backups in <app_name>/backup under external storage. A row's restore action copies
 * that backup over the database; its delete action hands off to Delete_backup, and the list is
 * read again when that screen returns.
 */
public class Restore_backup extends AppCompatActivity {

    /**
     * Empty intent returned with result code 100 after a successful restore; it never carries
     * extras.
     */
    Intent resultIntent = new Intent();
    /**
     * Set in onCreate before the first populateList call; populateList and restoreDatabase both
     * resolve file names against it.
     */
    private File backupDirectory;
    ListView listView;
    Toaster toaster = new Toaster();

    private void populateList() {
        // listFiles returns null when the folder does not exist or cannot be read, so a missing
        // folder and an empty one both take the branch below.
        File[] files = backupDirectory.listFiles();
        if (files == null || files.length == 0) {
            toaster.showCenteredShortToast(getApplicationContext(), "No backup found");
            // The return is needed because finish only schedules the close, and the code below
            // would read the null or empty array.
            finish();
            return;
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Rows follow whatever order listFiles gives, with no sorting, and each map holds only the
        // NAME key.
        for (File file : files) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("NAME", file.getName());
            list.add(hashMap);
        }
        // NAME is bound to R.id.name, and getView later reads that same text back as the file to
        // restore.
        listView.setAdapter(new RestoreAdapter(this, list, R.layout.backup_history_list_content,
                new String[]{"NAME"}, new int[]{R.id.name}));
    }

    /**
     * Copies the backup byte for byte over the database file, as Backupandrestore's backup copies
     * the other way, and closes with result code 100.
     */
    private void restoreDatabase(String fileName) {
        try {
            File backupDB = new File(backupDirectory, fileName);
            // The target is the app's own database file, found by the name VehicleExpenseDatabase
            // reports.
            File currentDB = getDatabasePath(VehicleExpenseDatabase.databaseFileName());
            FileChannel src = new FileInputStream(backupDB).getChannel();
            // Opening a FileOutputStream truncates the current database file before any bytes are
            // copied into it.
            FileChannel dst = new FileOutputStream(currentDB).getChannel();
            // Copies src.size() bytes starting at position 0 of the destination, so the database
            // ends up with the backup's contents.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            toaster.showCenteredShortToast(getApplicationContext(), "Restore Successfull");
            setResult(100, resultIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText("Restore Backup");
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);

        listView = (ListView) findViewById(android.R.id.list);
        // Relative to the external storage root, e.g. app name "X" gives X/backup, the same folder
        // BackupTest writes into.
        String dirpath = getResources().getString(R.string.app_name) + "/" + "backup";
        backupDirectory = new File(Environment.getExternalStorageDirectory(), dirpath);
        populateList();
    }

    // Delete_backup answers 100 on every exit: the folder is listed again
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the request and result codes are; if Delete_backup emptied the folder,
        // populateList toasts and closes this screen too.
        populateList();
    }

    public class RestoreAdapter extends SimpleAdapter {
        public RestoreAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The file name comes from the row's bound text view rather than from the data list,
            // so it always matches what the row shows.
            final String fileName = ((TextView) view.findViewById(R.id.name)).getText().toString();

            view.findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Restore_backup.this);
                    builder.setTitle("Do want to Restore " + fileName + "?");
                    // Back presses and outside touches don't dismiss the dialog; it closes only
                    // through Yes or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // On success restoreDatabase finishes this screen with code 100; on
                            // failure the dialog simply closes.
                            restoreDatabase(fileName);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            toaster.showShortToastTimed(getApplicationContext(), "You clicked  -  No");
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
            view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries no file name, so Delete_backup lists the folder on its
                    // own; request code 100 brings control back through onActivityResult.
                    startActivityForResult(new Intent(getApplicationContext(), Delete_backup.class), 100);
                }
            });
            return view;
        }
    }
}
