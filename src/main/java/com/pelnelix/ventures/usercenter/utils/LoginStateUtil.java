/*
 * Holds one process-wide login flag in an eagerly created singleton. Callers read and write it
 * through getInstance, and nothing here saves it across restarts.
 */
package com.pelnelix.ventures.usercenter.utils;

/**
 * 本次运行中的登录状态; 进程启动时为 NO, 登录流程完成后置为 YES
 */
public class LoginStateUtil {

    public enum LoginState {
        YES, NO
    }

    private static final LoginStateUtil INSTANCE = new LoginStateUtil();

    private LoginState currentState = LoginState.NO;

    public static LoginStateUtil getInstance() {
        return INSTANCE;
    }

    public LoginState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(LoginState state) {
        currentState = state;
    }
}
