package com.selrelor.app.wallpaper.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the category lists: type 0 is a text message, any other type an image at url.
 */
public class StatusImage {
    private final int id;
    private final int type;
    private final String message;
    private final String url;

    /**
     * Throws JSONException when "id", "type", "message" or "url" is missing or mistyped.
     */
    public StatusImage(JSONObject statusImage) throws JSONException {
        id = statusImage.getInt("id");
        type = statusImage.getInt("type");
        message = statusImage.getString("message");
        url = statusImage.getString("url");
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
