package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the account was cancelled. Carries nothing.
 */
public class CancellationDoneEvent {
}
