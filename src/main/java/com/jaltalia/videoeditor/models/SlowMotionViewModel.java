/*
 * Stores one slow-motion setting as a mutable record of frame rate, duration, start and end
 * timestamps and a completed flag. Instances are collected in a single static list that
 * getInstance creates on demand and clear discards.
 */
package com.jaltalia.videoeditor.models;

import java.util.ArrayList;
import java.util.List;

public class SlowMotionViewModel {
    int duration;
    int framerate;
    /**
     * Shared list; null until getInstance first runs and again after clear.
     */
    private static List<SlowMotionViewModel> slowMotionViewModels;
    long startTimeStamp;
    long endTimeStamp;
    boolean iscompleted;

    /**
     * Lazily creates the list once, then returns the same object to every caller.
     */
    public static List<SlowMotionViewModel> getInstance() {
        if (slowMotionViewModels == null){
            slowMotionViewModels = new ArrayList<>();
        }
        return slowMotionViewModels;
    }
    /**
     * Drops the reference; the next getInstance returns a fresh empty list, while lists already
     * handed out keep their entries.
     */
    public static void clear(){
        slowMotionViewModels = null;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    /**
     * Plain getter for the completed flag.
     */
    public boolean iscompleted() {
        return iscompleted;
    }

    public void setIscompleted(boolean iscompleted) {
        this.iscompleted = iscompleted;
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

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }
}
