/*
 * Describes one GIF object placed on the video and keeps every object in a shared static list,
 * which DownloadGif appends to after a download. DownloadGif fills start and end in microseconds,
 * sets width and height to 200 and marks the entry completed before adding it. Other fields, such
 * as rotation and position, keep their defaults until set.
 */
package com.jaltalia.videoeditor.models;

import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a GIF object's file, timing, size, rotation, position and View. All instances live in
 * the one process-wide static list returned by getInstance().
 */
public class ObjectsViewModel {
    /**
     * Null until the first getInstance call; nothing here clears it, so entries stay for the life
     * of the process.
     */
    private static List<ObjectsViewModel> objectsViewModels;
    File file;
    int duration;
    long startTimeStamp;
    /**
     * Microseconds, as DownloadGif fills it: the start plus duration in seconds times 1,000,000.
     */
    long endTimeStamp;
    int height;
    int width;
    /**
     * Starts at 0.0 and changes only through setRotationDegree.
     */
    float rotationDegree;
    boolean iscompleted;
    int positionX;
    int positionY;
    View view;

    /**
     * Creates the shared list on first use.
     */
    public static List<ObjectsViewModel> getInstance() {
        if (objectsViewModels == null){
            objectsViewModels = new ArrayList<>();
        }
        return objectsViewModels;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(float rotationDegree) {
        this.rotationDegree = rotationDegree;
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

    /**
     * Named without the get prefix, unlike EditTextModal's getIscompleted; callers must use this
     * exact name.
     */
    public boolean iscompleted() {
        return iscompleted;
    }

    public void setIscompleted(boolean iscompleted) {
        this.iscompleted = iscompleted;
    }
}
