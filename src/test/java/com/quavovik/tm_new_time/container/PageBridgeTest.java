/*
 * Checks the bridge calls that read or change the web container itself: header data, title, title
 * bar visibility, the loading spinner, a snackbar toast, the secure-window flag, a page to load on
 * resume, and closing. Most tests act on the activity and page the base class sets up. The spinner
 * test instead builds its own container for each fragment class and points the shared page field
 * at that container's web view, so posted calls reach it. The exit test installs a SecurityManager
 * so that System.exit throws instead of ending the JVM that runs the tests.
 */
package com.quavovik.tm_new_time.container;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.MainFragment;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.entrance.TMWebContainerActivity;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;
import com.quavovik.tm_new_time.ui.TwoBallRotationProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page reads and changes its container: header, title, navigation bar, spinner, toast, window. */
public class PageBridgeTest extends DeviceBridgeTestBase {

    @Test
    public void headInfoAndPageLevelDescribeTheContainer() {
        // The colors are stored with a '#' and in lower case, and getHeadInfo returns them without
        // the '#' and in upper case, so "#12ab34" comes back as "12AB34".
        TMSharedPUtil.saveTMThemeColor(app, "#12ab34");
        TMSharedPUtil.saveTMTitleTextColor(app, "#000000");
        // The title holds a quote and a backslash, to check that both survive JSON escaping on the
        // way in and back out through the callback.
        post("setPageTitle", "{\"pageTitle\":\"说\\\"明\\\\\"}"); // 说"明\

        post("getHeadInfo", null);
        JsonObject head = awaitJson("getHeadInfoCallback");
        assertEquals("12AB34", head.get("themeColor").getAsString());
        assertEquals("000000", head.get("titleColor").getAsString());
        assertEquals(0, head.get("backgroundType").getAsInt());
        assertEquals("12AB34", head.get("backgroundValue").getAsString());
        assertEquals(TMServerConfig.BASE_URL, head.get("domain").getAsString());
        assertEquals(48, head.get("navigationHeight").getAsInt());
        assertEquals("说\"明\\", head.get("title").getAsString());

        post("getHomePageLevel", null);
        assertEquals(2, awaitJson("getHomePageLevelCallback").get("level").getAsInt()); // not a home tab
    }

    @Test
    public void titleAndNavigationBarFollowThePage() {
        TextView title = activity.findViewById(R.id.tvWebContainerTitle);
        post("setPageTitle", "{\"pageTitle\":\"新标题\"}");
        assertEquals("新标题", title.getText().toString());
        post("setPageTitle", "{\"pageTitle\":\"\"}");
        assertEquals("", title.getText().toString()); // back to the container's own (empty) title

        // tmHideNavgation 1 sets the title bar include to GONE, and 0 makes it VISIBLE again.
        post("setTitleBar", "{\"tmHideNavgation\":1}");
        assertEquals(View.GONE, activity.findViewById(R.id.icWebContainer).getVisibility());
        post("setTitleBar", "{\"tmHideNavgation\":0}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icWebContainer).getVisibility());
    }

    @Test
    public void theSpinnerShowsAndHidesOnRequestInEachContainer() {
        for (String fragment : Arrays.asList(TmNewJsFragment.class.getName(), MainFragment.class.getName(),
                com.quavovik.tm_new_time.nmentry.MainFragment.class.getName())) {
            // Type 1 with a fragment class name as the url makes the container host that fragment,
            // and the loop tries each of the three fragment classes in turn.
            Intent intent = new Intent(app, TMWebContainerActivity.class).putExtra("type", 1).putExtra("url", fragment);
            ActivityController<TMWebContainerActivity> other = Robolectric.buildActivity(TMWebContainerActivity.class, intent).setup();
            View root = other.get().getWindow().getDecorView();
            // getView on the first shown SDK WebView gives the android.webkit.WebView underneath.
            // Assigning it to page makes the posted calls go to this container instead of the
            // default one.
            page = (android.webkit.WebView) views(root, com.tencent.smtt.sdk.WebView.class).get(0).getView();
            try {
                // The first stop checks that no spinner shows before any start. The two starts
                // then check that a repeated start still shows one spinner, not two.
                post("stopLoadingAnimated", null);
                assertEquals(fragment, 0, views(root, TwoBallRotationProgressBar.class).size());
                post("startLoadingAnimated", null);
                post("startLoadingAnimated", null);
                assertEquals(fragment, 1, views(root, TwoBallRotationProgressBar.class).size());
                post("stopLoadingAnimated", null);
                assertEquals(fragment, 0, views(root, TwoBallRotationProgressBar.class).size());
            } finally {
                // Tearing down in finally means a failing fragment does not leave its container
                // alive into the next iteration.
                other.pause().stop().destroy();
            }
        }
    }

    /**
     * Collects views of the given type depth-first, counting only shown ones. isShown needs the
     * view and every ancestor to be visible, so a spinner set to GONE is not counted.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void aBottomToastShowsTheStyledTextAndItsActionAnswersThePage() {
        post("showBottomToast", "{\"text\":\"已收藏，去看看\",\"moreText\":\"查看\","
                + "\"textAttributed\":[{\"location\":0,\"length\":3,\"color\":\"FF0000\"}]}");
        // The snackbar is shown by work posted to the main looper, so the looper is idled before
        // the views are looked up.
        shadowOf(getMainLooper()).idle();

        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("已收藏，去看看", text.getText().toString());
        // location 0 with length 3 colors the first three characters, and "FF0000" with no alpha
        // part comes out as opaque Color.RED.
        ForegroundColorSpan[] spans = ((Spanned) text.getText()).getSpans(0, 3, ForegroundColorSpan.class);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        TextView action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("查看", action.getText().toString());
        action.performClick();
        // The action button answers the page by loading a javascript: url that calls the callback
        // with no argument.
        assertEquals("javascript:showBottomToastCallback()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aBottomToastWithoutTextShowsNothing() {
        post("showBottomToast", "{\"moreText\":\"查看\"}");
        shadowOf(getMainLooper()).idle();

        // A missing snackbar text view means no snackbar was added to the hierarchy.
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void screenSecureIsSwitchedOnAndOff() {
        post("tmScreenSecure", "{\"screenSecure\":1}");
        // Masking with FLAG_SECURE isolates that one bit from the window's other flags.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals("开启屏幕保护成功", awaitJson("tmScreenSecureCallback").get("tmMsg").getAsString());

        post("tmScreenSecure", "{\"screenSecure\":0}");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals("关闭屏幕保护成功", awaitJson("tmScreenSecureCallback").get("tmMsg").getAsString());
    }

    @Test
    public void aPageSetToShowOnReturnWithoutARefererLoadsWhenTheScreenResumes() {
        // This call has no androidReferer. Pausing and resuming the controller stands for coming
        // back to the screen, and idling the looper lets the posted load run.
        post("tmBecomeActiveShowPage", "{\"pageUrl\":\"" + TMServerConfig.BASE_URL + "/back.html\"}");
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();

        assertEquals(TMServerConfig.BASE_URL + "/back.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void homeBackClosesTheContainer() {
        post("homeBackClicked", null);

        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitAppClosesTheContainerAndEndsTheProcess() {
        // The previous manager is put back in finally, so later tests do not run with the one that
        // throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing from checkExit stops System.exit and carries its status out, so the
                // test can assert that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            post("exitApp", null);
            // Reaching this line means exitApp returned without trying to exit.
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The container finishes as well as trying to exit.
        assertTrue(activity.isFinishing());
    }
}
