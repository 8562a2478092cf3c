package com.pelnelix.ventures.event;

/**
 * Result of an action, posted on the EventBus: result 0 = success, anything else = failure
 * with message.
 */
public class TMCallBackMessageEvent {
    public String action;
    public int result;
    public String message;
}
