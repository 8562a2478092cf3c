// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
// A share has no network here: share() reports the result to the listener at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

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
     * Signs in (unless signed in already) and reports the account to the listener: its details
     * in res, the account itself in {@link #getDb()}. account null: the signed-in account.
     */
    public void showUser(String account) {
        PlatformDb db = getDb();
        if (!db.isValid()) {
            db.signIn();
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, db.userInfo());
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share() {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }
}
