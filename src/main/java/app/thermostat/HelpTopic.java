/*
 * Serializable bean for one help topic with an id, a name and an image url, all starting empty.
 */
package app.thermostat;

import java.io.Serializable;

public class HelpTopic implements Serializable {
    private String topicId = "";
    private String topicName = "";
    private String imageUrl = "";

    public void setTopicId(String value) {
        this.topicId = value;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Returns the same value as getTopicId; likewise getName returns topicName.
     */
    public String getId() {
        return topicId;
    }

    public void setTopicName(String value) {
        this.topicName = value;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getName() {
        return topicName;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
