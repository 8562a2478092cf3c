package com.pelnelix.ventures.usercenter.view;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.stub.server.TMApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in API server for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own start-up (third-party SDKs) plays no part here
public abstract class SettingsServerTest {

    protected Context context;
    protected TMApiServer server;

    @Before
    public void startServer() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = new TMApiServer().start(0);
        TMServerConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds (network replies arrive on it), or fails after 10 s. */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertFalse("timed out", System.currentTimeMillis() > end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a member and logs in through the app, which stores the user and token. */
    protected void login() {
        server.register("13800000001", "123456");
        TMModelManager.getInstance(context).login("{\"mobile\":\"13800000001\",\"state\":1,\"password\":\"123456\"}",
                new TMUserCallback<TMUser>() {
                    @Override
                    public void onNext(Object tag, int statusCode, String msg, TMUser data) {
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                    }
                });
        waitUntil(() -> !TMSharedPUtil.getTMToken(context).isEmpty());
    }
}
