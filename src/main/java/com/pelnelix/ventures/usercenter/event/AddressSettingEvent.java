package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the address list changed. Carries nothing.
 */
public class AddressSettingEvent {
}
