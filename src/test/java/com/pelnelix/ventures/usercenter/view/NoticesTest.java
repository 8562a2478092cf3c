/*
 * Checks PcWeiduNewActivity, whose single ListView merges the notices in server.notices with the
 * logged-in member's reminders and pages through both sources together. Counts are read from the
 * adapter, and each scenario is worked through with 20 items per source per page.
 */
package com.pelnelix.ventures.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;

import org.junit.Before;
import org.junit.Test;

/**
 * Notices and reminders in one list: PcWeiduNewActivity.
 */
public class NoticesTest extends UserCenterServerTest {

    private String memberCode;
    private PcWeiduNewActivity activity;

    @Before
    public void logIn() throws Exception {
        memberCode = loggedIn("13800000004", "pass1234").getMember_code();
    }

    private ListView open() {
        activity = start(PcWeiduNewActivity.class);
        return activity.findViewById(R.id.collection_list);
    }

    static JsonObject notice(String title, String url) {
        // Builds a notice as the server lists it; url may be empty or a path relative to the
        // server base.
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.addProperty("push_time", "2024-01-01 08:00");
        notice.addProperty("content", "公告内容");
        notice.addProperty("url", url);
        return notice;
    }

    @Test
    public void theListShowsNoticesAndRemindersAndLoadsTheNextPageOfBoth() {
        for (int i = 1; i <= 25; i++) {
            // With 25 of each and 20 per page, the first load shows 20 + 20 = 40, and the pull-up
            // adds 5 + 5 for 50.
            server.notices.add(notice("公告" + i, ""));
            server.addRemind(memberCode, remind(2, "回复" + i));
        }
        ListView list = open();
        waitFor(() -> list.getAdapter().getCount() == 40);

        // page 2 of both lists, none skipped
        pullUp(activity.findViewById(R.id.springview));
        waitFor(() -> list.getAdapter().getCount() == 50);
    }

    @Test
    public void loadMoreGoesOnWithTheNoticesAfterTheRemindersEnd() {
        // With 45 notices and 5 reminders, the first load shows 20 + 5 = 25. The next pull adds 20
        // notices for 45, and the last adds 5 for 50, so running out of reminders must not stop
        // notice paging.
        for (int i = 1; i <= 45; i++) {
            server.notices.add(notice("公告" + i, ""));
        }
        for (int i = 1; i <= 5; i++) {
            server.addRemind(memberCode, remind(2, "回复" + i));
        }
        ListView list = open();
        waitFor(() -> list.getAdapter().getCount() == 25);

        pullUp(activity.findViewById(R.id.springview));
        waitFor(() -> list.getAdapter().getCount() == 45);
        pullUp(activity.findViewById(R.id.springview));
        waitFor(() -> list.getAdapter().getCount() == 50);
    }

    @Test
    public void tappingANoticeOpensItsPage() {
        server.notices.add(notice("公告", "/notice/1.html"));
        ListView list = open();
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The relative url is prefixed with TMServerConfig.BASE_URL and opened in
        // UserCenterAdvActivity.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterAdvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TMServerConfig.BASE_URL + "/notice/1.html", next.getStringExtra("launchAdvertisingLinksAndroid"));
    }
}
