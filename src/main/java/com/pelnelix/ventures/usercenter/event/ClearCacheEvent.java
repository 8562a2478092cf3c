package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the cache was cleared. Carries nothing.
 */
public class ClearCacheEvent {
}
