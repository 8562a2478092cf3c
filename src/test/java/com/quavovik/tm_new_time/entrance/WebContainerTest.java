package com.quavovik.tm_new_time.entrance;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.MainFragment;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The web container screen opened through "package.web.container". */
public class WebContainerTest extends WebContainerTestBase {

    private static JsonObject param(String urlStr, String title) {
        JsonObject param = new JsonObject();
        param.addProperty("urlStr", urlStr);
        if (title != null) param.addProperty("title", title);
        return param;
    }

    @Test
    public void aContainerOpenedWithAPageAddressLoadsItUnderTheServerWithItsTitle() throws Exception {
        Activity screen = open(containerIntent(1, TmNewJsFragment.class.getName(), param("/news/7.html", "要闻")));

        assertEquals(TMServerConfig.BASE_URL + "/news/7.html", lastLoad(pageOf(screen.getWindow().getDecorView())));
        assertEquals("要闻", ((TextView) screen.findViewById(R.id.tvWebContainerTitle)).getText().toString());
    }

    @Test
    public void theHeaderBackGoesBackInHistoryThenCloses() throws Exception {
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/a.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
        shadowOf(page).pushEntryToHistory(TMServerConfig.BASE_URL + "/a.html");
        shadowOf(page).pushEntryToHistory(TMServerConfig.BASE_URL + "/b.html"); // the user followed a link

        screen.findViewById(R.id.rlWebContainerBack).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.rlWebContainerBack).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShareButtonThePageAsksForShows() throws Exception {
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/a.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());

        post(page, "createShareFunctionButton", "{\"shareButtonImage\":\"" + TMServerConfig.BASE_URL + "/share.png\",\"showLocation\":2,"
                + "\"title\":\"t\",\"url\":\"https://example.com\"}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlWebContainerRight).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.flWebContainerShare).getVisibility());

        post(page, "createShareFunctionButton", "{\"shareButtonImage\":\"\",\"showLocation\":1,\"title\":\"t\"}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flWebContainerShare).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rlWebContainerRight).getVisibility());
    }

    @Test
    public void aMessageFromTheJavaBridgeThreadIsAnsweredIntoThePage() throws Exception {
        TMSharedPUtil.saveTMToken(app, "tok-'1'");
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/a.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());

        Thread bridge = new Thread(() -> post(page, "getTMToken", null)); // pages call window.android off the main thread
        bridge.start();
        bridge.join();

        assertEquals("javascript:getTMTokenCallback('tok-\\'1\\'')", lastLoad(page));
    }

    @Test
    public void aVideoOfTheNewTimePageGoesFullScreenAndComesBack() throws Exception {
        Activity screen = open(containerIntent(1, MainFragment.class.getName(), null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
        View video = new View(screen);

        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        assertEquals(null, pageOf(screen.getWindow().getDecorView()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        shadowOf(page).getWebChromeClient().onHideCustomView();
        assertEquals(null, video.getParent());
        assertEquals(page, pageOf(screen.getWindow().getDecorView()));
    }

    /** A plain <input type=file>: the system file picker answers it, once per input. */
    @Test
    public void fileInputsOfEachContainerAreAnsweredWithThePickedFileOrNothing() throws Exception {
        for (String fragment : Arrays.asList(TmNewJsFragment.class.getName(), MainFragment.class.getName(),
                com.quavovik.tm_new_time.nmentry.MainFragment.class.getName())) {
            Activity screen = open(containerIntent(1, fragment, param("/form.html", null)));
            android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
            Uri picked = Uri.parse("content://media/external/file/7");

            assertArrayEquals(fragment, new Uri[]{picked}, chooseFile(screen, page, Activity.RESULT_OK, new Intent().setData(picked)));
            assertEquals(fragment, null, chooseFile(screen, page, Activity.RESULT_CANCELED, null));
            assertArrayEquals(fragment, new Uri[]{picked}, chooseFile(screen, page, Activity.RESULT_OK, new Intent().setData(picked)));
        }
    }

    private static Uri[] chooseFile(Activity screen, android.webkit.WebView page, int result, Intent data) {
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{""};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(picker.intent, result, data);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
