package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.stub.server.TMApiServer;
import com.pelnelix.ventures.usercenter.utils.UCUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The user-centre screens against the stand-in API server, started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own start-up (third-party SDKs) plays no part here
public abstract class UcServerTest {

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

    /**
     * Registers a member and logs in through the app's own login call; returns the stored user.
     */
    protected TMUser login(String mobile) {
        server.register(mobile, "pass1234");
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        params.addProperty("state", 1);
        params.addProperty("password", "pass1234");
        TMModelManager.getInstance(context).login(params.toString(), new TMUserCallback<TMUser>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMUser user) {
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
        await(() -> UCUtil.isLogin(context));
        return TMSharedPUtil.getTMUser(context);
    }

    /**
     * Runs the main looper (its clock moving on) until the condition holds; the requests run on
     * other threads.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls the list of a SmartRefreshLayout up from its end, which asks for the next page.
     */
    protected static void pullUp(ViewGroup refreshLayout) {
        View content = null;
        for (int i = 0; content == null; i++) {
            View child = refreshLayout.getChildAt(i);
            content = child.getVisibility() == View.GONE ? null : child;
        }
        for (int i = 0; i < 100 && content.canScrollVertically(1); i++) {
            if (content instanceof AbsListView) {
                ((AbsListView) content).scrollListBy(content.getHeight());
            } else {
                content.scrollBy(0, content.getHeight());
            }
        }
        float distance = 200 * refreshLayout.getResources().getDisplayMetrics().density;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, distance + 10, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The first view under view (itself included) that passes the test, or null. */
    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A favourite or footprint; extend is the androidInfo JSON text of its page. */
    protected static JsonObject item(String title, String extend) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("extend", extend);
        return item;
    }

    /** An unread reply: type 1 answers the member's comment, 2 a content. */
    protected static JsonObject remind(int type, String body) {
        JsonObject remind = new JsonObject();
        remind.addProperty("type", type);
        remind.addProperty("replier", "读者");
        remind.addProperty("body", body);
        remind.addProperty("title", "资讯标题");
        remind.addProperty("my_comments", "我的评论");
        return remind;
    }
}
