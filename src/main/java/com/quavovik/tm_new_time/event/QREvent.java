package com.quavovik.tm_new_time.event;

/**
 * Result of a QR scan. timeStamp is the value the scan was started with, so the page that
 * asked can recognise its own result.
 */
public class QREvent {
    private final long timeStamp;
    private final String result;

    public QREvent(long timeStamp, String result) {
        this.timeStamp = timeStamp;
        this.result = result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getResult() {
        return result;
    }
}
