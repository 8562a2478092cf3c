/*
 * Base for the web bridge tests. Before each test it starts a TMApiServer on a free port, points
 * TMServerConfig.BASE_URL at it and opens TMWebContainerActivity on the server's page.html. After
 * each test it tears the activity down and stops the server. Tests act as the page: post() calls
 * postMessage on the JavaScript interface named android, and awaitCallback idles the main looper
 * until the app loads a javascript: URL calling the named function, then unescapes its
 * single-quoted argument. pick, file and fetch hand files to picker screens and read uploads back
 * from their addresses.
 */
package com.quavovik.tm_new_time.container;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.stub.server.TMApiServer;
import com.pelnelix.ventures.tools.GsonUtil;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.entrance.TMWebContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A web page in the app's web container (TMWebContainerActivity, as the bridge opens it), the stand-in
 * API server behind it, and the page's side of the bridge: it posts messages to window.android and
 * reads the callbacks the app loads into it.
 */
@RunWith(RobolectricTestRunner.class)
// the app's own start-up (third-party SDKs) plays no part here; the device's location and microphone are
// stood in for in every test of the area, so they all share one sandbox
@Config(application = Application.class, instrumentedPackages = "com.amap.api.location",
        shadows = {LocationBridgeTest.ShadowAMapLocationClient.class, AudioBridgeTest.ShadowMicrophone.class})
public abstract class DeviceBridgeTestBase {

    protected Application app;
    protected TMApiServer server;
    protected ActivityController<TMWebContainerActivity> controller;
    protected TMWebContainerActivity activity;
    protected android.webkit.WebView page;

    @Before
    public void openPage() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, which is read back through baseUrl().
        server = new TMApiServer().start(0);
        // This is set before the activity starts, so the app's requests already go to this server.
        TMServerConfig.BASE_URL = server.baseUrl();
        Intent intent = new Intent(app, TMWebContainerActivity.class)
                .putExtra("type", 2).putExtra("url", server.baseUrl() + "/page.html");
        controller = Robolectric.buildActivity(TMWebContainerActivity.class, intent).setup();
        activity = controller.get();
        // Runs the tasks posted while the activity started, so the web view and its bridge exist
        // before page is read.
        shadowOf(getMainLooper()).idle();
        // The layout holds a wrapper web view, and getView gives the platform WebView under it,
        // whose shadow records the JavaScript interfaces and loaded URLs.
        page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.wvWebContainer)).getView();
    }

    @After
    public void closePage() {
        // Finishes the activity's lifecycle before the server stops, and each test gets a new
        // server.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** What the page does: window.android.postMessage('{"fcName":..., "data":...}'). */
    protected void post(String fcName, String data) {
        // data is inserted raw, so it must already be JSON text, and null leaves the data key out;
        // post("x", "{\"a\":1}") sends {"fcName":"x","data":{"a":1}}.
        String message = "{\"fcName\":\"" + fcName + "\"" + (data == null ? "" : ",\"data\":" + data) + "}";
        ((AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android")).postMessage(message);
    }

    /** The string the app hands to the page's function, as the page's JavaScript receives it. */
    protected String awaitCallback(String function) {
        // A callback shows up as a loaded URL such as javascript:uploadFileCallback('...').
        String prefix = "javascript:" + function + "('";
        // Up to 1000 rounds of idling and a 10 ms sleep, about 10 seconds plus idling time, run
        // before failing; the sleeps give background work such as network calls time to finish.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            String url = shadowOf(page).getLastLoadedUrl();
            // Only the last loaded URL is checked, so a callback followed by another load before
            // this check is missed.
            if (url != null && url.startsWith(prefix)) {
                // Cuts the prefix and the closing quote and parenthesis, two characters, before
                // unescaping: javascript:f('{"a":1}') gives {"a":1}.
                return unescape(url.substring(prefix.length(), url.length() - 2));
            }
            sleep();
        }
        fail(function + " was not called; last load: " + shadowOf(page).getLastLoadedUrl());
        // fail throws, so this return only satisfies the method's return type.
        return null;
    }

    protected JsonObject awaitJson(String function) {
        return GsonUtil.gson.fromJson(awaitCallback(function), JsonObject.class);
    }

    /** Lets a picker activity the app started choose the file, and returns what it hands back. */
    public static Intent pick(Intent pickerIntent, File file) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> pickerClass = (Class<? extends Activity>) Class.forName(pickerIntent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(pickerClass, pickerIntent).setup().get();
        // The picker's first activity for result is answered with RESULT_OK and the file's URI,
        // and the picker's own result intent is what goes back to the container.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(picker).getResultIntent();
    }

    protected File file(String name, byte[] content) throws IOException {
        // Files go in the app's cache dir.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    public static byte[] fetch(String url) throws IOException {
        // A plain OkHttpClient, separate from the app's client, reads the uploaded bytes back.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    protected static void click(View root, String text) {
        // Clicks every TextView in the tree whose text matches by characters, not just the first
        // one found.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                click(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Reads a single-quoted JavaScript string literal's content. */
    private static String unescape(String literal) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char n = literal.charAt(++i);
            if (n == 'u') {
                out.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
                // Skips the four hex digits, and the loop's i++ then moves past the last one.
                i += 4;
            } else {
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            }
        }
        return out.toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption isn't lost, while the polling loop
            // goes on.
            Thread.currentThread().interrupt();
        }
    }
}
