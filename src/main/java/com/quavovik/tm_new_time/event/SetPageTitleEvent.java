package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/**
 * Posted when the page set its title; data is the JSON the page sent.
 */
public class SetPageTitleEvent {
    private final JsonObject data;

    public SetPageTitleEvent(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
