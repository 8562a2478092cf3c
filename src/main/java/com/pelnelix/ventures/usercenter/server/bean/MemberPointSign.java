package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The current member's daily sign-in state, held once for the whole app: todayIsSign and the
 * number of consecutive signed days. setMessage takes them from the data the server sent.
 */
public class MemberPointSign {
    private static final MemberPointSign memberPointSign = new MemberPointSign();

    private boolean todayIsSign;
    private int signNum;

    public static MemberPointSign getMemberPointSign() {
        return memberPointSign;
    }

    public void setMessage(JsonObject data) {
        MemberPointSign sign = new Gson().fromJson(data, MemberPointSign.class);
        todayIsSign = sign.todayIsSign;
        signNum = sign.signNum;
    }

    public boolean isTodayIsSign() {
        return todayIsSign;
    }

    public int getSignNum() {
        return signNum;
    }
}
