package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.stub.server.TMApiServer;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.quavovik.tm_new_time.entrance.TMWebContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * User-centre screens against the stand-in API server started in-process. Click throttles and
 * countdowns run on a test clock ({@link #clock}), so a test moves time on itself.
 * The WeChat SDK's classes carry no stack map frames (the JVM's verifier rejects them); run through
 * Robolectric's instrumentation, they get frames computed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.tencent.mm.opensdk")
public abstract class UserCenterServerTest {

    protected Context context;
    protected TMApiServer server;
    protected final TestScheduler clock = new TestScheduler();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = new TMApiServer().start(0);
        TMServerConfig.BASE_URL = server.baseUrl();
        LoginConstant.WX_API_URL = server.baseUrl();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
        MemberInfo.clear();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        TMCountDown.cancel();
        RxJavaPlugins.reset();
        LoginConstant.WX_APP_ID = "";
        LoginConstant.QQ_APP_ID = "";
        LoginConstant.WB_APP_ID = "";
        server.stop();
    }

    /** Starts the screen as its callers do and waits until it is idle. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen a running one asked for. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Ends a screen that finished, as the system then does (onDestroy). */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
        idle();
    }

    /** A web page in the app's web container, as the page bridge opens one. */
    protected android.webkit.WebView openPage() {
        TMWebContainerActivity container = start(TMWebContainerActivity.class, new Intent(context, TMWebContainerActivity.class)
                .putExtra("type", 2).putExtra("url", server.baseUrl() + "/page.html"));
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) container.findViewById(R.id.wvWebContainer)).getView();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (running main-thread work) until the condition holds, e.g. a server reply arrived. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view, after the one-second click throttle of the previous tap. */
    protected void click(Activity activity, int id) {
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A registered member, logged in as the app stores it (user and token). */
    protected TMUser loggedIn(String mobile, String password) throws IOException {
        server.register(mobile, password);
        JsonObject data = api("/member/member/login",
                "{\"mobile\":\"" + mobile + "\",\"state\":1,\"password\":\"" + password + "\"}").getAsJsonObject("data");
        TMUser user = GsonUtil.gson.fromJson(data.get("member_info"), TMUser.class);
        user.setToken(data.get("token").getAsString());
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), user);
        TMSharedPUtil.saveTMToken(RuntimeEnvironment.getApplication(), user.getToken());
        return user;
    }

    /** A request straight to the server, with the stored token. */
    protected JsonObject api(String path, String json) throws IOException {
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + path)
                .header("token", TMSharedPUtil.getTMToken(RuntimeEnvironment.getApplication()))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json))
                .build()).execute();
        return GsonUtil.gson.fromJson(response.body().string(), JsonObject.class);
    }

    /** The member as the server holds it. */
    protected JsonObject serverMember() throws IOException {
        return api("/member/member/getMemberInfoNew", "{}").getAsJsonObject("data");
    }

    protected TMUser storedUser() {
        return TMSharedPUtil.getTMUser(RuntimeEnvironment.getApplication());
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
