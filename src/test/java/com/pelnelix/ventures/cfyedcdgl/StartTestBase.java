package com.pelnelix.ventures.cfyedcdgl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.stub.server.TMApiServer;
import com.pelnelix.ventures.tools.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in API server and points the app's saved base config at it; launches the app
 * from its launcher intent, runs the services it starts (Robolectric only records them) and waits
 * for network replies while the main looper runs.
 * Baidu's statistics classes fail the JVM's bytecode verifier unless Robolectric rewrites them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.baidu.mobstat")
public abstract class StartTestBase {

    protected Application app;
    protected TMApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new TMApiServer().start(0);
        saveBaseConfig(server.baseUrl(), null);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The packaged base config (TMApp saves it on every start) with another domain and, unless null, local_config. */
    protected void saveBaseConfig(String domain, String localConfig) {
        JsonObject base = GsonUtil.gson.fromJson(TMSharedPUtil.getTMBaseConfigString(app), JsonObject.class);
        base.addProperty("domain", domain);
        if (localConfig != null) base.addProperty("local_config", localConfig);
        TMSharedPUtil.saveTMBaseConfig(app, base.toString());
    }

    protected SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(SplashActivity.class, intent);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits for the splash to open the home screen, and opens it. */
    protected BottomNavigationActivity waitForHome(Activity splash) {
        Intent[] home = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && BottomNavigationActivity.class.getName().equals(next.getComponent().getClassName())) {
                home[0] = next;
            }
            return home[0] != null;
        });
        return start(BottomNavigationActivity.class, home[0]);
    }

    protected static List<String> tabTitles(BottomNavigationActivity home) {
        ViewGroup tabs = home.findViewById(R.id.ll_bottom_navigation_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Runs the main looper (its clock moving on) and the started services until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A cache of the splash, keyed by version name like the app does. */
    protected SharedPreferences.Editor cache(String name) {
        return app.getSharedPreferences(name, 0).edit();
    }

    protected String cached(String name) {
        return app.getSharedPreferences(name, 0).getString(versionName(), "");
    }

    protected String versionName() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
