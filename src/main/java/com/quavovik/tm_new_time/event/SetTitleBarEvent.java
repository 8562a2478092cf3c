package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/**
 * Posted when the page showed or hid the title bar; data is the JSON the page sent.
 */
public class SetTitleBarEvent {
    private final JsonObject data;

    public SetTitleBarEvent(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
