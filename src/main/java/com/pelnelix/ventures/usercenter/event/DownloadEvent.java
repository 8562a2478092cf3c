package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on the EventBus when the splash files finished downloading. Carries nothing.
 */
public class DownloadEvent {
}
