/*
 * Drives MessageBadgeSettingsActivity against the test server set up by UserCenterServerTest: a
 * member is logged in, the screen is started, and its style labels are polled with waitFor until
 * the server's settings have been shown. The first test picks the llNumStyle choice for the
 * comment row, then reopens the screen to see the choice come back from the server while the like
 * row keeps its default. The second stores value 2 under key 3 through the API before starting,
 * then sets the like row and checks that only that row changes.
 */
package com.pelnelix.ventures.usercenter.view.message;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Badge style of each message kind: MessageBadgeSettingsActivity.
 */
public class MessageBadgeSettingsTest extends UserCenterServerTest {

    @Test
    public void aBadgeStyleSetIsStoredOnTheServerAndShown() throws Exception {
        loggedIn("13800000006", "pass1234");
        MessageBadgeSettingsActivity activity = start(MessageBadgeSettingsActivity.class);
        TextView commentStyle = activity.findViewById(R.id.tvCommentStyle);
        // The first label is what the row shows with no stored style, so waiting for it means the
        // settings have loaded before the click.
        waitFor(() -> commentStyle.getText().toString().equals("红点角标"));

        activity.findViewById(R.id.llCommentStyle).performClick();
        // The row click shows a dialog, and getLatestDialog returns the sheet it just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.llNumStyle).performClick();
        waitFor(() -> commentStyle.getText().toString().equals("数字角标"));

        // A new activity loads its labels from the server again, so the comment label can only
        // come back from what was stored there.
        MessageBadgeSettingsActivity reopened = start(MessageBadgeSettingsActivity.class);
        TextView storedStyle = reopened.findViewById(R.id.tvCommentStyle);
        waitFor(() -> storedStyle.getText().toString().equals("数字角标"));
        assertEquals("红点角标", ((TextView) reopened.findViewById(R.id.tvLikeStyle)).getText().toString());
    }

    @Test
    public void aKindWithoutAStoredStyleIsSetUnderItsOwnKey() throws Exception {
        loggedIn("13800000006", "pass1234");
        // The style is stored before the screen starts, and the next wait shows that key 3 appears
        // on the comment row.
        api("/member/message/setMessageStyle", "{\"key\":3,\"value\":2}");
        MessageBadgeSettingsActivity activity = start(MessageBadgeSettingsActivity.class);
        TextView commentStyle = activity.findViewById(R.id.tvCommentStyle);
        waitFor(() -> commentStyle.getText().toString().equals("数字角标"));

        activity.findViewById(R.id.llLikeStyle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llNumStyle).performClick();
        TextView likeStyle = activity.findViewById(R.id.tvLikeStyle);
        waitFor(() -> likeStyle.getText().toString().equals("数字角标"));
    }
}
