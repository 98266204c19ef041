/*
 * A single test takes DatabaseHelper through the whole life of clip rows. It covers inserting,
 * reading by timestamp, counting, updating single fields and whole rows, and deleting by timestamp
 * and by id. Ids come back from insert and feed the update and delete calls. It also checks that
 * the database file sits in the app's database path and not in the clip folder.
 */
package com.zenderel.sqldatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenderel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void clipRowsAreInsertedUpdatedReadCountedAndDeleted() {
        TestApp.clipFolder();
        DatabaseHelper db = new DatabaseHelper(TestApp.app());
        // On an empty table getLastRecordId gives 1 and the total count is a BigDecimal zero.
        assertEquals(1, db.getLastRecordId());
        assertEquals(BigDecimal.ZERO, db.getTotalRecordCount());

        // insert returns the new row id. The arguments are the timestamp, lat-long, speed, speed
        // unit, then three enable flags; the read-back below shows the first of these as the
        // record-speed flag.
        long first = db.insertVideoDetails("1000", "1.0,2.0", "10", "km/h", "enable", "enable", "enable");
        long second = db.insertVideoDetails("2000", "", "0", "mph", "disable", "enable", "disable");
        assertEquals(second, db.getLastRecordId());
        // The rows hold where each clip was recorded, so the file stays out of shared storage.
        assertTrue(TestApp.app().getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
        assertFalse(new File(TestApp.clipFolder(), DatabaseHelper.DATABASE_NAME).exists());
        assertEquals(new BigDecimal(2), db.getTotalRecordCount());

        // These updates find the row by id and change one column each. getVideoData then looks the
        // row up by timestamp.
        db.updateVideoCurrentLatLong(second, "3.5,4.5");
        db.updateVideoSpeed(second, "40");
        DatabaseHelperTable row = db.getVideoData("2000").get(0);
        assertEquals("3.5,4.5", row.getVideoCurrentLatLong());
        assertEquals("40", row.getVideoSpeed());
        assertEquals("mph", row.getVideoSpeedUnit());
        assertEquals("disable", row.getVideoRecordSpeedEnable());

        // A whole-row update returns the number of rows changed. Renaming "1000" to "1000_locked"
        // leaves no row under the old name, and the id stays the same.
        assertEquals(1, db.updateVideoDetails(first, "1000_locked", "1.0,2.0", "10", "km/h", "enable", "enable", "enable"));
        assertEquals(0, db.getVideoData("1000").size());
        List<DatabaseHelperTable> locked = db.getVideoData("1000_locked");
        assertEquals(first, locked.get(0).getId());

        // deleteRow by timestamp returns how many rows it removed: 1, then 0 once the row is gone.
        assertEquals(1, db.deleteRow("1000_locked"));
        assertEquals(0, db.deleteRow("1000_locked"));
        db.delete((int) second);
        assertEquals(BigDecimal.ZERO, db.getTotalRecordCount());
        // Ids are not reused after deletes.
        assertEquals(second + 1, db.insertVideoDetails("3000", "", "0", "km/h", "enable", "enable", "enable"));
    }
}
