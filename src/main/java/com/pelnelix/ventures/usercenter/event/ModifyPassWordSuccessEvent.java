package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the password was changed. Carries nothing.
 */
public class ModifyPassWordSuccessEvent {
}
