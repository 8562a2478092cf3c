package com.quavovik.tm_new_time.entrance;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.R;
import com.pelnelix.ventures.cfyedcdgl.StartTestBase;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.LoginV2Activity;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;

/** The home screen's tabs, built from the server config, are web containers. */
public class HomeTabsTest extends StartTestBase {

    private static final String CONFIG = "{\"config\":{\"themeColor\":\"1E88E5\",\"navBarTextColor\":\"000000\",\"topStateType\":2},"
            + "\"content\":[{\"title\":\"新时代\",\"nativeX\":true,\"androidSrc\":\"com.quavovik.tm_new_time.MainFragment\"},"
            + "{\"title\":\"入口\",\"nativeX\":true,\"androidSrc\":\"com.quavovik.tm_new_time.nmentry.MainFragment\"},"
            + "{\"title\":\"要闻\",\"nativeX\":false,\"androidSrc\":\"/news/index.html\"}]}";

    private BottomNavigationActivity home;

    @Before
    public void openHome() {
        server.configFiles.put("app_config", CONFIG);
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        home = waitForHome(launch());
    }

    private android.webkit.WebView openTab(int index) {
        ((ViewGroup) home.findViewById(R.id.ll_bottom_navigation_tabs)).getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
        return WebContainerTestBase.pageOf(home.getWindow().getDecorView());
    }

    @Test
    public void eachTabBuiltFromTheConfigOpensItsPage() {
        String newTime = shadowOf(openTab(0)).getLastLoadedUrl();
        assertTrue(newTime, newTime.startsWith(UrlUtil.URL_NEWTIME + "?height=48,") && newTime.endsWith("&isBack=2"));
        assertEquals(UrlUtil.URL_NMG, shadowOf(openTab(1)).getLastLoadedUrl());
        assertEquals(TMServerConfig.BASE_URL + "/news/index.html", shadowOf(openTab(2)).getLastLoadedUrl());
    }

    @Test
    public void loginAndLogoutReachTheTabPageThroughItsNoticeFunction() {
        android.webkit.WebView page = openTab(2);
        ((AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android"))
                .postMessage("{\"fcName\":\"setNoticeFunName\",\"data\":\"onUserChange\"}");

        server.register("13800000007", "secret7");
        UCUtil.goToLogin(home);
        LoginV2Activity login = start(LoginV2Activity.class, shadowOf(home).getNextStartedActivity()
                .setClassName(app, LoginV2Activity.class.getName()));
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        login.findViewById(R.id.tv_top_right_operation).performClick(); // 密码登录
        ((TextView) login.findViewById(R.id.et_mobile)).setText("13800000007");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret7");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        String prefix = "javascript:onUserChange('";
        String notice = shadowOf(page).getLastLoadedUrl();
        assertTrue(notice, notice.startsWith(prefix));
        assertEquals("13800000007", GsonUtil.gson.fromJson(notice.substring(prefix.length(), notice.length() - 2), JsonObject.class)
                .get("mobile").getAsString());

        TMLoginManager.logout(); // the settings screen's notice after logging out
        assertEquals("javascript:onUserChange('')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aTabPageAtItsHomeLevelShowsOrHidesTheTabBar() {
        android.webkit.WebView page = openTab(2);
        AnalyticsWebInterface android = (AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android");
        View tabs = home.findViewById(R.id.ll_bottom_navigation_tabs);

        android.postMessage("{\"fcName\":\"getHomePageLevel\"}");
        assertEquals("javascript:getHomePageLevelCallback('{\"level\":1}')", shadowOf(page).getLastLoadedUrl());
        android.postMessage("{\"fcName\":\"changePageLevel\",\"data\":{\"level\":\"2\"}}");
        assertEquals(View.GONE, tabs.getVisibility());
        android.postMessage("{\"fcName\":\"changePageLevel\",\"data\":{\"level\":\"1\"}}");
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }
}
