package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the shared unread count was updated. Carries nothing.
 */
public class RefreshNoticeNumberEvent {
}
