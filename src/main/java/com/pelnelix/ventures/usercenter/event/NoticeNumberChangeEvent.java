package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when a message was read, so the unread count changed. Carries nothing.
 */
public class NoticeNumberChangeEvent {
}
