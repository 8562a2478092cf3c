package com.pelnelix.ventures.event;

import android.app.Activity;

/**
 * Operation record posted on the EventBus: type 2 = task completed, 3 = user behaviour; json is
 * the JSON object text describing it.
 */
public class TMOperateEvent {
    private final Activity activity;
    private final int type;
    private final String json;

    public TMOperateEvent(Activity activity, int type, String json) {
        this.activity = activity;
        this.type = type;
        this.json = json;
    }
}
