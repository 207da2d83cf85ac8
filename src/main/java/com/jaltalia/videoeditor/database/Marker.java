/*
 * Holds one marker record: name, uri, before and after times, sport id, marker id and image bytes.
 * Each field has a plain getter and setter with no checks, so any value, including null or a
 * negative time, is stored as given.
 */
package com.jaltalia.videoeditor.database;

public class Marker {
    String name, uri, sport_id;
    int beforeTime, afterTime, marker_id;

    public int getMarker_id() {
        return marker_id;
    }

    public void setMarker_id(int marker_id) {
        this.marker_id = marker_id;
    }

    public byte[] getBitmap_array() {
        return bitmap_array;
    }

    public void setBitmap_array(byte[] bitmap_array) {
        this.bitmap_array = bitmap_array;
    }

    byte[] bitmap_array;

    public String getSport_id() {
        return sport_id;
    }

    public void setSport_id(String sport_id) {
        this.sport_id = sport_id;
    }

    /**
     * Leaves marker_id at its default 0, so a caller that needs the id must set it afterwards with
     * setMarker_id. The byte array is kept by reference, so later changes to it show through
     * getBitmap_array.
     */
    public Marker(String name, String uri, int beforeTime, int afterTime, byte[] bitmapArray, String sportid) {
        this.name = name;
        this.uri = uri;
        this.beforeTime = beforeTime;
        this.afterTime = afterTime;
        this.sport_id = sportid;
        this.bitmap_array = bitmapArray;
    }

    @Override
    public String toString() {
        // Only the name and the two times appear; the uri, ids and image bytes are left out.
        return "name=" + this.name + ",beforetime=" + this.beforeTime + ",aftertime=" + this.afterTime;
    }

    public int getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(int beforeTime) {
        this.beforeTime = beforeTime;
    }

    public int getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(int afterTime) {
        this.afterTime = afterTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
