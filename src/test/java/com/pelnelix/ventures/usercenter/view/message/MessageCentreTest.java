/*
 * Checks the message centre screen against the test server. Each test files replies with
 * server.addRemind under the member logged in by logIn and adds notices to server.notices, then
 * starts SelfAndSystemMessageActivity with open(). The helpers find each tab's RecyclerView among
 * the activity's fragments, count its items and read the unread badges. The lists and badges fill
 * from network answers, so the tests poll them with waitFor rather than asserting at once.
 */
package com.pelnelix.ventures.usercenter.view.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * The message centre: SelfAndSystemMessageActivity with its replies and notices tabs.
 */
public class MessageCentreTest extends UserCenterServerTest {

    private String memberCode;
    private SelfAndSystemMessageActivity activity;

    @Before
    public void logIn() throws Exception {
        memberCode = loggedIn("13800000005", "pass1234").getMember_code();
    }

    private void open() {
        activity = start(SelfAndSystemMessageActivity.class);
    }

    /** The list of tab 0 (replies) or 1 (notices). */
    private RecyclerView list(Class<? extends Fragment> tab) {
        // Walks every fragment the manager holds and skips a tab whose view isn't created yet, so
        // the lookup returns null until that tab has been laid out.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.systemMessageRecycleView);
            }
        }
        return null;
    }

    private int count(Class<? extends Fragment> tab) {
        // -1 marks a tab not yet created, so a waitFor condition comparing it with a real count
        // stays false instead of throwing.
        return list(tab) == null ? -1 : list(tab).getAdapter().getItemCount();
    }

    private String badge(int id) {
        TextView badge = activity.findViewById(id);
        // A hidden badge reads as the empty string, so a badge with nothing unread never equals a
        // count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private JsonObject notice(String url) {
        // Only the url differs between notices; an empty url is used where the tap target plays no
        // part.
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "公告");
        notice.addProperty("push_time", "2024-01-01 08:00");
        notice.addProperty("content", "公告内容");
        notice.addProperty("url", url);
        return notice;
    }

    @Test
    public void bothTabsShowTheServersMessagesAndUnreadCounts() {
        server.addRemind(memberCode, remind(1, "回复一"));
        server.addRemind(memberCode, remind(2, "回复二"));
        server.notices.add(notice(""));
        server.notices.add(notice(""));
        server.notices.add(notice(""));
        open();

        // All three must hold at once: both lists loaded and the replies badge at 2. The notices
        // badge is then read once and must match the three notices added.
        waitFor(() -> count(SelfMessageFragment.class) == 2 && count(SystemMessageFragment.class) == 3
                && badge(R.id.tvSelfMessageNum).equals("2"));
        assertEquals("3", badge(R.id.tvSystemMessageNum));
    }

    @Test
    public void readingAReplyMarksItReadOnTheServerLowersTheBadgeAndOpensItsPage() {
        JsonObject reply = remind(1, "回复一");
        reply.addProperty("url", "http://news.example/2.html");
        server.addRemind(memberCode, reply);
        server.addRemind(memberCode, remind(2, "回复二"));
        open();
        waitFor(() -> count(SelfMessageFragment.class) == 2 && badge(R.id.tvSelfMessageNum).equals("2"));

        // the newest reply comes first
        list(SelfMessageFragment.class).getChildAt(1).findViewById(R.id.llSelfMessageItem).performClick();
        // getNextStartedActivity removes the intent the tap started; its action is built from the
        // package name.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(context.getPackageName() + ".web.container", page.getAction());
        // The badge drops from 2 to 1 once the reply has been marked read.
        waitFor(() -> badge(R.id.tvSelfMessageNum).equals("1"));

        // opened again, the count comes from the server
        open();
        // A new activity reads the unread count from the server again, so 1 here shows that the
        // read mark was stored there.
        waitFor(() -> badge(R.id.tvSelfMessageNum).equals("1"));
    }

    @Test
    public void aRefreshThatFailsStopsItsSpinner() {
        server.addRemind(memberCode, remind(1, "回复一"));
        open();
        waitFor(() -> count(SelfMessageFragment.class) == 1);
        // The list's parent is the SmartRefreshLayout that wraps it.
        SmartRefreshLayout layout = (SmartRefreshLayout) list(SelfMessageFragment.class).getParent();
        ClassicsHeader spinner = new ClassicsHeader(context); // the library's default header
        // The test sets its own header so that it holds a view whose visibility can be checked.
        layout.setRefreshHeader(spinner);

        // With the server stopped, the refresh request the pull starts fails.
        server.stop();
        // The pull is 200 dp turned into pixels with the display density; at density 2 it is 400
        // pixels.
        float distance = 200 * context.getResources().getDisplayMetrics().density;
        // A down at y 10 and an up at y distance + 10 make a downward pull, and the assertion
        // below shows the header appears right away.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, distance + 10, 0));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The header hides again once the failed request has ended the refresh.
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void tappingANoticeOpensItsPage() {
        server.notices.add(notice("http://news.example/3.html"));
        open();
        // The child count waits for the row view to be laid out, not just for the adapter count,
        // so getChildAt(0) exists.
        waitFor(() -> count(SystemMessageFragment.class) == 1 && list(SystemMessageFragment.class).getChildCount() == 1);

        list(SystemMessageFragment.class).getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterAdvActivity.class.getName(), page.getComponent().getClassName());
        // The notice's url reaches UserCenterAdvActivity in the launchAdvertisingLinksAndroid
        // extra.
        assertEquals("http://news.example/3.html", page.getStringExtra("launchAdvertisingLinksAndroid"));
    }
}
