package com.pelnelix.ventures.share.event;

/**
 * Asks the bottom-navigation host to hide (hide true) or show its tab bar.
 */
public class TablayoutEvent {
    private boolean hide;

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
