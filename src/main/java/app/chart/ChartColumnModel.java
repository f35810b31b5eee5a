/*
 * A mutable holder for one chart column's settings: text fields, a span and four raw lists.
 * Setters fill it and getters read it, with no checks on either side.
 */
package app.chart;

import java.util.ArrayList;

public class ChartColumnModel {


    /**
     * Text fields start empty rather than null, so their getters return "" until set. title alone
     * defaults to "Column", and span defaults to 2.
     */
    String key = "";
    String subtitle = "";
    String caption = "";
    String footer = "";
    String format = "";
    String unit = "";
    String header = "";
    String note = "";
    int span = 2;
    String title = "Column";
    /**
     * The four lists start null and stay null until their setters run, so callers of getRows,
     * getColumns, getValues and getOptions must handle null.
     */
    ArrayList rows = null;
    ArrayList columns = null;
    ArrayList values = null;
    ArrayList options = null;

    public String getTitle() {
        return title;
    }

    public ArrayList getRows() {
        return rows;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUnit() {
        return unit;
    }

    public ArrayList getColumns() {
        return columns;
    }

    public String getKey() {
        return key;
    }

    public String getFormat() {
        return format;
    }

    public int getSpan() {
        return span;
    }

    public ArrayList getValues() {
        return values;
    }

    public ArrayList getOptions() {
        return options;
    }

    //Setters
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the given list reference itself, so changes the caller later makes to that list are
     * seen through getRows. The other list setters behave the same way.
     */
    public void setRows(ArrayList rows) {
        this.rows = rows;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setColumns(ArrayList columns) {
        this.columns = columns;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public void setValues(ArrayList values) {
        this.values = values;
    }

    public void setOptions(ArrayList options) {
        this.options = options;
    }

}
