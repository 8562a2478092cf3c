// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
// A share is handed to the platform's app on this device (ACTION_SEND to its package); there is no
// network. The share counts as done once the app took it, and fails when no such app is installed.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return PlatformDb.of(name);
    }

    /**
     * Signs in (unless signed in already) and reports the account to the listener: the account
     * is in {@link #getDb()}. account null: the signed-in account.
     */
    public void showUser(String account) {
        PlatformDb db = getDb();
        if (!db.isValid()) {
            db.signIn();
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>());
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The app's context (the real SDK keeps the one it was started with). */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void share(ShareParams params) {
        String client = QQ.NAME.equals(name) || QZone.NAME.equals(name) ? "com.tencent.mobileqq" // QZone shares go through QQ
                : Weibo.NAME.equals(name) ? "com.sina.weibo" : null;
        if (client == null) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new UnsupportedOperationException(name + " shares through its own SDK"));
            }
            return;
        }
        String link = TextUtils.isEmpty(params.getUrl()) ? params.getTitleUrl() : params.getUrl();
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(client).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, join(params.getText(), link));
        handOver(intent);
    }

    /** Starts the platform's screen with the share and reports whether it was there to take it. */
    protected void handOver(Intent intent) {
        try {
            appContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }

    /** The text followed by the link, each when there is one. */
    protected static String join(String text, String link) {
        if (TextUtils.isEmpty(text)) {
            return link == null ? "" : link;
        }
        return TextUtils.isEmpty(link) ? text : text + "\n" + link;
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        // no image or type in the hand-over: it sends the text and link
        private String imageUrl;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
