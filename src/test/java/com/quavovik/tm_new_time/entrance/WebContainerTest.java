/*
 * Opens the web container screens through the intent action they are registered under and drives
 * their pages as a page would: through bridge messages, chrome-client calls and web-view-client
 * link handling. It covers page address and title, header back against history, the share button's
 * position, bridge messages from a non-main thread, full-screen video, mixed content, and tel and
 * mailto links. Most tests cover file inputs: plain inputs go to the system picker, and image
 * inputs go through a choice sheet and the app's picture picker. Each input must get exactly one
 * answer, including null when permission is missing or the sheet is dismissed.
 */
package com.quavovik.tm_new_time.entrance;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.MainFragment;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The web container screen opened through "package.web.container". */
public class WebContainerTest extends WebContainerTestBase {

    /**
     * Builds the param JSON of a container intent; title is added only when given, so a null title
     * leaves the key out.
     */
    private static JsonObject param(String urlStr, String title) {
        JsonObject param = new JsonObject();
        param.addProperty("urlStr", urlStr);
        if (title != null) param.addProperty("title", title);
        return param;
    }

    @Test
    public void aContainerOpenedWithAPageAddressLoadsItUnderTheServerWithItsTitle() throws Exception {
        // Type 1 names a fragment class and takes the page from urlStr in param; the path is
        // loaded under TMServerConfig.BASE_URL and the title fills the header.
        Activity screen = open(containerIntent(1, TmNewJsFragment.class.getName(), param("/news/7.html", "要闻")));

        assertEquals(TMServerConfig.BASE_URL + "/news/7.html", lastLoad(pageOf(screen.getWindow().getDecorView())));
        assertEquals("要闻", ((TextView) screen.findViewById(R.id.tvWebContainerTitle)).getText().toString());
    }

    @Test
    public void theHeaderBackGoesBackInHistoryThenCloses() throws Exception {
        // Type 2 passes a full URL directly and no param.
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/a.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
        shadowOf(page).pushEntryToHistory(TMServerConfig.BASE_URL + "/a.html");
        // Two history entries make goBack possible once: from b.html back to a.html.
        shadowOf(page).pushEntryToHistory(TMServerConfig.BASE_URL + "/b.html"); // the user followed a link

        screen.findViewById(R.id.rlWebContainerBack).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.rlWebContainerBack).performClick();
        // With no history left, the second click does not go back again (the count stays at 1) and
        // closes the screen instead.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShareButtonThePageAsksForShows() throws Exception {
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/a.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());

        // showLocation 2 puts the button in the header's right area and keeps the share frame
        // invisible; showLocation 1 swaps which of the two is shown.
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
        // The token holds single quotes so the answer shows how they are escaped inside the quoted
        // javascript: argument.
        TMSharedPUtil.saveTMToken(app, "tok-'1'");
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/a.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());

        // The message is posted from a separate thread and the thread is joined, so the answer
        // must reach the page even though the call did not start on the main thread.
        Thread bridge = new Thread(() -> post(page, "getTMToken", null)); // pages call window.android off the main thread
        bridge.start();
        bridge.join();

        // Worked example: tok-'1' becomes 'tok-\'1\'', so the quotes inside cannot close the
        // string argument early.
        assertEquals("javascript:getTMTokenCallback('tok-\\'1\\'')", lastLoad(page));
    }

    @Test
    public void aVideoOfTheNewTimePageGoesFullScreenAndComesBack() throws Exception {
        Activity screen = open(containerIntent(1, MainFragment.class.getName(), null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
        View video = new View(screen);

        // The empty callback stands for the custom-view callback the web view would pass.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        // While the video is shown, pageOf finds no visible page, so the web view is hidden or
        // detached during full screen.
        assertEquals(null, pageOf(screen.getWindow().getDecorView()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        shadowOf(page).getWebChromeClient().onHideCustomView();
        // After hiding, the video view is detached and the same page object is visible again.
        assertEquals(null, video.getParent());
        assertEquals(page, pageOf(screen.getWindow().getDecorView()));
    }

    /** A plain <input type=file>: the system file picker answers it, once per input. */
    @Test
    public void fileInputsOfEachContainerAreAnsweredWithThePickedFileOrNothing() throws Exception {
        // The same plain file input is checked on each of the three container fragments, and the
        // fragment name is the assertion message.
        for (String fragment : Arrays.asList(TmNewJsFragment.class.getName(), MainFragment.class.getName(),
                com.quavovik.tm_new_time.nmentry.MainFragment.class.getName())) {
            Activity screen = open(containerIntent(1, fragment, param("/form.html", null)));
            android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
            Uri picked = Uri.parse("content://media/external/file/7");

            // Pick, cancel, then pick again: a cancelled pick answers null, and the next input
            // still gets its own single answer.
            assertArrayEquals(fragment, new Uri[]{picked}, chooseFile(screen, page, Activity.RESULT_OK, new Intent().setData(picked)));
            assertEquals(fragment, null, chooseFile(screen, page, Activity.RESULT_CANCELED, null));
            assertArrayEquals(fragment, new Uri[]{picked}, chooseFile(screen, page, Activity.RESULT_OK, new Intent().setData(picked)));
        }
    }

    /** An <input type=file accept=image/*>: a choice sheet, then the pictures picked in the app's picker. */
    @Test
    public void twoPicturesPickedForAFileInputReachThePageInOneAnswer() throws Exception {
        // Camera and storage are granted up front so the image input shows the choice sheet
        // instead of a permission request.
        grantCameraAndStorage();
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/form.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
        Uri one = Uri.parse("content://media/external/images/media/1");
        Uri two = Uri.parse("content://media/external/images/media/2");

        List<Uri[]> answers = fileInput(page, "image/*");
        pickPictures(screen, one, two);
        // Two pictures picked in one go must arrive as one answer holding both, not as two
        // answers.
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{one, two}, answers.get(0));
    }

    @Test
    public void aFileInputIsAnsweredWhenPermissionIsAskedForAndWhenItsSheetIsDismissedAfterAPick() throws Exception {
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/form.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
        Uri picture = Uri.parse("content://media/external/images/media/1");

        List<Uri[]> asked = fileInput(page, "image/*");
        // Without permissions, the input asks for the camera permission and the page's callback is
        // answered once with null.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Collections.singletonList((Uri[]) null), asked);

        grantCameraAndStorage();
        List<Uri[]> picked = fileInput(page, "image/*");
        pickPictures(screen, picture);
        assertArrayEquals(new Uri[]{picture}, picked.get(0));

        List<Uri[]> dismissed = fileInput(page, "image/*");
        // Dismissing the choice sheet with back answers the pending input with null; idling lets
        // that answer run.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList((Uri[]) null), dismissed);

        List<Uri[]> next = fileInput(page, "image/*");
        pickPictures(screen, picture);
        // After a dismissal, the next input still receives exactly one answer.
        assertEquals(1, next.size());
        assertArrayEquals(new Uri[]{picture}, next.get(0));
    }

    @Test
    public void aPageLoadsNoPlainHttpContentIntoAnHttpsPage() throws Exception {
        // The container forbids mixed content, so an HTTPS page cannot load plain HTTP resources.
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/a.html", null));

        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                pageOf(screen.getWindow().getDecorView()).getSettings().getMixedContentMode());
    }

    @Test
    public void phoneAndMailLinksOfEachContainerOpenTheirApps() throws Exception {
        for (String fragment : Arrays.asList(TmNewJsFragment.class.getName(), MainFragment.class.getName(),
                com.quavovik.tm_new_time.nmentry.MainFragment.class.getName())) {
            Activity screen = open(containerIntent(1, fragment, param("/a.html", null)));
            android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
            for (String link : Arrays.asList("tel:10086", "mailto:a@example.com")) {
                // shouldOverrideUrlLoading must return true for tel and mailto links and start an
                // activity whose data is the link itself.
                assertTrue(fragment, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
                Intent opened = shadowOf(screen).getNextStartedActivity();
                // When nothing was started, null is compared with the link so the check fails with
                // the fragment's name.
                assertEquals(fragment, link, opened == null ? null : opened.getDataString());
            }
        }
    }

    /** After a file input is answered, the page's older single-file input, its sheet dismissed, gets its own answer. */
    @Test
    public void anAnsweredFileInputIsNotAnsweredAgainByALaterInput() throws Exception {
        grantCameraAndStorage();
        Activity screen = open(containerIntent(2, TMServerConfig.BASE_URL + "/form.html", null));
        android.webkit.WebView page = pageOf(screen.getWindow().getDecorView());
        // The first input is fully answered before the older single-file chooser is opened, so
        // that chooser's answer cannot be sent to the first input.
        List<Uri[]> answered = fileInput(page, "image/*");
        pickPictures(screen, Uri.parse("content://media/external/images/media/1"));

        List<Uri> older = new ArrayList<>();
        ValueCallback<Uri> callback = older::add;
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getWebChromeClient(), "openFileChooser",
                ReflectionHelpers.ClassParameter.from(ValueCallback.class, callback),
                ReflectionHelpers.ClassParameter.from(String.class, "image/*"), ReflectionHelpers.ClassParameter.from(String.class, ""));
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, answered.size());
        // The earlier input still holds its one answer, and the older input receives its own
        // single null when its sheet is dismissed.
        assertEquals(Collections.singletonList((Uri) null), older);
    }

    private void grantCameraAndStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Opens a plain input with an empty accept type, answers the system picker with the given
     * result and data, and returns the one answer the page received.
     */
    private static Uri[] chooseFile(Activity screen, android.webkit.WebView page, int result, Intent data) {
        List<Uri[]> answers = fileInput(page, "");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The started intent is a chooser whose EXTRA_INTENT is the ACTION_GET_CONTENT request, so
        // the action is read from that inner intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(picker.intent, result, data);
        shadowOf(getMainLooper()).idle();
        // The answer is checked for a count of exactly one, which rules out a duplicate answer on
        // the same input.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /** The page's <input type=file accept=...> is tapped; returns the answers it gets. */
    private static List<Uri[]> fileInput(android.webkit.WebView page, String accept) {
        // Each call collects its own answers, so tests can count how many times one input was
        // answered.
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        // The params request single-file MODE_OPEN with one accept type and no capture;
        // createIntent returns null, so the container builds its own picker intent.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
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
        // Idling runs the work the chooser posted, such as showing the sheet or a permission
        // request, before the answers are read.
        shadowOf(getMainLooper()).idle();
        return answers;
    }

    /** On the choice sheet the user taps 图片 and picks these pictures. */
    private static void pickPictures(Activity screen, Uri... pictures) {
        // FileProvider keeps the roots it resolved in a static cache: each test has its own files folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The sheet's picture button starts the picture picker for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
        ShadowActivity.IntentForResult matisse = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is built from the intent the container sent so that it sets its result as it
        // would on a device.
        Activity picker = Robolectric.buildActivity(MatisseActivity.class, matisse.intent).setup().get();
        // The first picture creates the clip and each later one is added as an item, so one result
        // carries all of them.
        ClipData chosen = ClipData.newRawUri(null, pictures[0]);
        for (int i = 1; i < pictures.length; i++) chosen.addItem(new ClipData.Item(pictures[i]));
        Intent result = new Intent();
        result.setClipData(chosen);
        // The picker's own request is answered with the clip, and the result the picker then sets
        // is delivered to the container as its answer.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        shadowOf(screen).receiveResult(matisse.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }
}
