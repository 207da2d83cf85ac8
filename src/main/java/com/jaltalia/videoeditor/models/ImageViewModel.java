/*
 * Holds one image's settings as a plain mutable record: its URI, rotation, size, x/y position,
 * start and end timestamps, duration, a completed flag and an Android View. Every instance field
 * is read and written only through its own getter and setter. Callers share instances through one
 * class-wide list that getInstance creates on demand and clear discards.
 */
package com.jaltalia.videoeditor.models;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ImageViewModel {
    /**
     * Shared list handed out by getInstance; null before the first request and again after clear.
     */
    private static List<ImageViewModel> imageViewModel;
    int duration;
    long startTimeStamp;
    long endTimeStamp;
    String imageuri;
    float rotationDegree;
    int imageSize;
    boolean isCompleted;
    int positionX;
    int positionY;
    /**
     * Android View stored with the data; the class only hands it back through getView and does not
     * use it.
     */
    View view;
    /**
     * Builds the list on the first call and returns that same object after that, so all callers
     * add to and read from one list until clear runs.
     */
    public static List<ImageViewModel> getInstance() {
        if (imageViewModel == null){
            imageViewModel = new ArrayList<>();
        }
        return imageViewModel;
    }
    /**
     * Nulls the reference instead of emptying the list, so the next getInstance makes a new empty
     * list while anyone still holding the old list keeps its entries.
     */
    public static void clear(){
        imageViewModel = null;
    }

    public String getImageuri() {
        return imageuri;
    }

    public void setImageuri(String imageuri) {
        this.imageuri = imageuri;
    }

    public float getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(float rotationDegree) {
        this.rotationDegree = rotationDegree;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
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

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
