// Stand-in for the JPush client SDK (cn.jpush.android.api), not the real library: written from its
// callers. There is no push service here, so the calls are written to the log.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    /** Sets the launcher badge count kept by the push service. */
    public static void setBadgeNumber(Context context, int num) {
        Log.i(TAG, "badge number " + num);
    }

    /** Reports that the notification msgId, delivered through push channel whichPushSDK, was opened. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i(TAG, "notification opened " + msgId + " via " + whichPushSDK);
    }
}
