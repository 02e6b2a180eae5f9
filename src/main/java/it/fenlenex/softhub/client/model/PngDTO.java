/*
 * Outgoing push payload, set-only. It holds the recipient subs, a title and body, and a
 * string-to-string data map.
 */
package it.fenlenex.softhub.client.model;

import java.util.List;
import java.util.Map;

/**
 * A push message to the given users.
 */
public class PngDTO {

    private List<String> sub;
    private String body;
    private String title;
    /**
     * Keys and values are both strings, so numbers or nested data must be encoded as text first.
     */
    private Map<String, String> data;

    public void setSub(List<String> sub) {
        this.sub = sub;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
