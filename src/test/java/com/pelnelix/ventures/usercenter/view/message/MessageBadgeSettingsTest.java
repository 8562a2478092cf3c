package com.pelnelix.ventures.usercenter.view.message;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UcServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Badge style of each message kind: MessageBadgeSettingsActivity.
 */
public class MessageBadgeSettingsTest extends UcServerTest {

    @Test
    public void aBadgeStyleSetIsStoredOnTheServerAndShown() {
        login("13800000006");
        MessageBadgeSettingsActivity activity = Robolectric.buildActivity(MessageBadgeSettingsActivity.class).setup().get();
        TextView commentStyle = activity.findViewById(R.id.tvCommentStyle);
        await(() -> commentStyle.getText().toString().equals("红点角标"));

        activity.findViewById(R.id.llCommentStyle).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.llNumStyle).performClick();
        await(() -> commentStyle.getText().toString().equals("数字角标"));

        MessageBadgeSettingsActivity reopened = Robolectric.buildActivity(MessageBadgeSettingsActivity.class).setup().get();
        TextView storedStyle = reopened.findViewById(R.id.tvCommentStyle);
        await(() -> storedStyle.getText().toString().equals("数字角标"));
        assertEquals("红点角标", ((TextView) reopened.findViewById(R.id.tvLikeStyle)).getText().toString());
    }
}
