/*
 * Drives SplashActivity, and what it leads to, on Robolectric against a local API server. The
 * tests cover the agreement, config loading and caching, deep links, splash ads, the forbidden
 * switch, update offers, start-up popups, the login entries and several failure paths. Each test
 * seeds shared preferences and the server's data, then launches the splash. It then waits for the
 * home screen or a dialog and checks views, preferences and what the server recorded. Launching,
 * polling and cache access go through the StartTestBase helpers.
 */
package com.pelnelix.ventures.cfyedcdgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.LoginV2Activity;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SplashActivityTest extends StartTestBase {

    /**
     * This config has two native tabs. Its color values are stored later with a leading '#', and
     * this exact text is what the first start caches.
     */
    private static final String CONFIG = "{\"config\":{\"themeColor\":\"1E88E5\",\"navBarTextColor\":\"000000\",\"topStateType\":2},"
            + "\"content\":[{\"title\":\"首页\",\"nativeX\":true,\"androidSrc\":\"com.quavovik.tm_new_time.MainFragment\"},"
            + "{\"title\":\"我的\",\"nativeX\":true,\"androidSrc\":\"com.pelnelix.ventures.usercenter.UserCenterNew2Fragment\"}]}";

    @Test
    public void firstStartShowsTheAgreementThenAppliesTheServerConfigAndOpensHomeWithItsTabs() {
        // The agreement flag is unset here, so this is a first start, and the server serves CONFIG
        // under the app_config name.
        server.configFiles.put("app_config", CONFIG);
        SplashActivity splash = launch();
        ShadowActivity.IntentForResult protocol = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(UserProtocolActivity.class.getName(), protocol.intent.getComponent().getClassName());
        assertEquals(4615, protocol.requestCode);

        UserProtocolActivity agreement = start(UserProtocolActivity.class, protocol.intent);
        agreement.findViewById(R.id.tv_protocol_agree).performClick();
        assertTrue(agreement.isFinishing());
        // Robolectric records the agreement's result but does not deliver it, so the result is
        // replayed to the splash by hand.
        shadowOf(splash).receiveResult(protocol.intent, shadowOf(agreement).getResultCode(), null);
        assertTrue(TMSharedPUtil.getTMAgreeAgreement(app));

        BottomNavigationActivity home = waitForHome(splash);
        // The tabs, theme and text colors all come from the config served on this first start. The
        // same text is cached under the version-name key and also written to config.json in the
        // app's files directory.
        assertEquals(Arrays.asList("首页", "我的"), tabTitles(home));
        assertEquals("#1E88E5", TMSharedPUtil.getTMThemeColor(app));
        assertEquals("#000000", TMSharedPUtil.getTMTitleTextColor(app));
        assertEquals(CONFIG, cached("CONFIG_CACHE"));
        assertTrue(app.getFileStreamPath("config.json").exists());
    }

    @Test
    public void laterStartSkipsTheAgreementUsesTheCachedConfigAndRefreshesIt() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        // Consent plus a cached config for this version make this a later start, while the server
        // meanwhile holds a config with a renamed first tab.
        cache("CONFIG_CACHE").putString(versionName(), CONFIG).commit();
        String newer = CONFIG.replace("首页", "新闻");
        server.configFiles.put("app_config", newer);

        BottomNavigationActivity home = waitForHome(launch());
        // Home is built from the cached copy, so the old tab title shows even though the server
        // already has the newer one.
        assertEquals(Arrays.asList("首页", "我的"), tabTitles(home));
        // GetConfigService stores the server's copy for the next start
        waitFor(() -> newer.equals(cached("CONFIG_CACHE")));
    }

    @Test
    public void aLinkWithTheAppsSchemeOpensTheAppAndThenItsPage() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        cache("CONFIG_CACHE").putString(versionName(), CONFIG).commit();
        // This is a BROWSABLE VIEW intent using the app's scheme. src is percent-encoded, and the
        // other query parameters travel alongside it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cfyedcdgl://open?src=https%3A%2F%2Fexample.com%2Fgoods.html&id=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // This checks that such links resolve to the splash before it is launched with one.
        ResolveInfo opener = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(SplashActivity.class.getName(), opener.activityInfo.name);

        BottomNavigationActivity home = waitForHome(start(SplashActivity.class, link));
        Intent page = shadowOf(home).getNextStartedActivity();
        // Home passes the page on in an intent: the action is the package name plus
        // ".web.container", src is decoded into url, and the other parameters become a JSON string
        // in param.
        assertEquals(app.getPackageName() + ".web.container", page.getAction());
        assertEquals("https://example.com/goods.html", page.getStringExtra("url"));
        assertEquals("7", GsonUtil.gson.fromJson(page.getStringExtra("param"), JsonObject.class).get("id").getAsString());
    }

    @Test
    public void withTheServerDownThePackagedConfigIsUsed() throws Exception {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        // local_config is the packaged config, held Base64-encoded inside the stored base config.
        String localConfig = GsonUtil.gson.fromJson(TMSharedPUtil.getTMBaseConfigString(app), JsonObject.class)
                .get("local_config").getAsString();
        // The port was free a moment ago, so config requests are expected to fail to connect.
        saveBaseConfig("http://localhost:" + freePort(), null);

        BottomNavigationActivity home = waitForHome(launch());
        // The packaged config has a single tab, and that config, once decoded, is what gets
        // cached.
        assertEquals(Arrays.asList("我的"), tabTitles(home));
        assertEquals(new String(Base64.decode(localConfig, Base64.DEFAULT), StandardCharsets.UTF_8), cached("CONFIG_CACHE"));
    }

    @Test
    public void aSplashAdFromTheStartConfigIsShownAndEachLaterSplashSkipsOnOneTap() throws Exception {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        cache("CONFIG_CACHE").putString(versionName(), CONFIG).commit();
        // upload returns a path starting at /uploads/, used here as the ad file.
        String file = upload("ad.png");
        // The value is in seconds, as start_time and end_time are, so the ad runs from one minute
        // ago to one hour ahead.
        long now = System.currentTimeMillis() / 1000;
        // Gson's lenient parsing accepts the unquoted keys and single quotes in this text.
        server.startConfig = GsonUtil.gson.fromJson("{id:7,adv_type:1,show_duration:30,start_time:" + (now - 60)
                + ",end_time:" + (now + 3600) + ",file_arr:['" + file + "']}", JsonObject.class);

        // the first start downloads the ad in the background, the next one shows it
        waitForHome(launch());
        waitFor(() -> !cached("START_CONFIG_CACHE").isEmpty());
        // The downloaded file's location is derived from the package name, the file path, id 7 and
        // type 1. The ad id is kept in tm_sp under start_id.
        assertTrue(new File(FileUtils.getFilePath(app, app.getPackageName(), file, 7, 1)).exists());
        assertEquals(7, TMSharedP.getInt(app, "tm_sp", "start_id"));

        // Two launches check that the ad shows on each later start, not only the first.
        for (int i = 0; i < 2; i++) {
            SplashActivity splash = launch();
            View countDown = splash.findViewById(R.id.ll_count_down);
            waitFor(() -> countDown.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.second_launcher_iv).getVisibility());
            countDown.performClick();
            waitForHome(splash);
            Thread.sleep(1000); // the next splash comes later than a double tap would
        }
    }

    @Test
    public void aSplashAdWithoutSkipCountsDownToHome() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        cache("CONFIG_CACHE").putString(versionName(), CONFIG).commit();
        // The start config goes straight into the cache, with show_jump 1 and a 2-second
        // show_duration.
        cache("START_CONFIG_CACHE").putString(versionName(), "{\"id\":8,\"adv_type\":1,\"show_duration\":2,\"show_jump\":1,"
                + "\"file_arr\":[\"/uploads/8/ad.png\"]}").commit();

        SplashActivity splash = launch();
        TextView second = splash.findViewById(R.id.tv_second);
        waitFor(() -> splash.findViewById(R.id.ll_count_down).getVisibility() == View.VISIBLE);
        // With show_jump set, the skip label stays hidden. The test then waits for the counter to
        // read 1 and for home, so the countdown alone leads on.
        assertEquals(View.GONE, splash.findViewById(R.id.tv_skip).getVisibility());
        waitFor(() -> "1".equals(second.getText().toString()));
        waitForHome(splash);
    }

    @Test
    public void theForbiddenSwitchStopsAtItsMessage() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        // Setting forbidden_do to 1 turns the switch on, and forbidden_tips becomes the dialog
        // message.
        server.configs.put("forbidden_do", "1");
        server.configs.put("forbidden_tips", "系统升级中");

        SplashActivity splash = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统升级中", shadowOf(dialog).getMessage().toString());
        // The switch value is also kept in tm_sp.
        assertEquals(1, TMSharedP.getInt(app, "tm_sp", "forbidden_do"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted, which lets the splash finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // No next activity means start-up stops here instead of opening home.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewerReleaseIsOfferedOnHomeAndDownloads() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        // update_url points at this server's files path, so tapping the positive button has
        // something to fetch.
        server.update = GsonUtil.gson.fromJson("{id:11,version:'9.0.0',update_url:'" + server.baseUrl()
                + "/files/app-9.0.0.apk',remarks:'修复问题',update_type:2,is_force:0}", JsonObject.class);

        AlertDialog dialog = updateOfferedOnHome();
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The toast is taken as the sign that the download began; the test does not wait for the
        // download to finish.
        waitFor(() -> "后台下载中...".equals(ShadowToast.getTextOfLatestToast())); // the download is started
    }

    @Test
    public void aForcedReleaseIsStoredAndItsOfferCannotBeDismissed() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        server.update = GsonUtil.gson.fromJson("{id:12,version:'9.0.0',update_url:'http://localhost/app.apk',"
                + "remarks:'修复问题',update_type:2,is_force:1}", JsonObject.class);

        AlertDialog dialog = updateOfferedOnHome();
        // Only id, update_type and is_force of the release are stored.
        assertEquals("{\"id\":12,\"update_type\":2,\"is_force\":1}", updateInfo());
        // A forced offer hides its negative button, ignores back, and stays open after the
        // positive button is tapped.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noUpdateIsOfferedWithoutANewerRelease() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        // stored by an earlier start, installed since
        app.getSharedPreferences("update_info", 0).edit().putString("update_info", "{\"id\":12,\"update_type\":2,\"is_force\":1}").commit();
        // The server's release has the same id as the stored record but version 1.0.0, so the
        // record is cleared and no dialog appears.
        server.update = GsonUtil.gson.fromJson("{id:12,version:'1.0.0',update_url:'http://localhost/app.apk'}", JsonObject.class);

        SplashActivity splash = launch();
        waitFor(() -> updateInfo().isEmpty());
        waitForHome(splash);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Launches the app once the server's release is stored, and returns the dialog home shows. */
    private AlertDialog updateOfferedOnHome() {
        SplashActivity splash = launch();
        // Waiting for the stored record before home means the update check has run, and the latest
        // dialog afterwards is taken to be the offer.
        waitFor(() -> !updateInfo().isEmpty());
        waitForHome(splash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String updateInfo() {
        return app.getSharedPreferences("update_info", 0).getString("update_info", "");
    }

    @Test
    public void aPopupSavedAtStartShowsOnHomeAndCloses() throws Exception {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        JsonObject popup = new JsonObject();
        // The popup image is a real PNG on the server, so it can be decoded and drawn.
        popup.addProperty("image_url", server.baseUrl() + upload("popup.png"));
        server.popups.add(popup);

        SplashActivity splash = launch();
        // Start-up saves the popup list in the activity_popup preferences before home shows it.
        waitFor(() -> !app.getSharedPreferences("activity_popup", 0).getString("popup_list", "").isEmpty());
        waitForHome(splash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ImageView picture = (ImageView) shadowOf(dialog).getView();
        waitFor(() -> picture.getDrawable() != null); // the uploaded picture is drawn
        assertTrue(dialog.isShowing());
        // The negative button closes the popup once the main looper runs its posted work.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLoginScreenOfTheStartedAppOffersTheThirdPartyEntries() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        server.configFiles.put("app_config", CONFIG);
        BottomNavigationActivity home = waitForHome(launch());
        ((ViewGroup) home.findViewById(R.id.ll_bottom_navigation_tabs)).getChildAt(1).performClick(); // 我的
        waitFor(() -> home.findViewById(R.id.ll_user_center_header) != null);

        home.findViewById(R.id.ll_user_center_header).performClick(); // 注册/登录
        // The header tap opens the code-login screen, which starts the password login. Both starts
        // are replayed from Robolectric's records, and the second one is recorded on the
        // application.
        start(LoginByValidateCodeActivity.class, shadowOf(home).getNextStartedActivity()); // hands on to the login screen
        LoginV2Activity login = start(LoginV2Activity.class, shadowOf(app).getNextStartedActivity());
        // The third-party row and each of its three icons must be visible.
        for (int entry : new int[]{R.id.ll_third_login, R.id.iv_wx_third_login, R.id.iv_qq_third_login, R.id.iv_wb_third_login}) {
            assertEquals(View.VISIBLE, login.findViewById(entry).getVisibility());
        }
    }

    // ------------------------------------------------------------------------ rules, error paths

    @Test
    public void declinedAgreementClosesTheAppWithoutStarting() {
        SplashActivity splash = launch();
        ShadowActivity.IntentForResult protocol = shadowOf(splash).getNextStartedActivityForResult();
        UserProtocolActivity agreement = start(UserProtocolActivity.class, protocol.intent);
        agreement.findViewById(R.id.tv_protocol_disagree).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(agreement).getResultCode());
        assertTrue(agreement.isFinishing());
        // A cancelled result leaves consent unsaved and starts no service, so start-up goes no
        // further.
        shadowOf(splash).receiveResult(protocol.intent, Activity.RESULT_CANCELED, null);
        assertFalse(TMSharedPUtil.getTMAgreeAgreement(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anEmptyConfigIsTriedThreeTimesReportedOnceAndWithoutPackagedConfigEndsInTheFailureMessage() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        // With no config on the server and an empty packaged config, there is nothing to fall back
        // on.
        server.configFiles.clear();
        saveBaseConfig(server.baseUrl(), "");

        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("初始化配置失败，请更新配置！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failure is reported to the server's monitor log exactly once, naming the file, even
        // though the config is tried three times.
        waitFor(() -> server.monitorLogs.size() == 1);
        assertEquals("{\"file_name\":\"app_config\"}", server.monitorLogs.get(0).get("param").getAsString());
    }

    @Test
    public void aMalformedBaseConfigEndsInTheFailureMessage() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        JsonObject base = GsonUtil.gson.fromJson(TMSharedPUtil.getTMBaseConfigString(app), JsonObject.class);
        // An empty reloadTime is enough to make the stored base config fail.
        base.addProperty("reloadTime", "");
        TMSharedPUtil.saveTMBaseConfig(app, base.toString());

        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("初始化配置失败，请更新配置！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aSplashLeftWhileItWaitsForTheForbiddenResultStopsPolling() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        cache("CONFIG_CACHE").putString(versionName(), CONFIG).commit();
        // setup() runs create, start and resume with the launcher intent. The controller is kept
        // so the activity can be destroyed later.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        View loading = controller.get().findViewById(R.id.llLoadingView);
        // no ad: it moves on at once and, its services not run, waits for the forbidden result
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of idling without an ad, the splash is still waiting with its loading
        // view shown.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // After destroy the view is hidden by hand. A poll that was still running would show it
        // again on the next idle, so GONE shows polling stopped.
        controller.pause().stop().destroy();
        loading.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility()); // each poll shows it again
    }

    @Test
    public void theVoiceIconOfASkippedVideoAdDoesNothing() {
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        cache("CONFIG_CACHE").putString(versionName(), CONFIG).commit();
        cache("START_CONFIG_CACHE").putString(versionName(), "{\"id\":9,\"adv_type\":4,\"show_duration\":30,"
                + "\"file_arr\":[\"/uploads/9/ad.mp4\"]}").commit();
        // Robolectric's media player needs media info for the exact path the splash plays from: 10
        // seconds long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils.getFilePath(app, app.getPackageName(), "/uploads/9/ad.mp4", 9, 4)),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));

        SplashActivity splash = launch();
        View countDown = splash.findViewById(R.id.ll_count_down);
        waitFor(() -> countDown.getVisibility() == View.VISIBLE);
        countDown.performClick(); // 跳过 releases the player
        // Tapping the voice icon after the player is released must not throw, and home must still
        // open.
        splash.findViewById(R.id.videoViewVoiceIv).performClick();
        waitForHome(splash);
    }

    private static int freePort() throws Exception {
        // Binding port 0 yields a free port, and the socket is closed again on return.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A small picture put on the server; returns its path there. */
    private String upload(String name) throws Exception {
        // A 4x4 bitmap compressed to PNG gives a small valid image for the server to store.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Request request = new Request.Builder().url(server.baseUrl() + "/api/Upload/upload?file_name=" + name)
                .post(RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = GsonUtil.gson.fromJson(response.body().string(), JsonObject.class);
            String url = reply.getAsJsonObject("data").get("file_content").getAsString();
            // The reply holds a full URL; only the part from /uploads/ on is returned, so callers
            // prepend baseUrl when they need a full URL again.
            return url.substring(url.indexOf("/uploads/"));
        }
    }
}
