/*
 * Lets the user back up the app's database to a timestamped file in a backup folder on external
 * storage, open the restore screen, or close the screen. onCreate connects three buttons to
 * onClick, hides the location label and, on API 23 and later, asks for storage write permission.
 * backupDatabase checks that storage is writable, creates the folder, and copies the database file
 * into it over file channels. On success it shows the file path and asks the media scanner to
 * index the new file. Any exception during the backup ends in a "Backup Failed" toast.
 */
package com.peldelio.vehicleexpense.Backup_restore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.peldelio.vehicleexpense.R;
import com.peldelio.vehicleexpense.database.VehicleExpenseDatabase;
import com.peldelio.vehicleexpense.util.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Backupandrestore extends AppCompatActivity implements View.OnClickListener {



    /**
     * Shows the path of the last backup made on this screen; it stays hidden until backupDatabase
     * succeeds.
     */
    TextView backupLocationView;

    @Override
    public void onClick(View v) {

        // Each of the three buttons registered in onCreate is handled here, chosen by its view id.
        switch (v.getId()) {
            case R.id.btnbackup:
                backupDatabase(this);
                break;

            case R.id.btnrestore:
                startActivity(new Intent(getApplicationContext(),Restore_backup.class));
                break;
            case R.id.btnclose:
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_and_restore);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btnbackup).setOnClickListener(this);
        findViewById(R.id.btnrestore).setOnClickListener(this);
        findViewById(R.id.btnclose).setOnClickListener(this);
        backupLocationView = (TextView) findViewById(R.id.bkplocation);

        // Kept hidden so that an empty label does not show before backupDatabase fills it.
        backupLocationView.setVisibility(View.GONE);

        // Runs on every creation, and its boolean result is ignored; backupDatabase relies on
        // canWrite instead.
        requestStoragePermission();
    }

    public void backupDatabase(Context context) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            // A false result goes to the permission toast in the else branch rather than throwing.
            if (sd.canWrite()) {

                String currentDBPath = VehicleExpenseDatabase.databaseFileName();

                // The folder is the app-name string plus "/backup" under the external storage
                // root; Delete_backup builds the same path, so the two must change together.
                String dirpath = getResources().getString(R.string.app_name) + "/" + "backup";
                File dir = new File(Environment.getExternalStorageDirectory(), dirpath);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // output stream throws and the catch shows "Backup Failed".
                    dir.mkdirs();
                }

                // The timestamp becomes the file name, with spaces and colons, at one-second
                // resolution, so two backups in the same second write to the same file; the month
                // abbreviation follows the default locale, which Setting can change.
                String date_format = "dd-MMM-yyyy HH:mm:ss";

                SimpleDateFormat format = new SimpleDateFormat(date_format);
                String date = format.format(Calendar.getInstance().getTime());

                // getDatabasePath resolves the bare database name inside the app's private
                // database directory.
                File currentDB = context.getDatabasePath(currentDBPath);
                File backupDB = new File(sd + "/" + dirpath, date);
                // try-with-resources closes both channels even when the copy throws; transferFrom
                // copies from position 0 for the source's full size.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                new Toaster().showCenteredShortToast(context, "Backup Successfull");
                backupLocationView.setText("Backup Stored at : " + backupDB);
                backupLocationView.setVisibility(View.VISIBLE);


                // Scanning the new file makes it visible to media and file-transfer clients.
                MediaScannerConnection.scanFile(this, new String[]{backupDB.toString()}, null, null);

            } else {

                new Toaster().showCenteredShortToast(context, "Permission denied! Allow permission to write on storage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            new Toaster().showCenteredShortToast(context, "Backup Failed");
        }
    }

    private boolean requestStoragePermission() {
        // Runtime permission requests exist only from API 23; on older versions the permission is
        // granted at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (result != PackageManager.PERMISSION_GRANTED) {
                // Request code 1; the answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is read but not acted upon; an interrupted request gives no results
        int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
    }

}
