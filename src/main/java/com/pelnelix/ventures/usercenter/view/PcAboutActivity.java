/*
 * Shows the about screen. It has the app version name and rows that open the agreement, privacy
 * and about pages and the feedback screen. An update-check row is made visible only when the
 * starting intent sets showAndroid. Each row is wired through an RxView click stream throttled to
 * one click per second. The update check sends the current version to TMUserAjaxModel and walks
 * the JSON reply. When a newer version is described, a dialog offers an .apk download through
 * UpdateService after storage permissions are granted; for any other URL it opens the link in
 * another app.
 */
package com.pelnelix.ventures.usercenter.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.download.UpdateService;
import com.quavovik.permissionlib.TMPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * 关于界面
 */
public class PcAboutActivity extends UCBaseActivity {

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false; only an explicit true makes the version-check row and its divider
        // visible.
        boolean showAndroid = getIntent().getBooleanExtra("showAndroid",false);

        setContentView(R.layout.activity_pc_about);
        TextView titleTextView = findViewById(R.id.title_tv);
        titleTextView.setText("关于");

        RelativeLayout feedbackLayout = findViewById(R.id.rl_feedback);
        RelativeLayout agreementLayout = findViewById(R.id.rl_user_agreement);
        RelativeLayout privacyLayout = findViewById(R.id.rl_privacy);
        RelativeLayout checkVersionLayout = findViewById(R.id.rl_check_version);
        TextView line2Tv = findViewById(R.id.line2_tv);
        RelativeLayout aboutLayout = findViewById(R.id.ll_about_us);
        TextView versionNameTv = findViewById(R.id.tv_version_name);

        versionNameTv.setText(TMAndroid.getVersionName(this));

        if (showAndroid){
            checkVersionLayout.setVisibility(View.VISIBLE);
            line2Tv.setVisibility(View.VISIBLE);
        }


        // Every row uses the same pattern: throttleFirst lets the first click through and drops
        // the rest for one second, so a quick double tap opens one screen or starts one check.
        RxView.clicks(checkVersionLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkClientUpdate();
                    }
                });


        RxView.clicks(agreementLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToUserAgreement("b");
                    }
                });


        RxView.clicks(privacyLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToUserAgreement("1");
                    }
                });
        RxView.clicks(aboutLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToUserAgreement("about");
                    }
                });


        RxView.clicks(feedbackLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToPcFeedInfoActivity();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        }
    }

    /**
     * 检查更新
     */
    private void checkClientUpdate() {
        // The loading dialog shown here is hidden on every callback path, including the silent
        // return for a reply without code.
        showLoadingDialog();
        TMUserAjaxModel ajaxModel = TMUserAjaxModelImpl.getInstance(this);
        String version = TMAndroid.getVersionName(this);
        try {
            // The version name is sent URL-encoded as UTF-8; if encoding throws, the raw name is
            // sent instead.
            version = URLEncoder.encode(version,"utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ajaxModel.checkUpdateClient(version, "Android", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                // An unparseable reply, or one without code, ends the check silently with no
                // toast.
                if (jsonObject == null || !jsonObject.has("code")){
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                // If code is not 200 or data is absent, the check-failed toast is shown; for
                // example, code 500 takes this path.
                if (!(200 == code) || !jsonObject.has("data")){
                    showToast("检查失败~");
                    return;
                }
                // A JSON null data means no newer version is offered, so the user is told the app
                // is current.
                if (jsonObject.get("data") == null ||
                        jsonObject.get("data").isJsonNull() ||
                        jsonObject.get("data").getAsJsonObject().isJsonNull()){
                    showToast("已经是最新版本了~");
                    return;
                }
                // msg, update_url and remarks are optional and each defaults to an empty string
                // when missing.
                String msg = "";
                if (jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()){
                    msg = jsonObject.get("msg").getAsString();
                }
                JsonObject dataObj = jsonObject.get("data").getAsJsonObject();
                String updateUrl = "";
                if (dataObj.has("update_url")){
                    updateUrl = dataObj.get("update_url").getAsString();
                }

                String remarks = "";
                if (dataObj.has("remarks")){
                    remarks = dataObj.get("remarks").getAsString();
                }
                // The version field marks a real update, so data without it counts as up to date
                // even when it carries a URL.
                if (!dataObj.has("version")){
                    showToast("已经是最新版本了~");
                    return;
                }
                showUpdate(msg,remarks,updateUrl);

            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }
    /**
     * 新版本发布，弹窗
     * @param message 服务端返回的提示信息（未使用）
     * @param content 更新内容
     * @param downloadUrl 下载地址
     */
    private void showUpdate(String message, String content, String downloadUrl) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        // An empty remarks string falls back to a generic update message.
        if (TextUtils.isEmpty(content)){
            content = "新版本更新";
        }
        builder.setMessage(content);
        builder.setPositiveButton("前往更新", (dialog, which) -> {
            try {

                // A URL ending in .apk is downloaded in-app; any other URL is handed to whichever
                // app handles ACTION_VIEW.
                if (downloadUrl.endsWith(".apk")) {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"};
                    TMPermission permission = TMPermission.getInstance();
                    // Without both storage permissions, the permission request is shown and this
                    // tap ends; the download starts only on a later tap, once the permissions are
                    // held.
                    if (!permission.hasPermission(this, permissions)) {
                        permission.request(this, permissions);
                        return;
                    }

                    UpdateService updateService = new UpdateService(this);
                    // The file name is the current time in milliseconds plus .apk, so downloads
                    // started in different milliseconds get different names.
                    updateService.download(downloadUrl, System.currentTimeMillis() + ".apk");
                    showToast("后台下载中...");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(downloadUrl));
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Failures, such as no app being able to view the URL, are only logged.
                e.printStackTrace();
            }
        });
        builder.setNegativeButton("暂不更新", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 按类型跳转到协议/说明界面
     */
    public void goToUserAgreement(String type) {
        // Opens UserAgreementActivity with the given code in the type extra; the rows pass b, 1
        // and about.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(this, UserAgreementActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到意见反馈
     */
    public void goToPcFeedInfoActivity(){
        // The feedback screen opens only when checkLogin(true) returns true; otherwise nothing
        // starts here.
        if (checkLogin(true)){
            Intent intent = new Intent(this,FeedBackActivity.class);
            startActivity(intent);
        }
    }
}
