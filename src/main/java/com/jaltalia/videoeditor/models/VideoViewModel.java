/*
 * Describes one inset video and keeps every inset in a shared static list, so any code that adds,
 * moves or plays insets works on the same entries. The video is referred to by a path string
 * rather than a File, unlike the GIF object model.
 */
package com.jaltalia.videoeditor.models;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an inset video's file path, timing, size, position and View. All instances live in the
 * one process-wide static list returned by getInstance().
 */
public class VideoViewModel {
    /**
     * Null until the first getInstance call; nothing here clears it, so entries stay for the life
     * of the process.
     */
    private static List<VideoViewModel> videoViewModels;
    String videoUri;
    int duration;
    int videoSize;
    long startTimeStamp;
    /**
     * The end field and its accessors are spelled endTimeStanp; callers must use that exact name.
     */
    long endTimeStanp;
    boolean iscompleted;
    int positionX;
    int positionY;
    View view;

    /**
     * Creates the shared list on first use.
     */
    public static List<VideoViewModel> getInstance() {
        if (videoViewModels == null){
            videoViewModels = new ArrayList<>();
        }
        return videoViewModels;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStanp() {
        return endTimeStanp;
    }

    public void setEndTimeStanp(long endTimeStanp) {
        this.endTimeStanp = endTimeStanp;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Named without the get prefix; the flag is false until setIscompleted is called.
     */
    public boolean iscompleted() {
        return iscompleted;
    }

    public void setIscompleted(boolean iscompleted) {
        this.iscompleted = iscompleted;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }
}
