/*
 * Runs the backup screens end to end on Robolectric's external storage. It covers a backup whose
 * bytes match the database and that restore brings back, deletion through Delete_backup followed
 * by a refresh of the restore list through a simulated result, both lists closing on an empty
 * folder, and a folder browser from the test package. Files are created directly in the same
 * folder the screens read.
 */
package com.peldelio.vehicleexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelio.vehicleexpense.Backup_restore.Backupandrestore;
import com.peldelio.vehicleexpense.Backup_restore.Delete_backup;
import com.peldelio.vehicleexpense.Backup_restore.Restore_backup;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class BackupTest extends AppTest {

    /**
     * Built the same way as Restore_backup's path, from the app name and "backup".
     */
    private File backups() {
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/backup");
    }

    @Test
    public void backupThenRestoreBringsBackTheDatabaseAsItWas() throws Exception {
        vehicle("two", "Pulsar");
        Backupandrestore screen = start(Backupandrestore.class);
        screen.findViewById(R.id.btnbackup).performClick();
        assertEquals("Backup Successfull", toast());
        File[] files = backups().listFiles();
        assertEquals(1, files.length);
        // The backup must equal the database file "VE_DB" byte for byte.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("VE_DB").toPath()), Files.readAllBytes(files[0].toPath()));
        TextView location = screen.findViewById(R.id.bkplocation);
        assertEquals(View.VISIBLE, location.getVisibility());
        assertEquals("Backup Stored at : " + files[0], location.getText().toString());
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);

        // A second vehicle is added after the backup so the restore can be seen to drop it: one
        // vehicle with the first name remains.
        vehicle("four", "Swift");
        screen.findViewById(R.id.btnrestore).performClick();
        // started only reports the intent; the restore screen is then built separately with start.
        assertEquals(Restore_backup.class.getName(), started(screen));
        Restore_backup restore = start(Restore_backup.class);
        row((ListView) restore.findViewById(android.R.id.list), 0).findViewById(R.id.restore).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Restore Successfull", toast());
        // 100 is the code restoreDatabase sets after a successful copy.
        assertEquals(100, shadowOf(restore).getResultCode());
        assertEquals(1, db.countVehicles());
        assertEquals("Pulsar", db.getVehicles().get(0).get("vechiclename"));
    }

    @Test
    public void deletingABackupFromTheRestoreScreenRemovesTheFileAndListsTheRest() throws Exception {
        // The folder does not exist in fresh test storage, so it is created before any file is
        // written.
        backups().mkdirs();
        assertTrue(new File(backups(), "first").createNewFile());
        assertTrue(new File(backups(), "second").createNewFile());
        Restore_backup restore = start(Restore_backup.class);
        ListView list = restore.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.delete).performClick();
        // The started intent is kept to hand back through receiveResult later.
        Intent opened = shadowOf(restore).getNextStartedActivityForResult().intent;
        assertEquals(Delete_backup.class.getName(), opened.getComponent().getClassName());

        Delete_backup delete = start(Delete_backup.class);
        View first = row((ListView) delete.findViewById(android.R.id.list), 0);
        assertEquals(View.GONE, first.findViewById(R.id.restore).getVisibility());
        // Listing order is not fixed, so the deleted name is read from the row rather than
        // assumed.
        String name = text(first, R.id.name);
        first.findViewById(R.id.delete).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted Successfully", toast());
        assertFalse(new File(backups(), name).exists());
        assertEquals(100, shadowOf(delete).getResultCode());
        assertTrue(delete.isFinishing());

        // receiveResult calls onActivityResult, whose populateList puts a new adapter on the same
        // ListView held in list.
        shadowOf(restore).receiveResult(opened, 100, null);
        assertEquals(1, list.getAdapter().getCount());
        // The one remaining row must be the file that was not deleted.
        assertFalse(name.equals(text(row(list, 0), R.id.name)));
    }

    @Test
    public void withNoBackupsBothListsClose() {
        // With no backup folder at all listFiles gives null, so the screen toasts and finishes.
        Restore_backup restore = start(Restore_backup.class);
        assertEquals("No backup found", toast());
        assertTrue(restore.isFinishing());
        Delete_backup delete = start(Delete_backup.class);
        assertTrue(delete.isFinishing());
        // Delete_backup also answers 100 when it closes on an empty folder.
        assertEquals(100, shadowOf(delete).getResultCode());
    }

    @Test
    public void appFolderListOpensAFolderToShowItsFiles() throws Exception {
        backups().mkdirs();
        assertTrue(new File(backups(), "01-Jan-2026 10:00:00").createNewFile());
        com.peldelio.vehicleexpense.test.RestoreFileList folder = start(com.peldelio.vehicleexpense.test.RestoreFileList.class);
        ListView list = folder.getListView();
        // The browser first lists the app folder, whose one child here is "backup"; clicking it
        // toasts that path and lists its files.
        assertEquals("backup", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(backups().toString(), toast());
        assertEquals("01-Jan-2026 10:00:00", list.getAdapter().getItem(0));

        // A symbolic link to a file that does not exist; clicking it must leave the list empty.
        Files.createSymbolicLink(new File(backups(), "gone").toPath(), new File(backups(), "missing").toPath());
        folder = start(com.peldelio.vehicleexpense.test.RestoreFileList.class);
        list = folder.getListView();
        shadowOf(list).performItemClick(0);
        // After the first click opens "backup", the link may sort either side of the other file,
        // so its index is picked by name.
        shadowOf(list).performItemClick("gone".equals(list.getAdapter().getItem(0)) ? 0 : 1);
        assertEquals(0, list.getAdapter().getCount());
    }
}
