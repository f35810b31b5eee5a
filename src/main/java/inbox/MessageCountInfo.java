package inbox;

import org.json.JSONArray;

import java.io.Serializable;

/**
 * The message counts of objGetMessageCount, one row per folder, as sent.
 */
public class MessageCountInfo implements Serializable {
    private final JSONArray rows;

    public MessageCountInfo(JSONArray rows) {
        this.rows = rows == null ? new JSONArray() : rows;
    }
}
