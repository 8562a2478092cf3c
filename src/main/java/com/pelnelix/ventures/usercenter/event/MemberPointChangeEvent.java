package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when member points or their config changed. Carries nothing.
 */
public class MemberPointChangeEvent {
}
