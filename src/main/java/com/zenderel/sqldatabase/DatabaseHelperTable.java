/*
 * Defines the name and columns of the SQLite table used by DatabaseHelper, the CREATE statement
 * built from them, and a plain row holder that getVideoData fills once for each matching row. The
 * schema, the inserts and updates, and the cursor reads all share these column constants, so
 * renaming one changes every use together. Existing databases keep their old schema until the
 * table is dropped and onCreate runs again.
 */
package com.zenderel.sqldatabase;

public class DatabaseHelperTable {

    /**
     * Holds the same text as DatabaseHelper.DATABASE_NAME, so the database file and its one table
     * share a name.
     */
    public static final String TABLE_NAME_VIDEO = "ZENDEREL";
    // table columns
    public static final String COLUMN_VIDEO_ID = "id";
    public static final String COLUMN_VIDEO_TIMESTAMP = "video_timestamp";
    public static final String COLUMN_VIDEO_CURRENT_LAT_LONG = "video_current_lat_long";
    public static final String COLUMN_VIDEO_SPEED = "video_speed";
    public static final String COLUMN_VIDEO_SPEED_UNIT = "video_speed_unit";
    public static final String COLUMN_VIDEO_RECORD_GPS_ENABLE = "video_record_gps_enable";
    public static final String COLUMN_VIDEO_RECORD_TIMESTAMP_ENABLE = "video_record_timestamp_enable";
    public static final String COLUMN_VIDEO_RECORD_SPEED_ENABLE = "video_record_speed_enable";

    /**
     * The id is an AUTOINCREMENT primary key, so SQLite assigns it on insert and does not reuse
     * the ids of deleted rows. The three enable columns are declared BLOB. Under that affinity
     * SQLite keeps the strings DatabaseHelper writes as text, without converting them.
     */
    public static final String CREATE_TABLE_LIVE_VIDEO = "CREATE TABLE "
            + TABLE_NAME_VIDEO
            + "("
            + COLUMN_VIDEO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_VIDEO_TIMESTAMP
            + " TEXT," + COLUMN_VIDEO_CURRENT_LAT_LONG + " TEXT," + COLUMN_VIDEO_SPEED
            + " TEXT," + COLUMN_VIDEO_SPEED_UNIT + " TEXT," + COLUMN_VIDEO_RECORD_GPS_ENABLE
            + " BLOB," + COLUMN_VIDEO_RECORD_TIMESTAMP_ENABLE
            + " BLOB,"
            + COLUMN_VIDEO_RECORD_SPEED_ENABLE
            + " BLOB" + ")";

    // Live Video table
    private int id;
    /**
     * Every field except id is a String, including the speed and the three enable flags, which
     * matches how DatabaseHelper writes them with put and reads them with getString.
     */
    private String videoTimeStamp;
    private String videoCurrentLatLong;
    private String videoSpeed;
    private String videoRecordGpsEnable;
    private String videoRecordTimeStampEnable;
    private String videoRecordSpeedEnable;
    private String videoSpeedUnit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoTimeStamp() {
        return videoTimeStamp;
    }

    public void setVideoTimeStamp(String videoTimeStamp) {
        this.videoTimeStamp = videoTimeStamp;
    }

    public String getVideoCurrentLatLong() {
        return videoCurrentLatLong;
    }

    public void setVideoCurrentLatLong(String videoCurrentLatLong) {
        this.videoCurrentLatLong = videoCurrentLatLong;
    }

    public String getVideoSpeed() {
        return videoSpeed;
    }

    public void setVideoSpeed(String videoSpeed) {
        this.videoSpeed = videoSpeed;
    }

    public String getVideoRecordGpsEnable() {
        return videoRecordGpsEnable;
    }

    public void setVideoRecordGpsEnable(String videoRecordGpsEnable) {
        this.videoRecordGpsEnable = videoRecordGpsEnable;
    }

    public String getVideoRecordTimeStampEnable() {
        return videoRecordTimeStampEnable;
    }

    public void setVideoRecordTimeStampEnable(String videoRecordTimeStampEnable) {
        this.videoRecordTimeStampEnable = videoRecordTimeStampEnable;
    }

    public String getVideoRecordSpeedEnable() {
        return videoRecordSpeedEnable;
    }

    public void setVideoRecordSpeedEnable(String videoRecordSpeedEnable) {
        this.videoRecordSpeedEnable = videoRecordSpeedEnable;
    }

    public String getVideoSpeedUnit() {
        return videoSpeedUnit;
    }

    public void setVideoSpeedUnit(String videoSpeedUnit) {
        this.videoSpeedUnit = videoSpeedUnit;
    }
}
