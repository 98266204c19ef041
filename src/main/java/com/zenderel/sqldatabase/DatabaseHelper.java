/*
 * Wraps the single SQLite table defined by DatabaseHelperTable. It creates the table on first
 * open, drops and recreates it on a version change, and offers insert, update, delete, count and
 * lookup calls over its rows. Rows are addressed in two ways: by the autoincrement id for delete
 * and the update methods, and by the timestamp string for deleteRow and getVideoData. The write
 * methods and getVideoData close the database handle before returning, so the next call has to
 * obtain it again through getWritableDatabase.
 */
package com.zenderel.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ZENDEREL";

    /**
     * Opens the database file in the app's private database folder, as the rows hold where each
     * clip was recorded.
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        // It is opened only at the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so later changes to
     * CREATE_TABLE_LIVE_VIDEO reach existing installs only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(DatabaseHelperTable.CREATE_TABLE_LIVE_VIDEO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelperTable.TABLE_NAME_VIDEO);
        // Recreates the table empty after the drop, and nothing from the old rows is carried over.
        onCreate(db);
    }

    /**
     * Removes the row with this id, and a missing id removes nothing. A SQLException is printed
     * and swallowed, so the caller gets no sign that the delete failed.
     */
    public void delete(int id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(DatabaseHelperTable.TABLE_NAME_VIDEO, DatabaseHelperTable.COLUMN_VIDEO_ID + " = ?",
                    new String[]{String.valueOf(id)});
            db.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches on the timestamp column, not on id. It returns the number of rows removed: 0 if none
     * matched, or more than one if timestamps repeat.
     */
    public long deleteRow(String videoTimeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike delete(int), nothing catches a failure here, so it reaches the caller.
        // String.valueOf turns a null timestamp into the text "null", so a null argument matches
        // only rows that hold that literal text.
        long returnValue = db.delete(DatabaseHelperTable.TABLE_NAME_VIDEO, DatabaseHelperTable.COLUMN_VIDEO_TIMESTAMP + " = ?",
                new String[]{String.valueOf(videoTimeStamp)});
        db.close();
        return returnValue;
    }

    /**
     * Writes one new row with all seven values, leaving out the id column so SQLite assigns it.
     * Returns the new row id, or -1 if the insert fails.
     */
    public long insertVideoDetails(String videoTimeStamp, String videoCurrentLatLong, String videoSpeed
            , String videoSpeedUnit, String videoRecordGpsEnable, String videoRecordTimeStampEnable, String videoRecordSpeedEnable) {
        long returnValue;


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelperTable.COLUMN_VIDEO_TIMESTAMP, videoTimeStamp);
        values.put(DatabaseHelperTable.COLUMN_VIDEO_CURRENT_LAT_LONG, videoCurrentLatLong);
        values.put(DatabaseHelperTable.COLUMN_VIDEO_SPEED, videoSpeed);
        values.put(DatabaseHelperTable.COLUMN_VIDEO_SPEED_UNIT, videoSpeedUnit);
        values.put(DatabaseHelperTable.COLUMN_VIDEO_RECORD_GPS_ENABLE, videoRecordGpsEnable);
        values.put(DatabaseHelperTable.COLUMN_VIDEO_RECORD_TIMESTAMP_ENABLE, videoRecordTimeStampEnable);
        values.put(DatabaseHelperTable.COLUMN_VIDEO_RECORD_SPEED_ENABLE, videoRecordSpeedEnable);
        returnValue = db.insert(DatabaseHelperTable.TABLE_NAME_VIDEO, null, values);
        db.close();
        return returnValue;
    }

    /**
     * Overwrites all seven value columns of the row with this id, storing NULL for any null
     * argument. Returns the number of rows changed: 1 on a match, 0 if no row has that id.
     */
    public long updateVideoDetails(long id, String videoTimeStamp, String videoCurrentLatLong, String videoSpeed
            , String videoSpeedUnit, String videoRecordGpsEnable, String videoRecordTimeStampEnable, String videoRecordSpeedEnable) {
        long returnLong = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_TIMESTAMP, videoTimeStamp);
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_CURRENT_LAT_LONG, videoCurrentLatLong);
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_SPEED, videoSpeed);
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_SPEED_UNIT, videoSpeedUnit);
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_RECORD_GPS_ENABLE, videoRecordGpsEnable);
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_RECORD_TIMESTAMP_ENABLE, videoRecordTimeStampEnable);
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_RECORD_SPEED_ENABLE, videoRecordSpeedEnable);
        returnLong = db.update(DatabaseHelperTable.TABLE_NAME_VIDEO, cv, DatabaseHelperTable.COLUMN_VIDEO_ID
                + " = ?", new String[]{String.valueOf(id)});
        db.close();
        return returnLong;

    }

    /**
     * Changes only the location column of the row with this id and leaves the others as they are.
     * Returns 1 or 0, as updateVideoDetails does.
     */
    public long updateVideoCurrentLatLong(long id, String videoCurrentLatLong) {
        long returnLong = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_CURRENT_LAT_LONG, videoCurrentLatLong);
        returnLong = db.update(DatabaseHelperTable.TABLE_NAME_VIDEO, cv, DatabaseHelperTable.COLUMN_VIDEO_ID
                + " = ?", new String[]{String.valueOf(id)});
        db.close();
        return returnLong;

    }

    /**
     * Works like updateVideoCurrentLatLong but for the speed column, and leaves the speed unit
     * unchanged.
     */
    public long updateVideoSpeed(long id, String videoCurrentSpeed) {
        long returnLong = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelperTable.COLUMN_VIDEO_SPEED, videoCurrentSpeed);
        returnLong = db.update(DatabaseHelperTable.TABLE_NAME_VIDEO, cv, DatabaseHelperTable.COLUMN_VIDEO_ID
                + " = ?", new String[]{String.valueOf(id)});
        db.close();
        return returnLong;
    }

    /**
     * Reads the largest id in the table, which under AUTOINCREMENT is the most recently inserted
     * row still present. An empty table makes max return NULL, which is mapped to 1, so 1 comes
     * back both with no rows and when only id 1 exists. Example: ids 1, 2 and 5 give 5, and after
     * 5 is deleted the result is 2.
     */
    public int getLastRecordId() {
        String countQuery = "select max(id) from " + DatabaseHelperTable.TABLE_NAME_VIDEO;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        try {
            cursor.moveToFirst();
            int countId;
            String id = cursor.getString(0);

            if (id == null) {
                countId = 1;
            } else {
                countId = Integer.parseInt(id);
            }

            return countId;
        } finally {
            cursor.close();
        }
    }

    /**
     * getting video data
     */
    public ArrayList<DatabaseHelperTable> getVideoData(String videoFileName) {
        // Returns every row whose timestamp equals the argument, each copied into a new
        // DatabaseHelperTable, or an empty list when none match. Columns are looked up by name, so
        // their order in the table does not matter.
        ArrayList<DatabaseHelperTable> recordList = new ArrayList<DatabaseHelperTable>();
        String selectQuery = "SELECT * FROM " + DatabaseHelperTable.TABLE_NAME_VIDEO + " WHERE "
                + DatabaseHelperTable.COLUMN_VIDEO_TIMESTAMP + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(videoFileName)});

        if (c.moveToFirst()) {
            do {
                DatabaseHelperTable helperTable = new DatabaseHelperTable();
                helperTable.setId(c.getInt(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_ID)));
                helperTable.setVideoTimeStamp(c.getString(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_TIMESTAMP)));
                helperTable.setVideoCurrentLatLong(c.getString(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_CURRENT_LAT_LONG)));
                helperTable.setVideoSpeed(c.getString(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_SPEED)));
                helperTable.setVideoSpeedUnit(c.getString(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_SPEED_UNIT)));
                helperTable.setVideoRecordGpsEnable(c.getString(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_RECORD_GPS_ENABLE)));
                helperTable.setVideoRecordTimeStampEnable(c.getString(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_RECORD_TIMESTAMP_ENABLE)));
                helperTable.setVideoRecordSpeedEnable(c.getString(c.getColumnIndex(DatabaseHelperTable.COLUMN_VIDEO_RECORD_SPEED_ENABLE)));

                recordList.add(helperTable);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return recordList;
    }

    /**
     * to get total count of recorded clips
     */
    public BigDecimal getTotalRecordCount() {
        // Counts all rows. The count is read as text and parsed into a BigDecimal, so "12" becomes
        // 12. If the database file cannot be opened, the exception is printed and 0 is returned,
        // while other SQLite errors still reach the caller.
        String countQuery = "select count(*) from " + DatabaseHelperTable.TABLE_NAME_VIDEO;
        BigDecimal countId;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);

            try {
                cursor.moveToFirst();
                String id = cursor.getString(0);
                if (id == null) {
                    countId = new BigDecimal("0");
                } else {
                    countId = new BigDecimal(id);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            countId = new BigDecimal("0");
        }
        return countId;
    }

}
