/*
 * Data holder for one gallery image: its MediaStore id, its file path and an item type that starts
 * as TYPE_GALLERY (0). The setters store values unchecked, so the path may be null.
 */
package com.gallery.model;

/**
 * A photo of the device's gallery.
 */
public class Photo {
    public static final int TYPE_GALLERY = 0;

    private int id;
    private String path;
    private int itemType = TYPE_GALLERY;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
