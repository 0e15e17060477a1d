/*
 * Lists every file in the backup folder and lets the user delete one after confirming. onCreate
 * reads the folder, builds one map per file under the key "NAME", and hands the list to
 * BackupHistoryAdapter. If the folder is empty, the screen closes at once. The adapter hides each
 * row's restore button and attaches a delete handler that reads the file name from the row. After
 * a successful delete, the activity finishes and relaunches itself with its own intent, so the
 * list is rebuilt from disk. Every exit, including the back button, returns result code 100.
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
import com.peldelio.vehicleexpense.util.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Delete_backup extends AppCompatActivity {

    /**
     * Empty data intent passed with result code 100 on every exit from this screen.
     */
    Intent resultIntent = new Intent();
    private File backupDirectory;
    ListView listView;
    private List<String> fileNames;

    /**
     * The "NAME" key maps to R.id.name in each row of backup_history_list_content.
     */
    private void populateList(ArrayList<HashMap<String, String>> list) {

        BackupHistoryAdapter adapter = new BackupHistoryAdapter(
                this,
                list,
                R.layout.backup_history_list_content,
                new String[]{"NAME"},
                new int[]{R.id.name});
        listView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Returns the same code 100 as the other exits, so the caller sees one outcome however the
        // screen is left.
        setResult(100, resultIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bartext)).setText("Delete Backup");
        ((TextView) findViewById(R.id.bartext)).setAllCaps(true);


        listView = (ListView) findViewById(android.R.id.list);
        fileNames = new ArrayList<>();

        // Same folder path that Backupandrestore writes backups into.
        String dirpath = getResources().getString(R.string.app_name) + "/" + "backup";
        backupDirectory = new File(android.os.Environment.getExternalStorageDirectory(), dirpath);

        File[] files = backupDirectory.listFiles();
        // listFiles returns null when the folder is missing or cannot be read; that case is
        // treated as an empty folder.
        if (files == null) {
            files = new File[0];
        }
        // finish() does not stop this method, so the loop below runs zero times and an empty
        // adapter is still set.
        if(files.length == 0 ){
            setResult(100, resultIntent);
            finish();
        }
        ArrayList<HashMap<String, String>> resultList = new ArrayList<>();
        // Rows appear in the order listFiles returns, with no sorting.
        for (int i = 0; i < files.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();

            fileNames.add(files[i].getName());
            hashMap.put("NAME", files[i].getName());
            resultList.add(hashMap);
        }

        populateList(resultList);

    }

    /**
     * Extends the plain map binding with a per-row delete button and confirmation dialog.
     */
    public class BackupHistoryAdapter extends SimpleAdapter {
        public BackupHistoryAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass binds "NAME" into R.id.name and may reuse convertView, so the
            // listener below is replaced on each bind.
            View view = super.getView(position, convertView, parent);
            View deleteButton = view.findViewById(R.id.delete);
            // The shared row layout also has a restore button; this screen only deletes, so it is
            // hidden.
            view.findViewById(R.id.restore).setVisibility(View.GONE);

            // Read from the bound TextView, so the name always matches the row at this position
            // even when views are recycled.
            final String fileName = ((TextView) view.findViewById(R.id.name)).getText().toString();

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder;

                    try {
                        File sd = Environment.getExternalStorageDirectory();


                        // Writability is checked before the dialog is shown, so the user is not
                        // asked to confirm a delete that cannot happen.
                        if (sd.canWrite()) {

                            builder = new AlertDialog.Builder(Delete_backup.this);

                            builder.setTitle("Do want to Delete " + fileName + "?");

                            // Not cancelable, so only Yes or No closes the dialog.
                            builder.setCancelable(false);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The path is rebuilt from the file name relative to external
                                    // storage, matching the folder listed in onCreate.
                                    String dirpath = getResources().getString(R.string.app_name) + "/" + "backup" + "/" + fileName;
                                    File dir = new File(android.os.Environment.getExternalStorageDirectory(), dirpath);

                                    // delete returns false when the file is gone or cannot be
                                    // removed; the user is told, and the screen stays as it is.
                                    if (!dir.delete()) {
                                        new Toaster().showCenteredShortToast(getApplicationContext(),
                                                "Unable to Delete " + fileName);
                                        return;
                                    }

                                    new Toaster().showCenteredShortToast(getApplicationContext(),
                                            "Deleted Successfully");

                                    // The intent is taken before finish, and the restart after
                                    // finish makes a fresh instance that rereads the folder; if
                                    // the last file was deleted, that instance closes immediately.
                                    Intent intent = getIntent();
                                    setResult(100, resultIntent);
                                    finish();
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    new Toaster().showShortToastTimed(getApplicationContext(), "You clicked  -  No");

                                    dialog.cancel();
                                }
                            });
                            builder.show();

                        } else {
                            new Toaster().showCenteredShortToast(Delete_backup.this, "Permission denied! Allow permission to read/write from  storage");

                        }

                    } catch (Exception e) {
                        // Exceptions are only logged; the user sees no message.
                        e.printStackTrace();
                    }

                }
            });
            return view;
        }

    }
}
