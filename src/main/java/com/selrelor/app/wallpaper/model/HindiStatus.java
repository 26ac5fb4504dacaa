/*
 * Holds one status entry: an int id, message text fixed at construction, and a time string. The
 * time starts as "3" when built from values and as "1" when built from JSON, and the setter can
 * change it later.
 */
package com.selrelor.app.wallpaper.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HindiStatus {
    private int id;
    private final String messageText;
    private String time;

    public HindiStatus(int id,String messageText){
        this.id = id;
        this.messageText = messageText;
        this.time = "3";
    }


    /**
     * Throws JSONException when "id" is missing or not an int, or when "message" is missing.
     */
    public HindiStatus(JSONObject hindiStatus) throws JSONException {

        id = hindiStatus.getInt("id");
        messageText = hindiStatus.getString("message");
        time = "1";
    }

    public int getId() {
        return id;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getTime(){
        return this.time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time){
        this.time = time;
    }
}
