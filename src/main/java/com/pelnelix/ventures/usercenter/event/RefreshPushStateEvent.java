package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the push switch changed. Carries nothing.
 */
public class RefreshPushStateEvent {
}
