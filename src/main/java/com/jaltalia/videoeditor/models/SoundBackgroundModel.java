/*
 * Describes one background sound as a mutable record of a File, a file name, a sound id, start and
 * end timestamps, a duration and a completed flag. Instances are kept in one static list that
 * getInstance builds lazily and clear throws away.
 */
package com.jaltalia.videoeditor.models;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoundBackgroundModel {
    private static List<SoundBackgroundModel> soundBackgroundModels;
    /**
     * The file and the filename are stored separately; setting one does not update the other, so
     * callers must keep them consistent.
     */
    File file;
    String filename;
    boolean isCompleted;
    int duration;
    int soundId;
    long startTimeStamp;
    long endTimeStamp;
    /**
     * Creates the list only when it is null and returns the same list on later calls, so every
     * caller works on shared entries.
     */
    public static List<SoundBackgroundModel> getInstance() {
        if (soundBackgroundModels == null) {
            soundBackgroundModels = new ArrayList<>();
        }
        return soundBackgroundModels;
    }

    /**
     * Sets the list to null rather than clearing it; the next getInstance starts an empty list,
     * and references to the old list still see its entries.
     */
    public static void clear() {
        soundBackgroundModels = null;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }
}
