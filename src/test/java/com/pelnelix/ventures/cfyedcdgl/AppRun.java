/*
 * Walks the first-start path on Robolectric and prints what each screen shows: the splash, the
 * agreement it starts for a result, and the home screen reached after accepting. print walks the
 * view tree depth first and writes each shown TextView that has text. A view that is not shown is
 * skipped together with all its children.
 */
package com.pelnelix.ventures.cfyedcdgl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * Not a test: starts the app from its launcher against the stand-in API server, accepts the
 * agreement and prints each screen (activity, visible texts) on the way to the home screen.
 * Run: mvn -B -ntp test -Dtest=AppRun
 */
public class AppRun extends StartTestBase {

    @Test
    public void run() {
        System.out.println("stand-in API server: " + server.baseUrl());
        SplashActivity splash = launch();
        print(splash);
        // The splash starts the agreement for a result, and the recorded intent is replayed to
        // create that activity.
        ShadowActivity.IntentForResult protocol = shadowOf(splash).getNextStartedActivityForResult();
        UserProtocolActivity agreement = start(UserProtocolActivity.class, protocol.intent);
        print(agreement);
        System.out.println("-> tap " + ((TextView) agreement.findViewById(R.id.tv_protocol_agree)).getText());
        agreement.findViewById(R.id.tv_protocol_agree).performClick();
        // Robolectric records the agreement's result but does not deliver it, so the result is
        // passed to the splash by hand.
        shadowOf(splash).receiveResult(protocol.intent, shadowOf(agreement).getResultCode(), null);
        BottomNavigationActivity home = waitForHome(splash);
        print(home);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false if this view or any of its ancestors is not visible.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
