package com.pelnelix.ventures.usercenter.event;

/**
 * Shared instance posted after a message was marked read, with the list position of that
 * message. eventType 0 = own messages, 1 = system messages.
 */
public class ReadedEventForFragment {
    public static final ReadedEventForFragment INSTANCE = new ReadedEventForFragment();

    private int eventType;
    private int position;

    private ReadedEventForFragment() {
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
