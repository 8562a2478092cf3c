/*
 * Checks the bridge calls that let the page open other screens, the browser, a map app for
 * directions and a WeChat mini program. Each test posts a named bridge call with a JSON argument.
 * It then reads the intents that were started and the JSON the page gets back through the matching
 * callback. Started intents come from Robolectric's queue through getNextStartedActivity, so each
 * test reads them in the order it posted. The directions test also installs a fake package and
 * clicks through a bottom sheet, and that path starts its intent from the application rather than
 * the activity.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.entrance.TMWebContainerActivity;
import com.quavovik.tm_new_time.ui.QRScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The page opens other screens, the browser and a map app for directions. */
public class NavigationBridgeTest extends DeviceBridgeTestBase {

    /**
     * The action that reaches the web container. It is built from the package name, so it matches
     * whatever application id the test build uses.
     */
    private String containerAction() {
        return app.getPackageName() + ".web.container";
    }

    @Test
    public void goToNativeComponentsOpensAnActivityOrTheContainerWithTheParams() {
        // With native true, src is a class name and each param entry becomes its own extra. The
        // string "12" is read back as the int 12 through getIntExtra, and the whole param object
        // is also passed as JSON text under "param".
        post("goToNativeComponents", "{\"androidInfo\":{\"src\":\"" + QRScanActivity.class.getName()
                + "\",\"native\":true,\"param\":{\"id\":\"12\",\"name\":\"n\"}}}");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(12, screen.getIntExtra("id", 0));
        assertEquals("n", screen.getStringExtra("name"));
        assertEquals("{\"id\":\"12\",\"name\":\"n\"}", screen.getStringExtra("param"));

        // With native false, src is a path that gets TMServerConfig.BASE_URL put in front of it,
        // and param here is a JSON string rather than an object. The container is reached by its
        // action with type 2, not by class name.
        post("goToNativeComponents", "{\"androidInfo\":{\"src\":\"/news/1.html\",\"native\":false,\"param\":\"{\\\"title\\\":\\\"T\\\"}\"}}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(containerAction(), web.getAction());
        assertEquals(2, web.getIntExtra("type", 0));
        assertEquals(TMServerConfig.BASE_URL + "/news/1.html", web.getStringExtra("url"));
        // Resolving the implicit intent to the container class shows that the container activity
        // answers this action.
        assertEquals(TMWebContainerActivity.class.getName(),
                app.getPackageManager().resolveActivity(web, 0).activityInfo.name);
    }

    @Test
    public void goToNativeComponentsPassesANestedObjectAsJsonAndSkipsNull() {
        // A nested object is passed on as its JSON text, while a null entry adds no extra at all.
        post("goToNativeComponents", "{\"androidInfo\":{\"src\":\"" + QRScanActivity.class.getName()
                + "\",\"native\":true,\"param\":{\"shop\":{\"id\":3},\"note\":null}}}");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("{\"id\":3}", screen.getStringExtra("shop"));
        assertFalse(screen.hasExtra("note"));
    }

    @Test
    public void openBrowserOpensTheSystemBrowserOrTheContainer() {
        // targetType 1 sends the absolute url to the system browser as ACTION_VIEW. targetType 2,
        // below, opens the container with the base url put in front of the path.
        post("openBrowser", "{\"url\":\"https://example.com/x\",\"targetType\":1}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/x", browser.getDataString());
        assertEquals(200, awaitJson("openBrowserCallback").get("code").getAsInt());

        post("openBrowser", "{\"url\":\"/a.html\",\"targetType\":2,\"param\":\"{\\\"title\\\":\\\"A\\\"}\"}");
        Intent container = shadowOf(activity).getNextStartedActivity();
        assertEquals(containerAction(), container.getAction());
        assertEquals(TMServerConfig.BASE_URL + "/a.html", container.getStringExtra("url"));
        assertEquals("{\"title\":\"A\"}", container.getStringExtra("param"));
        assertEquals(200, awaitJson("openBrowserCallback").get("code").getAsInt());
    }

    @Test
    public void openBrowserWithoutUrlOrTargetTypeSaysSo() {
        // A missing url answers 202 and a missing targetType answers 201. The empty queue
        // afterwards shows that neither call started anything.
        post("openBrowser", "{\"targetType\":1}");
        assertEquals(202, awaitJson("openBrowserCallback").get("code").getAsInt());

        post("openBrowser", "{\"url\":\"https://example.com/x\"}");
        assertEquals(201, awaitJson("openBrowserCallback").get("code").getAsInt());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void directionsOpenTheChosenInstalledMapApp() {
        // Only this one map package is installed, so the sheet shows one of its three map buttons
        // and hides the other two.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);

        // The destination name is percent-encoded as UTF-8 bytes in the map uri, so its two
        // characters become the six escapes asserted below.
        post("tmJumpNavigationAPP", "{\"coordType\":\"gcj02\",\"destinationName\":\"东门\","
                + "\"destinationLatitude\":39.9,\"destinationLongitude\":116.4}");
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btn_map_gd).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_map_bd).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_map_tx).getVisibility());
        sheet.findViewById(R.id.btn_map_gd).performClick();

        // The map intent is started from the application rather than the activity, so it is read
        // from the app's queue.
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", map.getPackage());
        // startsWith allows more query parameters after dev=0. The data string is passed as the
        // failure message, so a mismatch prints the whole uri.
        assertTrue(map.getDataString(), map.getDataString().startsWith("amapuri://route/plan/?dlat=39.9&dlon=116.4&dname=%E4%B8%9C%E9%97%A8&dev=0"));
        assertFalse(sheet.isShowing());
        // Comparing parsed JsonObjects instead of strings makes the check ignore key order and
        // spacing.
        assertEquals(GsonUtil.gson.fromJson("{\"tmCode\":200,\"tmMsg\":\"\",\"tmNavgationType\":1}", JsonObject.class),
                awaitJson("tmJumpNavigationAPPCallback"));
    }

    @Test
    public void aMiniProgramWithoutWeChatAnswersThatItIsNotInstalled() {
        // No WeChat package is installed here, so the answer carries code "404" as a string along
        // with the not-installed message.
        post("gotoWXMiniProgram", "{\"username\":\"gh_1\",\"path\":\"pages/a\",\"type\":\"0\"}");
        JsonObject answer = awaitJson("gotoWXMiniProgramCallback");
        assertEquals("404", answer.get("code").getAsString());
        assertEquals("未安装微信", answer.get("message").getAsString());
    }
}
