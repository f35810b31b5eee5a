package app.obvenia;

import okhttp3.MediaType;

/**
 * HTTP settings shared by the request classes.
 */
public final class ObveNiaClient {

    /**
     * Content type of every JSON request body.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    private ObveNiaClient() {
    }
}
