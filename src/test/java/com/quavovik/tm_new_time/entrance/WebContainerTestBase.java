package com.quavovik.tm_new_time.entrance;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.stub.server.TMApiServer;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.quavovik.tm_new_time.AnalyticsWebInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screens that host web pages, opened as the app opens them, with the stand-in server as BASE_URL;
 * the page is read through the system WebView that X5 falls back to when its core is absent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own start-up (third-party SDKs) plays no part here
public abstract class WebContainerTestBase {

    protected Application app;
    protected TMApiServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new TMApiServer().start(0);
        TMServerConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The intent callers send to "package.web.container". */
    protected Intent containerIntent(int type, String url, JsonObject param) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("url", url);
        bundle.putString("model_name", "");
        if (param != null) {
            bundle.putString("param", param.toString());
            bundle.putString("paramStr", param.toString());
        }
        return new Intent(app.getPackageName() + TMUCConstant.WEB_CONTAINER).putExtras(bundle);
    }

    /** Starts the activity the intent resolves to (through the manifest) and lets it settle. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<T> type = (Class<T>) Class.forName(name);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClassName(app, name)).setup();
        opened.add(controller);
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** The page's web view: the system WebView inside the first X5 WebView on screen. */
    protected static android.webkit.WebView pageOf(View root) {
        if (root instanceof com.tencent.smtt.sdk.WebView && root.getVisibility() == View.VISIBLE) {
            return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root).getView();
        }
        if (root instanceof ViewGroup && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.webkit.WebView page = pageOf(((ViewGroup) root).getChildAt(i));
                if (page != null) return page;
            }
        }
        return null;
    }

    /** What the page does: window.android.postMessage('{"fcName":..., "data":...}'). */
    protected static void post(android.webkit.WebView page, String fcName, String data) {
        String message = "{\"fcName\":\"" + fcName + "\"" + (data == null ? "" : ",\"data\":" + data) + "}";
        ((AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android")).postMessage(message);
    }

    protected static String lastLoad(android.webkit.WebView page) {
        shadowOf(getMainLooper()).idle();
        return shadowOf(page).getLastLoadedUrl();
    }
}
