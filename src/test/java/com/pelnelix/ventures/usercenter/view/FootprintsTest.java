/*
 * Does the same checks as FavouritesTest for PcUserHistoryActivity, whose list, springview, edit
 * and delete controls all sit directly on the activity. logIn signs in a member separate from the
 * other test classes, and each test seeds that member's footprints before calling open.
 */
package com.pelnelix.ventures.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * My footprints: PcUserHistoryActivity.
 */
public class FootprintsTest extends UserCenterServerTest {

    private String memberCode;
    private PcUserHistoryActivity activity;

    @Before
    public void logIn() throws Exception {
        memberCode = loggedIn("13800000003", "pass1234").getMember_code();
    }

    private RecyclerView open() {
        activity = start(PcUserHistoryActivity.class);
        return activity.findViewById(R.id.history_rv);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void theListShowsTheServersFootprintsAndLoadsTheNextPage() {
        // With 25 footprints and 20 per page, the first load shows 20 and the pull-up adds the
        // last 5.
        for (int i = 1; i <= 25; i++) {
            server.addFootprint(memberCode, item("足迹" + i, ""));
        }
        RecyclerView list = open();
        waitFor(() -> count(list) == 20);

        pullUp(activity.findViewById(R.id.springview));
        waitFor(() -> count(list) == 25);
    }

    @Test
    public void deletingTheSelectedAndClearingAllEmptyTheListOnServerAndScreenAndAnEmptyListCannotBeEdited() {
        for (int i = 1; i <= 3; i++) {
            server.addFootprint(memberCode, item("足迹" + i, ""));
        }
        RecyclerView list = open();
        waitFor(() -> count(list) == 3);

        activity.findViewById(R.id.tv_edit).performClick();
        // Rows 0 and 2 are selected, so deleting them leaves the middle one, a count of 1.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        activity.findViewById(R.id.delete_tv_2).performClick();
        // the list is read again from the server
        waitFor(() -> count(list) == 1);

        activity.findViewById(R.id.tv_edit).performClick();
        activity.findViewById(R.id.delete_tv_1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list) == 0);
        // Here an empty list disables tv_edit outright, unlike the favourites page, where the
        // button still responds.
        assertFalse(activity.findViewById(R.id.tv_edit).isEnabled());
    }

    @Test
    public void tappingAFootprintOpensItsPage() {
        server.addFootprint(memberCode, item("网页", "{\"androidInfo\":{\"native\":false,"
                + "\"src\":\"detail.html\",\"paramStr\":\"\",\"wwwFolder\":\"news/\"}}"));
        RecyclerView list = open();
        waitFor(() -> count(list) == 1);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PcUserCollectionWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/pages/news/detail.html", next.getStringExtra("paramStr"));
    }
}
