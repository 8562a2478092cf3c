/*
 * Shows one of three server-provided HTML articles in a WebView, chosen by the intent's "type"
 * extra. Each of the three loader methods asks a model instance for its article and parses the
 * JSON reply with Gson. On code 200 it renders data.content through HtmlUtil into the WebView and
 * puts data.article in the title. On code 501 it clears the stored user and opens
 * UserCenterActivity, and on any other code it toasts the reply's msg. The privacy and agreement
 * loaders show a loading dialog and hide it on every callback; the about-us loader shows no
 * dialog.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.HtmlUtil;

public class UserAgreementActivity extends UCBaseActivity implements View.OnClickListener{
    private static final String TAG = "UserAgreementActivity";
    /**
     * Receives the article HTML; its base URL points at the app's assets.
     */
    private WebView contentWebView;
    /**
     * Holds the article name from the reply; a loader may hide it for certain names.
     */
    private TextView titleTv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // "1" loads the privacy article and "b" loads the relief article. Any other value,
        // including an empty one, falls through to the about-us branch.
        String type = getIntent().getStringExtra("type");
        titleTv = findViewById(R.id.title_tv);
        contentWebView = findViewById(R.id.about_us_content_tv);
        if (type.equals("1") ){
            getPrivacyArticle();
        }else if ( type.equals("b") ){
            getUserAgreement();
        }else{
            // A fixed title is shown while the about-us request runs. A successful reply then
            // overwrites it with the reply's article name.
            titleTv.setText("关于我们");
            getAboutUsArticle();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; this class only finishes on the back_rl id.
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    /**
     * 用户协议
     */
    private void getUserAgreement(){
        showLoadingDialog();
        // Unlike the other two loaders, this one goes through
        // TMUserAjaxModelImpl.getPublicInstance and calls getReliefArticle.
        TMUserAjaxModelImpl.getPublicInstance(UserAgreementActivity.this).getReliefArticle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // The dialog is hidden before parsing, so it closes on every reply path, including
                // error codes and the 501 redirect.
                hideLoadingDialog();
                Log.d(TAG, "onNext: "+response);
                // Gson returns null for an empty response, and that case ends in the final
                // network-error toast.
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (data != null) {
                                // The assets base URL lets relative links and resources in the
                                // returned HTML resolve inside the app's asset folder. The last
                                // argument, the history URL, is null.
                                contentWebView.loadDataWithBaseURL(
                                        "file:///android_asset/",
                                        HtmlUtil.getResultHtml(
                                                UserAgreementActivity.this,
                                                data.get("content").getAsString()
                                        ),
                                        "text/html",
                                        "utf-8",
                                        null);
                                // When the article name equals either of the two fixed names, the
                                // title view is hidden. setText still runs afterwards, so the text
                                // is set but not shown.
                                if ("免责申明".equals(data.get("article").getAsString())||
                                        "隐私协议".equals(data.get("article").getAsString())) {
                                    titleTv.setVisibility(View.GONE);
                                }
                                titleTv.setText(data.get("article").getAsString());
                            }
                        }
                    } else if (501 == code) {
                        showToast("用户信息过期，请重新登录");
                        // The stored user is cleared before UserCenterActivity starts. This
                        // activity is not finished, so it stays beneath it on the back stack.
                        TMSharedPUtil.clearTMUser(UserAgreementActivity.this);
                        startActivity(new Intent(UserAgreementActivity.this, UserCenterActivity.class));
                    } else {
                        // Any code other than 200 or 501 shows the server's msg text.
                        showToast(jsonObject.get("msg").getAsString());
                    }
                } else {
                    showToast("网络错误");
                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A failed request closes the dialog and shows a network-error toast.
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                // A cancel only closes the dialog, without a toast.
                hideLoadingDialog();
            }
        });
    }

    /**
     * 隐私协议 通过 TMLoginedUserAjaxModelImpl 获取
     */
    private void getPrivacyArticle(){
        showLoadingDialog();
        // Uses the same parse, render and title-hiding logic as getUserAgreement, but fetches
        // through TMLoginedUserAjaxModelImpl.getInstance with getPrivacyArticle.
        TMLoginedUserAjaxModelImpl.getInstance(UserAgreementActivity.this)
                .getPrivacyArticle(new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        hideLoadingDialog();
                        Log.d(TAG, "onNext: "+response);
                        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                        if (jsonObject != null && jsonObject.has("code")) {
                            int code = jsonObject.get("code").getAsInt();
                            if (200 == code) {
                                if (jsonObject.has("data")) {
                                    JsonObject data = jsonObject.getAsJsonObject("data");
                                    if (data != null) {
                                        contentWebView.loadDataWithBaseURL(
                                                "file:///android_asset/",
                                                HtmlUtil.getResultHtml(
                                                        UserAgreementActivity.this,
                                                        data.get("content").getAsString()
                                                ),
                                                "text/html",
                                                "utf-8",
                                                null);
                                        if ("免责申明".equals(data.get("article").getAsString())||
                                                "隐私协议".equals(data.get("article").getAsString())) {
                                            titleTv.setVisibility(View.GONE);
                                        }
                                        titleTv.setText(data.get("article").getAsString());
                                    }
                                }
                            } else if (501 == code) {
                                showToast("用户信息过期，请重新登录");
                                TMSharedPUtil.clearTMUser(UserAgreementActivity.this);
                                startActivity(new Intent(UserAgreementActivity.this, UserCenterActivity.class));
                            } else {
                                showToast(jsonObject.get("msg").getAsString());
                            }
                        } else {
                            showToast("网络错误");
                        }

                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        hideLoadingDialog();
                        showToast("网络错误");
                    }

                    @Override
                    public void onCancel(Object tag, Throwable cause) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 获取关于我们详情
     */
    private void getAboutUsArticle(){
        // There is no loading dialog here and no title hiding. The title is always replaced with
        // the reply's article name.
        TMLoginedUserAjaxModelImpl.getInstance(UserAgreementActivity.this).getAboutUsArticle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: "+response);
                JsonObject jsonObject = new Gson().fromJson(response , JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code){
                        if (jsonObject.has("data")){
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (data != null){
                                contentWebView.loadDataWithBaseURL(
                                        "file:///android_asset/",
                                        HtmlUtil.getResultHtml(
                                                UserAgreementActivity.this,
                                                data.get("content").getAsString()
                                        ),
                                        "text/html",
                                        "utf-8",
                                        null);
                                titleTv.setText(data.get("article").getAsString());
                            }
                        }
                    } else if (501 == code) {
                        showToast("用户信息过期，请重新登录");
                        TMSharedPUtil.clearTMUser(UserAgreementActivity.this);
                        startActivity(new Intent(UserAgreementActivity.this, UserCenterActivity.class));
                    } else {
                        showToast(jsonObject.get("msg").getAsString());
                    }
                }else{
                    showToast("网络错误");
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Errors only toast, because there is no dialog to close.
                showToast("网络错误");
            }

            // A cancelled request is ignored.
            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });
    }
}
