// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
// Sign-in is a service this machine lacks: a platform signs in the one account this device has on
// it, the same one each time (its id is made from the platform's name and the device's build).
package cn.sharesdk.framework;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformDb {

    /** the account each platform is signed in with */
    private static final Map<String, PlatformDb> DBS = new HashMap<>();

    private final String platformName;
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    private PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    static synchronized PlatformDb of(String platformName) {
        PlatformDb db = DBS.get(platformName);
        if (db == null) {
            db = new PlatformDb(platformName);
            DBS.put(platformName, db);
        }
        return db;
    }

    void signIn() {
        userId = UUID.nameUUIDFromBytes((platformName + "/" + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        userName = platformName + "用户" + userId.substring(0, 6);
        userIcon = "";
        userGender = Character.digit(userId.charAt(0), 16) % 2 == 0 ? "m" : "f";
    }

    boolean isValid() {
        return userId != null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m", "f", or null when the account does not say */
    public String getUserGender() {
        return userGender;
    }
}
