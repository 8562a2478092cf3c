package com.pelnelix.ventures.event;

/**
 * Analytics record posted on the EventBus. data is a JSON object text with the KEY_* keys.
 */
public class TMDataStatisticsEvent {
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_EVENT_DATA = "event_data";
    public static final String EVENT_TYPE_NORMAL = "normal";

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
