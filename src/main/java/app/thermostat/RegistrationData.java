/*
 * Stores a dashboard module's settings through alias setters: setId, setModuleId and setAction
 * write one id; setName, setLabel and setSubtitle write one name; setIconRes, setTitleResId and
 * setNameRes write one resource int; setOrder and setPosition write one order. For each field the
 * last alias called wins.
 */
package app.thermostat;

import java.io.Serializable;

/**
 * One dashboard module: its id (the menu action), its shown name, its icon glyph resource and its
 * place in the module order.
 */
public class RegistrationData implements Serializable {
    private int id = 0;
    private String name = "";
    private int iconRes = 0;
    private int order = 0;
    private boolean highlighted = false;
    private boolean active = false;
    private boolean enabled = false;

    public void setId(int value) {
        this.id = value;
    }

    public void setModuleId(int value) {
        this.id = value;
    }

    public void setAction(int value) {
        this.id = value;
    }

    public int getId() {
        return id;
    }

    public int getModuleId() {
        return id;
    }

    public int getAction() {
        return id;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setLabel(String value) {
        this.name = value;
    }

    public void setSubtitle(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public void setIconRes(int value) {
        this.iconRes = value;
    }

    public void setTitleResId(int value) {
        this.iconRes = value;
    }

    public void setNameRes(int value) {
        this.iconRes = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Unlike setSubtitle(String), this returns the resource int, not the name.
     */
    public int getSubtitle() {
        return iconRes;
    }

    public void setOrder(int value) {
        this.order = value;
    }

    public void setPosition(int value) {
        this.order = value;
    }

    public int getOrder() {
        return order;
    }

    public void setHighlighted(boolean value) {
        this.highlighted = value;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Same flag as isActive.
     */
    public boolean isSelectable() {
        return active;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A new module starts active and enabled but not highlighted, overriding the fields' false
     * defaults.
     */
    public RegistrationData() {
        active = true;
        enabled = true;
    }
}
