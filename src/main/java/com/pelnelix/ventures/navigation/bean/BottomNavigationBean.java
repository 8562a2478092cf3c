package com.pelnelix.ventures.navigation.bean;

/**
 * One bottom-navigation tab of the app config; nativeX true means androidSrc names a native
 * fragment class.
 */
public class BottomNavigationBean {
    private boolean nativeX;
    private String androidSrc;
    private String title;

    public boolean isNativeX() {
        return nativeX;
    }

    public String getAndroidSrc() {
        return androidSrc;
    }

    public String getTitle() {
        return title;
    }
}
