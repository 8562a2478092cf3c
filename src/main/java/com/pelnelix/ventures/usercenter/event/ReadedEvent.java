package com.pelnelix.ventures.usercenter.event;

/**
 * Shared instance posted after a message was marked read. eventType 0 = own messages,
 * 1 = system messages.
 */
public class ReadedEvent {
    public static final ReadedEvent INSTANCE = new ReadedEvent();

    private int eventType;

    private ReadedEvent() {
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
