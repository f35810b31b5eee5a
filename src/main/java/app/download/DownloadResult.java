/*
 * Mutable holder whose only readable value is path; name, type and description start as empty
 * strings, and path stays null until set.
 */
package app.download;

public class DownloadResult {
    private String name = "",type="",description="";
    private String path;

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
