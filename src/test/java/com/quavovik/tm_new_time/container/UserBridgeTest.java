/*
 * Checks the page's user bridge. After a user and token are saved through TMSharedPUtil, messages
 * posted as the page posts them must come back as callbacks carrying the user's JSON, the token
 * and the login flag. goToLogin must start the login action and answer only once
 * TMLoginManager.login() reports the login.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.junit.Test;

/** The page asks who is logged in, and sends the user to the login screen. */
public class UserBridgeTest extends DeviceBridgeTestBase {

    /**
     * The nickname holds an apostrophe, escaped double quotes and a trailing backslash, so the
     * callback check shows each of them reaches the page unchanged.
     */
    private static final String USER = "{\"member_id\":7,\"token\":\"tok-7\",\"member_nickname\":\"O'Neil \\\"Jr\\\" \\\\\",\"site_code\":\"s1\"}";

    /**
     * The user object and the token are stored separately because getTMToken answers with the
     * saved token, not with the token field of the user.
     */
    private void logIn() {
        TMSharedPUtil.saveTMUser(app, GsonUtil.gson.fromJson(USER, TMUser.class));
        TMSharedPUtil.saveTMToken(app, "tok-7");
    }

    @Test
    public void userTokenAndLoginStateReachThePage() {
        logIn();

        post("getTMUserInfo", null);
        JsonObject user = awaitJson("getTMUserInfoCallback");
        assertEquals(7, user.get("member_id").getAsInt());
        assertEquals("O'Neil \"Jr\" \\", user.get("member_nickname").getAsString());

        post("getTMToken", null);
        assertEquals("tok-7", awaitCallback("getTMTokenCallback"));

        post("checkTMLogin", null);
        // The login state comes back as a bare boolean argument, so it is read from the last
        // loaded URL rather than parsed as JSON.
        assertEquals("javascript:checkTMLoginCallback(true)", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void goToLoginOpensTheLoginScreenAndAnswersOnceLoggedIn() {
        post("goToLogin", null);

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".usercenter.login", login.getAction());

        // The user is stored only after goToLogin was posted, so the token in the answer shows the
        // callback is built when login is reported, not when the request arrived.
        logIn();
        TMLoginManager.login(); // the login screen's notice when it closes
        JsonObject user = awaitJson("goToLoginCallback");
        assertEquals("tok-7", user.get("token").getAsString());
    }
}
