/*
 * Holds one category's id, code, name, description and image URL, plus an image loaded for
 * display.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * A marketplace category (from GetCategories), also used for the banner entries.
 */
public class Category {

    /**
     * These fields start null, not "". code and description have getters but no setters in this
     * class.
     */
    private String id;
    private String code;
    private String name;
    private String description;
    private String imageUrl;
    /**
     * transient marks the Drawable for serializers that honour the modifier to skip it.
     */
    private transient Drawable image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
