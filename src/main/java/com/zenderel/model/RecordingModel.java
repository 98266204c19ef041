/*
 * Carries the display and file details of one recording as strings, plus a numeric id and two
 * flags. Every field is public and also has a getter and setter, so direct field access and
 * accessor calls read and write the same state. Nothing is validated or derived: date, time,
 * length and size stay as whatever text the caller supplies.
 */
package com.zenderel.model;

public class RecordingModel {

    /**
     * Both flags start false on a new instance. setSelected and setLocked write these same fields,
     * and the boolean getters isSelected() and isLocked() read them.
     */
    public boolean isSelected;
    public boolean isLocked;
    public String recordingImage;
    public String recordingDate;
    public String recordingTime;
    public String recordingLength;
    public String recordingSize;
    public String recordingPath;
    public String recordingTitle;
    public String recordingName;

    /**
     * This is 0 until setRecordingId is called, and every String field starts as null.
     */
    public int recordingId;

    public String getRecordingImage() {
        return recordingImage;
    }

    public void setRecordingImage(String recordingImage) {
        this.recordingImage = recordingImage;
    }

    public String getRecordingDate() {
        return recordingDate;
    }

    public void setRecordingDate(String recordingDate) {
        this.recordingDate = recordingDate;
    }

    public String getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(String recordingTime) {
        this.recordingTime = recordingTime;
    }

    public String getRecordingLength() {
        return recordingLength;
    }

    public void setRecordingLength(String recordingLength) {
        this.recordingLength = recordingLength;
    }

    public String getRecordingSize() {
        return recordingSize;
    }

    public void setRecordingSize(String recordingSize) {
        this.recordingSize = recordingSize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getRecordingPath() {
        return recordingPath;
    }

    public void setRecordingPath(String recordingPath) {
        this.recordingPath = recordingPath;
    }

    public int getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(int recordingId) {
        this.recordingId = recordingId;
    }

    public String getRecordingTitle() {
        return recordingTitle;
    }

    public void setRecordingTitle(String recordingTitle) {
        this.recordingTitle = recordingTitle;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }
}
