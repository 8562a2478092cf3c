/*
 * Launches the app through StartTestBase with a three-tab config served as app_config, then clicks
 * tabs on the home screen's bottom bar and reads the web view each tab shows. Two tabs name native
 * fragment classes and one names a page path. The tests check the URL each tab loads and that the
 * first two follow a base URL saved for a moved server after a relaunch. They also drive a tab
 * page's bridge: file upload, login and logout notices, and page-level messages that hide or show
 * the tab bar.
 */
package com.quavovik.tm_new_time.entrance;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import com.pelnelix.ventures.stub.server.TMApiServer;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.LoginV2Activity;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.container.DeviceBridgeTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The home screen's tabs, built from the server config, are web containers. */
public class HomeTabsTest extends StartTestBase {

    /**
     * The first two tabs set nativeX and give a fragment class in androidSrc; the third gives a
     * path, which the expected URL puts under TMServerConfig.BASE_URL.
     */
    private static final String CONFIG = "{\"config\":{\"themeColor\":\"1E88E5\",\"navBarTextColor\":\"000000\",\"topStateType\":2},"
            + "\"content\":[{\"title\":\"新时代\",\"nativeX\":true,\"androidSrc\":\"com.quavovik.tm_new_time.MainFragment\"},"
            + "{\"title\":\"入口\",\"nativeX\":true,\"androidSrc\":\"com.quavovik.tm_new_time.nmentry.MainFragment\"},"
            + "{\"title\":\"要闻\",\"nativeX\":false,\"androidSrc\":\"/news/index.html\"}]}";

    private BottomNavigationActivity home;

    @Before
    public void openHome() {
        // The config and the agreement flag are set before launch so the start reads them when it
        // builds the home screen.
        server.configFiles.put("app_config", CONFIG);
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        home = waitForHome(launch());
    }

    /**
     * Clicks the tab at that index among the bar's children and idles the main looper so the tab's
     * page is attached and loaded. It then returns the first visible page under the decor view,
     * which the tests take as the clicked tab's page.
     */
    private android.webkit.WebView openTab(int index) {
        ((ViewGroup) home.findViewById(R.id.ll_bottom_navigation_tabs)).getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
        return WebContainerTestBase.pageOf(home.getWindow().getDecorView());
    }

    @Test
    public void eachTabBuiltFromTheConfigOpensItsPage() {
        String newTime = shadowOf(openTab(0)).getLastLoadedUrl();
        // The new-time URL carries a height value and further query values between its fixed start
        // and its trailing isBack=2, so only the two ends are compared.
        assertTrue(newTime, newTime.startsWith(server.baseUrl() + "/h5/newtime/index.html?height=48,") && newTime.endsWith("&isBack=2"));
        assertEquals(server.baseUrl() + "/h5/nmg/index.html", shadowOf(openTab(1)).getLastLoadedUrl());
        assertEquals(TMServerConfig.BASE_URL + "/news/index.html", shadowOf(openTab(2)).getLastLoadedUrl());
    }

    @Test
    public void afterTheStartMovesToAnotherServerTheNewTimeAndEntryTabsLoadFromIt() throws Exception {
        // Both native tabs are opened once against the first server before the relaunch, so the
        // later URLs show the tabs do not keep that server's address.
        openTab(0);
        openTab(1);
        // start(0) takes any free port, and the finally block stops this second server even when
        // an assertion fails.
        TMApiServer moved = new TMApiServer().start(0);
        try {
            moved.configFiles.put("app_config", CONFIG);
            // The moved server's base URL is saved and the app is launched again; the native tabs
            // are then expected to load from that server.
            saveBaseConfig(moved.baseUrl(), null);
            home = waitForHome(launch());

            assertTrue(shadowOf(openTab(0)).getLastLoadedUrl().startsWith(moved.baseUrl() + "/h5/newtime/index.html?"));
            assertEquals(moved.baseUrl() + "/h5/nmg/index.html", shadowOf(openTab(1)).getLastLoadedUrl());
        } finally {
            moved.stop();
        }
    }

    @Test
    public void aWebTabsHeaderShowsTheTabsTitle() {
        openTab(2);
        assertEquals("要闻", ((TextView) home.findViewById(R.id.tvWebContainerTitle)).getText().toString());
    }

    @Test
    public void uploadFileOnATabPageUploadsThePickedFileAndAnswersThePage() throws Exception {
        // With storage and camera already granted, the upload request goes to the picker instead
        // of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "a photo's bytes".getBytes(StandardCharsets.UTF_8));
        android.webkit.WebView page = openTab(2);
        ((AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android"))
                .postMessage("{\"fcName\":\"uploadFile\",\"data\":{\"type\":0}}");

        // The picker started for result is answered with the photo, using the result intent that
        // DeviceBridgeTestBase.pick builds for that picker.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, DeviceBridgeTestBase.pick(picker.intent, photo));
        String prefix = "javascript:uploadFileCallback('";
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith(prefix));
        String url = shadowOf(page).getLastLoadedUrl();
        // The answer is a quoted JSON argument: the prefix ends at the opening quote, and dropping
        // the last two characters removes the closing quote and parenthesis.
        JsonObject answer = GsonUtil.gson.fromJson(url.substring(prefix.length(), url.length() - 2), JsonObject.class);
        assertEquals(200, answer.get("code").getAsInt());
        // file_content refers to the uploaded file; fetching it must return the photo's exact
        // bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), DeviceBridgeTestBase.fetch(answer.get("file_content").getAsString()));
    }

    @Test
    public void loginAndLogoutReachTheTabPageThroughItsNoticeFunction() {
        // The page registers onUserChange as its notice function; the later URLs show it called
        // with the user's JSON after login and with an empty string after logout.
        android.webkit.WebView page = openTab(2);
        ((AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android"))
                .postMessage("{\"fcName\":\"setNoticeFunName\",\"data\":\"onUserChange\"}");

        // The account must exist on the server before the password login can succeed.
        server.register("13800000007", "secret7");
        UCUtil.goToLogin(home);
        // The intent that goToLogin started gets an explicit LoginV2Activity class so the test can
        // start that screen itself.
        LoginV2Activity login = start(LoginV2Activity.class, shadowOf(home).getNextStartedActivity()
                .setClassName(app, LoginV2Activity.class.getName()));
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        // The top-right action switches the screen to password login, which the mobile and
        // password fields below belong to.
        login.findViewById(R.id.tv_top_right_operation).performClick(); // 密码登录
        ((TextView) login.findViewById(R.id.et_mobile)).setText("13800000007");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret7");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after a successful login, so waiting for it ensures the
        // notice has been sent.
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

        // A tab page reports level 1. A level of 2, sent as a string, hides the tab bar, and level
        // 1 shows it again.
        android.postMessage("{\"fcName\":\"getHomePageLevel\"}");
        assertEquals("javascript:getHomePageLevelCallback('{\"level\":1}')", shadowOf(page).getLastLoadedUrl());
        android.postMessage("{\"fcName\":\"changePageLevel\",\"data\":{\"level\":\"2\"}}");
        assertEquals(View.GONE, tabs.getVisibility());
        android.postMessage("{\"fcName\":\"changePageLevel\",\"data\":{\"level\":\"1\"}}");
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }
}
