/*
 * Tests the V2 settings screen: its rows open other screens, the clear-cache row empties the cache
 * folders, and the logout row clears the user both in local storage and on the test server. open()
 * builds the activity through Robolectric. opened() clicks a row and waits for the intent the
 * click started, which may come only after the main looper runs. The push, Wi-Fi-only image and
 * video autoplay switches live in SystemSettingsActivity, which the V2 row starts; the test reads
 * them back through TMSharedPUtil and a fresh activity.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.server.TMHttpClient;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;
import com.pelnelix.ventures.usercenter.UserAddressSettingActivity;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public class SystemSettingsV2ActivityTest extends UserCenterServerTest {

    private SystemSettingsV2Activity open() {
        return Robolectric.buildActivity(SystemSettingsV2Activity.class).setup().get();
    }

    private Intent opened(android.app.Activity activity, int id) {
        click(activity, id);
        // peek leaves the intent queued and getNextStartedActivity then removes it, so each
        // opened() call uses up exactly one started intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSwitchIsStoredAndReadBack() throws Exception {
        Intent intent = opened(open(), R.id.llPushSettings);
        assertEquals(SystemSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen is built from the intent the V2 row started, so it gets whatever
        // extras that row set.
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class, intent).setup().get();
        SwitchCompat push = settings.findViewById(R.id.push_sw);
        SwitchCompat wifi = settings.findViewById(R.id.onlyWiFiLoadImg);
        SwitchCompat video = settings.findViewById(R.id.listVideoAutoPlay);
        // These are the defaults with nothing stored: push on, Wi-Fi-only loading and video
        // autoplay off.
        assertTrue(push.isChecked());
        assertFalse(wifi.isChecked());
        assertFalse(video.isChecked());

        push.performClick();
        wifi.performClick();
        video.performClick();
        // Each click is already in shared preferences when read here, with no wait in between.
        assertFalse(TMSharedPUtil.getTMPush(context));
        assertTrue(TMSharedPUtil.getTMOnlyWiFiLoad(context));
        assertTrue(TMSharedPUtil.getTMListVideoAutoPlay(context));

        // A second instance shows the switches take their state from storage, not from the first
        // instance.
        SystemSettingsActivity again = Robolectric.buildActivity(SystemSettingsActivity.class, intent).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.push_sw)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.onlyWiFiLoadImg)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.listVideoAutoPlay)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        // One file sits in a subfolder of the internal cache and one in the external cache;
        // afterwards the internal cache must have no entries at all, subfolder included.
        File cached = new File(context.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        File external = new File(context.getExternalCacheDir(), "b.tmp");
        assertTrue(external.createNewFile());

        open().findViewById(R.id.llClearCache).performClick();

        assertEquals(0, context.getCacheDir().listFiles().length);
        assertFalse(external.exists());
        assertTrue(ShadowToast.showedToast("清除成功"));
    }

    @Test
    public void logoutClearsTheUserOnTheAppAndTheServer() throws Exception {
        loggedIn("13800000001", "pass1234");
        // The token is kept from before logout so the server can be asked afterwards about that
        // same token.
        String token = TMSharedPUtil.getTMToken(context);
        SystemSettingsV2Activity activity = open();
        View logout = activity.findViewById(R.id.llLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        boolean[] pagesTold = {false};
        TMLoginManager.OnLoginListener page = new TMLoginManager.OnLoginListener() {
            public void onLogin() {
            }

            public void onLogout() {
                pagesTold[0] = true;
            }
        };
        // The listener is registered before the click and removed once the activity finishes, so
        // it doesn't outlive this test.
        TMLoginManager.registerLoginChangeListener(page);

        logout.performClick();
        waitFor(activity::isFinishing);
        TMLoginManager.unregisterLoginChangeListener(page);
        assertTrue("the web pages are told", pagesTold[0]);

        assertTrue(ShadowToast.showedToast("会员退出登录成功！"));
        assertTrue(TMSharedPUtil.getTMToken(context).isEmpty());
        assertTrue(TMSharedPUtil.getTMUser(context).getMember_code() == null);
        // Calls the member-info API directly with the old token, and the server must answer with
        // code 501 for it.
        Request request = new Request.Builder().url(server.baseUrl() + "/member/member/getMemberInfoNew")
                .header("token", token).build();
        try (Response response = TMHttpClient.getOkHttpClient(context).newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":501"));
        }
        // A fresh screen hides the logout row once no user is stored.
        assertEquals(View.GONE, open().findViewById(R.id.llLogout).getVisibility());
    }

    @Test
    public void accountRowsOpenTheirScreensOnlyWhenLoggedIn() throws Exception {
        // Before login, the row starts an intent whose action is the package name plus
        // .usercenter.login instead of the personal data screen.
        Intent toLogin = opened(open(), R.id.llEditPersonalData);
        assertEquals(context.getPackageName() + ".usercenter.login", toLogin.getAction());

        loggedIn("13800000001", "pass1234");
        SystemSettingsV2Activity activity = open();
        // All three opened() calls work on the same activity, and each takes its own intent off
        // the queue.
        assertEquals(PersonalDataV2Activity.class.getName(), opened(activity, R.id.llEditPersonalData).getComponent().getClassName());
        assertEquals(AccountSecurityActivity.class.getName(), opened(activity, R.id.llAccountSecurity).getComponent().getClassName());
        assertEquals(UserAddressSettingActivity.class.getName(), opened(activity, R.id.llAddressSettings).getComponent().getClassName());
    }

    @Test
    public void aboutOpensWithTheServersShowAndroidSetting() {
        // The default of true in getBooleanExtra means the assertion below fails unless the
        // server's show_android value of 0 really arrives as a false extra.
        server.configs.put("show_android", "0");
        Intent intent = opened(open(), R.id.llAbout);
        assertEquals(PcAboutActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("showAndroid", true));
    }
}
