/*
 * Keeps a static list of login listeners and calls each one in registration order when login or
 * logout is announced.
 */
package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态变化的通知中心
 */
public class TMLoginManager {

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    private static final List<OnLoginListener> listeners = new ArrayList<>();

    /**
     * 同一监听只登记一次
     */
    public static void registerLoginChangeListener(OnLoginListener listener) {
        // Null is ignored and duplicates are found with equals, so registering twice still yields
        // one callback per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * 通知所有监听: 登录流程结束
     */
    public static void login() {
        // Iterates over a copy, so a listener can unregister itself during its callback without a
        // ConcurrentModificationException.
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogin();
        }
    }

    /**
     * 通知所有监听: 已退出登录
     */
    public static void logout() {
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogout();
        }
    }
}
