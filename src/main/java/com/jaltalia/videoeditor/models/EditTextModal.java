/*
 * Describes one text overlay placed on the video and keeps every overlay in a shared static list,
 * so any code that adds, edits or draws text sees the same entries. Callers build an instance,
 * fill it through the setters and add it to getInstance(). Nothing here checks or orders the
 * entries.
 */
package com.jaltalia.videoeditor.models;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a text overlay's text, colour, font size, timing, position and View. All instances live
 * in the one process-wide static list returned by getInstance().
 */
public class EditTextModal {
    /**
     * Null until the first getInstance call; nothing here clears it, so entries last as long as
     * the process.
     */
    private static List<EditTextModal> editTextModals;
    String text;
    int colorcode;
    int fontsize;
    int duration;
    long startTimeStamp;
    /**
     * Stored apart from duration. The setters do not derive one from the other, so a caller must
     * set both.
     */
    long endTimeStamp;
    boolean iscompleted;
    /**
     * positionX and positionY are plain ints with no range check here.
     */
    int positionX;
    int positionY;
    View view;

    /**
     * Creates the shared list on first use.
     */
    public static List<EditTextModal> getInstance() {
        if (editTextModals == null){
            editTextModals = new ArrayList<>();
        }
        return editTextModals;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColorcode() {
        return colorcode;
    }

    public void setColorcode(int colorcode) {
        this.colorcode = colorcode;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getDuration() {
        return duration;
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

    public boolean getIscompleted() {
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
