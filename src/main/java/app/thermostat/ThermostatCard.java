/*
 * Holds the content of one thermostat card: text fields defaulting to empty, two raw lists and an
 * optional bitmap. All are package-private fields, so classes of this package can also use them
 * directly.
 */
package app.thermostat;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ThermostatCard {
    String title = "";
    String subtitle = "";
    String imageUrl = "";
    String code = "";
    /**
     * Raw lists with no element type. Both stay null until their setters run, so getOptions and
     * getItems return null before that.
     */
    ArrayList options;
    ArrayList items;
    Bitmap photo = null;
    String description = "";

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList getOptions() {
        return options;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOptions(ArrayList options) {
        this.options = options;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
