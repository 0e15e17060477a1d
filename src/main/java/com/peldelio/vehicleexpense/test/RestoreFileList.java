/*
 * Lists the entries in a folder named after the app on external storage, and steps into a
 * subfolder when one is tapped. currentDir and fileNames are shared between onCreate and
 * onListItemClick, and each adapter is built over fileNames so list positions index into it
 * directly.
 */
package com.peldelio.vehicleexpense.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.peldelio.vehicleexpense.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RestoreFileList extends ListActivity {
    private List<String> fileNames;
    /**
     * Tracks the folder being shown; each tap on a subfolder moves it one level deeper.
     */
    private File currentDir;

    @Override
    public void onBackPressed() {
        // Back closes the whole list rather than returning to the parent folder, and no other
        // action moves up a level.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileNames = new ArrayList<>();
        String path;

        final String label = getResources().getString(R.string.app_name);

        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder name comes from the app_name string resource, so renaming the app changes
        // which folder is read.
        currentDir = new File(path, label);

        File[] files = currentDir.listFiles();

        // listFiles() returns null when the folder does not exist yet
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                fileNames.add(files[i].getName());
            }
        }

        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                fileNames));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String fileName = fileNames.get(position);
        File entry = new File(currentDir, fileName);
        // Tapping a regular file does nothing; anything else, including an entry that no longer
        // exists, is treated as a folder to enter.
        if (!entry.isFile()) {
            currentDir = new File(currentDir, fileNames.get(position));
            File[] files = currentDir.listFiles();
            fileNames.clear();
            // The null check inside the loop condition leaves an empty list when listFiles fails,
            // e.g. when the entry was not a readable folder.
            for (int i = 0; files != null && i < files.length; i++) {

                fileNames.add(files[i].getName());
            }

            Toast.makeText(getApplicationContext(), currentDir.toString(), Toast.LENGTH_LONG).show();

            // A new adapter is set over the refilled list so the rows shown match fileNames again.
            setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    fileNames));
        }
    }

}
