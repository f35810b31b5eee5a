package model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A topic a new service request (or Connect me request) can be started with: the smart-form
 * template it opens and the topic id sent with it. Each field starts as "".
 */
public class ServiceTopic implements Serializable {
    private String topicId = "";
    private String templateTypeId = "";
    private String templateName = "";
    private String description = "";

    public static ServiceTopic fromJson(JSONObject json) {
        ServiceTopic topic = new ServiceTopic();
        topic.topicId = json.optString("TopicId");
        topic.templateTypeId = json.optString("TemplateTypeId");
        topic.templateName = json.optString("TemplateName");
        topic.description = json.optString("Description");
        return topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTemplateTypeId() {
        return templateTypeId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getDescription() {
        return description;
    }
}
