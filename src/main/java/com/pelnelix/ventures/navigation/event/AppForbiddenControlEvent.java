package com.pelnelix.ventures.navigation.event;

/**
 * Result of the app-forbidden check. isSuccess false means the check failed and the fields are
 * not set. forbiddenDo 1 = forbidden, 0 = not.
 */
public class AppForbiddenControlEvent {
    public boolean isSuccess;
    public int forbiddenDo;
    public String forbiddenTips;
    public String forbiddenImage;
}
