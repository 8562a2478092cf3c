/*
 * Tests PcAboutActivity's rows and the screens they lead to: article pages, the version check and
 * download, and feedback. open builds the activity with showAndroid true, under which the version
 * row is expected to be visible. opened clicks a row, waits until a start is recorded and consumes
 * it; the article and feedback screens are then built from that intent, so they see the extras the
 * row set.
 */
package com.pelnelix.ventures.usercenter.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PcAboutActivityTest extends UserCenterServerTest {

    private PcAboutActivity open() {
        Intent intent = new Intent(context, PcAboutActivity.class).putExtra("showAndroid", true);
        PcAboutActivity activity = Robolectric.buildActivity(PcAboutActivity.class, intent).setup().get();
        waitFor(() -> true); // the row subscriptions are made on the main thread
        return activity;
    }

    private Intent opened(Activity activity, int id) {
        click(activity, id);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek only waits; get removes the intent, so the next row click starts from an empty
        // queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The server's article JSON carries the title under "article" and the body under "content".
     */
    private static JsonObject article(String title, String content) {
        JsonObject article = new JsonObject();
        article.addProperty("article", title);
        article.addProperty("content", content);
        return article;
    }

    @Test
    public void eachArticleShowsTheServersTitleAndText() {
        // Each type key answers one row: relief for the user agreement, privacy for the privacy
        // row, about for about-us, in the same order as rows and shown.
        server.articles.put("relief", article("用户服务协议", "<p>协议正文</p>"));
        server.articles.put("privacy", article("隐私政策", "<p>隐私正文</p>"));
        server.articles.put("about", article("关于本应用", "<p>介绍正文</p>"));
        int[] rows = {R.id.rl_user_agreement, R.id.rl_privacy, R.id.ll_about_us};
        String[][] shown = {{"用户服务协议", "<p>协议正文</p>"}, {"隐私政策", "<p>隐私正文</p>"}, {"关于本应用", "<p>介绍正文</p>"}};
        PcAboutActivity about = open();
        for (int i = 0; i < rows.length; i++) {
            Intent intent = opened(about, rows[i]);
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.about_us_content_tv);
            // The body is set through loadDataWithBaseURL, so waiting for that call ensures the
            // reply arrived before the title is checked.
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            TextView title = page.findViewById(R.id.title_tv);
            assertEquals(shown[i][0], title.getText().toString());
            assertEquals(View.VISIBLE, title.getVisibility());
            // contains is used because the page may wrap the body in more HTML.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(shown[i][1]));
        }
    }

    @Test
    public void privacyAndDisclaimerTitlesAreHiddenOverTheirText() {
        // the stand-in server's defaults are titled 免责申明 and 隐私协议
        for (String type : new String[]{"b", "1"}) {
            // These two types are opened directly, without the about screen. The title bar must
            // stay GONE even after the content has loaded.
            Intent intent = new Intent(context, UserAgreementActivity.class).putExtra("type", type);
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.about_us_content_tv);
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertEquals(View.GONE, page.findViewById(R.id.title_tv).getVisibility());
        }
    }

    @Test
    public void updateCheckTellsLatestWhenThereIsNoNewVersion() {
        PcAboutActivity about = open();
        assertEquals(View.VISIBLE, about.findViewById(R.id.rl_check_version).getVisibility());
        about.findViewById(R.id.rl_check_version).performClick();
        // With no update configured on the server, the check ends in the already-latest toast.
        waitFor(() -> "已经是最新版本了~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateCheckOffersTheNewVersionAndTheDownloadStoresTheFile() throws Exception {
        byte[] apk = "new version package".getBytes("UTF-8");
        // The package bytes are served under /files/, and update_url points to them. The storage
        // permissions are granted so the download can write.
        server.files.put("app-2.0.0.apk", apk);
        JsonObject update = new JsonObject();
        update.addProperty("version", "2.0.0");
        update.addProperty("update_url", server.baseUrl() + "/files/app-2.0.0.apk");
        update.addProperty("remarks", "修复了一些问题");
        server.update = update;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        open().findViewById(R.id.rl_check_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "后台下载中...".equals(ShadowToast.getTextOfLatestToast()));
        // The download should land in the app's external Downloads directory as exactly one .apk.
        // Its length is awaited first, then its bytes are compared with what was served.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        waitFor(() -> {
            File[] files = dir.listFiles((d, name) -> name.endsWith(".apk"));
            return files != null && files.length == 1 && files[0].length() == apk.length;
        });
        assertArrayEquals(apk, Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    @Test
    public void aFeedbackEntryReachesTheServer() throws Exception {
        // After login, one submit must send content, contact and a non-empty member_code, then
        // finish the screen with a success toast.
        loggedIn("13800000001", "pass1234");
        Intent intent = opened(open(), R.id.rl_feedback);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("图片加载太慢");
        ((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("13800000001");

        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(feedback::isFinishing);

        assertEquals(1, server.feedbacks.size());
        JsonObject entry = server.feedbacks.get(0);
        assertEquals("图片加载太慢", entry.get("content").getAsString());
        assertEquals("13800000001", entry.get("contact").getAsString());
        assertFalse(entry.get("member_code").getAsString().isEmpty());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsALoginAndSomeText() throws Exception {
        Intent toLogin = opened(open(), R.id.rl_feedback);
        // Without a login, the feedback row starts the login action, built as the package name
        // plus ".usercenter.login", instead of FeedBackActivity.
        assertEquals(context.getPackageName() + ".usercenter.login", toLogin.getAction());

        loggedIn("13800000001", "pass1234");
        // Built with no intent and empty content, a submit only shows the missing-content toast:
        // the screen stays open and nothing reaches the server.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedbacks.isEmpty());
    }
}
