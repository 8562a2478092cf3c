package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/**
 * Posted when the page asked for a share button; data is the JSON the page sent.
 */
public class CreateShareFunctionButtonEvent {
    private final JsonObject data;

    public CreateShareFunctionButtonEvent(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
