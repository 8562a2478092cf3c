package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the new mobile number was set. Carries nothing.
 */
public class NewMobileSuccessEvent {
}
