package com.jaltalia.videoeditor.models;

/**
 * One row of the component deletion list. id is the kind (1 text, 2 object, 3 sound, 4 image,
 * 5 video, 6 slow motion), object the kind's model and position its index in that model's list.
 */
public class AllComponentsModel {
    int id;
    Object object;
    boolean selected;
    int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
