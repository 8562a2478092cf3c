/*
 * Starts AboutUsActivity through Robolectric, checks the text of its title bar and checks that
 * tapping the back area finishes the activity.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsActivityTest extends UserCenterServerTest {

    @Test
    public void showsItsTitleAndBackCloses() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        activity.findViewById(R.id.back_rl).performClick();
        // isFinishing turns true as soon as finish is called, so no looper idling is needed.
        assertTrue(activity.isFinishing());
    }
}
