package com.jaltalia.videoeditor.models;

/**
 * One row of the category table: the sport's id and name.
 */
public class SavedCategoriesModel {
    String sportid;
    String sportname;

    public String getSportid() {
        return sportid;
    }

    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public String getSportname() {
        return sportname;
    }

    public void setSportname(String sportname) {
        this.sportname = sportname;
    }

    /**
     * The sport name, shown by the category spinner's ArrayAdapter.
     */
    @Override
    public String toString() {
        return sportname;
    }
}
