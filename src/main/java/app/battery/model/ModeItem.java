/*
 * Holds one battery mode as a serializable value, so it can be carried in an Intent extra. The id,
 * picture and description are fixed at construction, while the name and settings can be replaced
 * later.
 */
package app.battery.model;

import java.io.Serializable;

/** A battery mode of the list: id, icon, name, description and its settings. */
public class ModeItem implements Serializable {
    private final int id;
    private final int imageRes;
    private String name;
    private final String description;
    /**
     * Null until setSettings is called, because the constructor leaves it unset.
     */
    private ModeSettings settings;

    public ModeItem(int id, int imageRes, String name, String description) {
        this.id = id;
        this.imageRes = imageRes;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getImageRes() {
        return imageRes;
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

    public ModeSettings getSettings() {
        return settings;
    }

    public void setSettings(ModeSettings settings) {
        this.settings = settings;
    }
}
