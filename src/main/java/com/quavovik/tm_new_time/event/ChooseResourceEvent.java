/*
 * Plain mutable holder that carries a web view, a JSON payload and an identifier string together.
 * Each field has its own getter and setter, with no validation and no defaults beyond null.
 */
package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

public class ChooseResourceEvent {
    private WebView webView;
    private JsonObject data;
    private String uniquenessUUID;


   public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public String getUniquenessUUID() {
        return uniquenessUUID;
    }

    public void setUniquenessUUID(String uniquenessUUID) {
        this.uniquenessUUID = uniquenessUUID;
    }
}
