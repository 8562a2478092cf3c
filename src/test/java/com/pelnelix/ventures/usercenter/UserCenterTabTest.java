/*
 * Drives UserCenterActivity under Robolectric against the test server inherited from
 * UserCenterServerTest, and checks what the user-centre tab shows and which screen each tap
 * starts. openStyle starts the activity, takes its first fragment as the tab, and waits until the
 * child fragment in fl_user_center_style has a view; openTab returns that view for the other
 * helpers to search. Started screens are read from the shadow of the activity field that openStyle
 * sets, so nextStartedClass works only after a tab has been opened. Two tests route io work
 * through a TestScheduler, so replies arrive only when settle runs them.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.usercenter.view.InviteActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;
import com.youth.banner.Banner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user-centre tab (UserCenterNew2Fragment with its style fragment), as UserCenterActivity
 * hosts it.
 */
public class UserCenterTabTest extends UserCenterServerTest {

    /**
     * Set by openStyle and read whenever a test pulls the next started intent, so it always refers
     * to the most recently opened tab.
     */
    private UserCenterActivity activity;

    private View openTab() {
        return openStyle().getView();
    }

    private UserCenterStyleBaseFragment openStyle() {
        activity = start(UserCenterActivity.class);
        UserCenterNew2Fragment tab = (UserCenterNew2Fragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Right after start, neither the style fragment nor its view is guaranteed to exist, so
        // the wait covers both before the cast and getView are used. The cast accepts any
        // UserCenterStyleBaseFragment subclass, which theStyleThePageConfigNamesIsShown relies on.
        waitFor(() -> tab.getChildFragmentManager().findFragmentById(R.id.fl_user_center_style) != null
                && tab.getChildFragmentManager().findFragmentById(R.id.fl_user_center_style).getView() != null);
        return (UserCenterStyleBaseFragment) tab.getChildFragmentManager().findFragmentById(R.id.fl_user_center_style);
    }

    private static String text(View page, int id) {
        // Fails with a ClassCastException if id is not a TextView, or a NullPointerException if
        // the view is absent; callers pass only text ids they expect on the page.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String nextStartedClass() {
        // getNextStartedActivity consumes the intent, so two calls in a row read two different
        // starts; if nothing was started, getComponent throws on null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clicks the entry (a row, cell or picture of a section) showing the text.
     */
    private static void clickEntry(View root, String text) {
        View entry = findEntry(root, text);
        // findEntry matches only the tv_function_text label, so the loop climbs to the
        // RecyclerView's direct child and the click lands on the whole item. A label outside any
        // RecyclerView climbs past the root and fails on a null or a cast.
        while (!(entry.getParent() instanceof RecyclerView)) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
    }

    private static View findEntry(View root, String text) {
        // contentEquals compares the CharSequence from getText without assuming it is a plain
        // String; callers check the result against null while waiting.
        return find(root, view -> view.getId() == R.id.tv_function_text && text.contentEquals(((TextView) view).getText()));
    }


    @Test
    public void aGuestSeesTheLoginEntryWhichOpensLogin() {
        View page = openTab();
        // A guest gets the register/login label where a member's name would be, and the sign-in
        // line stays GONE.
        waitFor(() -> text(page, R.id.tv_user_center_name).equals("注册/登录"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_user_center_sign).getVisibility());

        // As a guest, the header tap leads to code-based login rather than a profile screen.
        page.findViewById(R.id.ll_user_center_header).performClick();
        assertEquals(LoginByValidateCodeActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void aMemberSeesNameSignInCountsAndBadgeFromTheServer() throws Exception {
        String memberCode = loggedIn("13800000001", "pass1234").getMember_code();
        // Favourites of type 1 and type 2 are both counted, so the collection number reads 2, not
        // 1. The single footprint gives a history count of 1, and the two reminders give a message
        // count of 2.
        server.addStar(memberCode, 1, item("收藏一", ""));
        server.addStar(memberCode, 2, item("收藏二", ""));
        server.addFootprint(memberCode, item("足迹一", ""));
        server.addRemind(memberCode, remind(1, "回复一"));
        server.addRemind(memberCode, remind(2, "回复二"));
        server.signDays.put(memberCode, 5);

        View page = openTab();
        // The three values can fill in at different times, so all of them are awaited together;
        // the other fields are asserted only after that.
        waitFor(() -> text(page, R.id.tv_user_center_collection_num).equals("2")
                && text(page, R.id.tv_user_center_message_num).equals("2")
                && text(page, R.id.tv_user_center_sign).startsWith("已"));
        assertEquals("用户0001", text(page, R.id.tv_user_center_name));
        assertEquals("已连续签到5天", text(page, R.id.tv_user_center_sign));
        assertEquals("1", text(page, R.id.tv_user_center_history_num));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_user_center_message_num).getVisibility());
    }

    @Test
    public void theStyleThePageConfigNamesIsShown() {
        // The value field is a JSON array encoded as a string inside the JSON object. Its header
        // section's style_type "style3" is what selects UserCenterStyle3Fragment.
        server.memberPage = JsonParser.parseString("{id:1,page_name:'样式3',is_show:1,value:"
                + "'[{\"type\":\"header\",\"style_type\":\"style3\",\"title\":\"常用功能\",\"data\":[]}]'}").getAsJsonObject();

        assertEquals(UserCenterStyle3Fragment.class, openStyle().getClass());
    }

    @Test
    public void aFunctionItemOpensItsScreen() throws Exception {
        loggedIn("13800000001", "pass1234");
        View page = openTab();
        waitFor(() -> findEntry(page, "设置") != null);

        // The favourites entry is looked up inside rv_user_center_header only, while the settings
        // entry is searched across the whole page.
        clickEntry(page.findViewById(R.id.rv_user_center_header), "收藏");
        assertEquals(UserCollectionActivity.class.getName(), nextStartedClass());
        clickEntry(page, "设置");
        assertEquals(SystemSettingsV2Activity.class.getName(), nextStartedClass());
    }

    @Test
    public void shareAndInviteShareTheAppUnderItsConfiguredName() throws Exception {
        context.getSharedPreferences("app_name", 0).edit().putString("app_name", "配置的应用名").commit(); // APP_NAME, as the splash stores it
        // The app name stored in the app_name preferences becomes the share subject on both share
        // paths. The inviteTitle config is expected as InviteActivity's title.
        server.configs.put("inviteTitle", "邀请好友得积分");
        View page = openTab();
        waitFor(() -> findEntry(page, "分享下载") != null);

        clickEntry(page, "分享下载");
        assertEquals("配置的应用名", sharedToQQ().getStringExtra(Intent.EXTRA_SUBJECT));

        clickEntry(page, "邀请有奖");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is passed on, so InviteActivity is built with the same extras the
        // tab gave it.
        InviteActivity invite = start(InviteActivity.class, next);
        assertEquals("邀请好友得积分", text(invite, R.id.title_tv));
        invite.findViewById(R.id.tv_invite_share).performClick();
        assertEquals("配置的应用名", sharedToQQ().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Taps QQ on the share panel that is shown, and returns what is handed to QQ. */
    private Intent sharedToQQ() {
        // The latest dialog must be a BottomSheetDialog that is showing. The QQ label is found
        // anywhere in its decor view and clicked, and the resulting start is read from the
        // application's shadow, not the activity's.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof BottomSheetDialog && panel.isShowing());
        find(panel.getWindow().getDecorView(), view -> view instanceof TextView
                && "QQ".contentEquals(((TextView) view).getText())).performClick();
        return shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    @Test
    public void inviteOpensNothingWhenTheServerTurnsItOff() throws Exception {
        loggedIn("13800000001", "pass1234");
        // With useInvite set to "0", the invite tap only shows a toast, so no start is recorded
        // and getNextStartedActivity returns null.
        server.configs.put("useInvite", "0");
        View page = openTab();
        waitFor(() -> findEntry(page, "邀请有奖") != null);

        clickEntry(page, "邀请有奖");
        assertEquals("邀请活动暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchingPushOffInSettingsTurnsTheTabsSwitchOff() throws Exception {
        View page = openTab();
        waitFor(() -> findEntry(page, "接收推送") != null);
        // Push is on by default. The path runs tab, then SystemSettingsV2Activity, then the
        // llPushSettings row, then SystemSettingsActivity; toggling push_sw there must update the
        // switch on the tab page, which stays open the whole time.
        assertTrue(pushSwitch(page).isChecked());

        clickEntry(page, "设置");
        SystemSettingsV2Activity settings = startNext(activity);
        click(settings, R.id.llPushSettings);
        // peek leaves the intent queued, so startNext can still take it.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        SystemSettingsActivity push = startNext(settings);
        push.findViewById(R.id.push_sw).performClick();
        waitFor(() -> !pushSwitch(page).isChecked());
    }

    private static SwitchCompat pushSwitch(View page) {
        // Same climb as clickEntry; the switch is then read from inside the row item rather than
        // beside the label.
        View row = findEntry(page, "接收推送");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.sw_function_switch);
    }

    @Test
    public void aBannerItemOpensItsLink() {
        // The ad's url must reach UserCenterAdvActivity unchanged, in the
        // launchAdvertisingLinksAndroid extra.
        server.advs.add(JsonParser.parseString("{image:'http://assets.example/ad.png',url:'http://news.example/1.html',"
                + "form:0,is_login_skip:0}").getAsJsonObject());
        View page = openTab();
        waitFor(() -> findBannerPage(page) != null);

        findBannerPage(page).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterAdvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://news.example/1.html", next.getStringExtra("launchAdvertisingLinksAndroid"));
    }

    /** Requests wait on io until {@link #settle} runs them, so a test can act before a reply. */
    private final TestScheduler io = new TestScheduler();

    private ActivityController<UserCenterActivity> startOnIoClock() {
        // The handler is installed before the activity is built, so every io subscription made
        // during setup waits on io until triggerActions runs it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        return Robolectric.buildActivity(UserCenterActivity.class).setup();
    }

    private void settle() {
        // Five rounds of running io actions and idling the main looper let a reply that schedules
        // further work, on either side, finish. A chain longer than five hops would stay pending.
        for (int i = 0; i < 5; i++) {
            io.triggerActions();
            idle();
        }
    }

    @Test
    public void thePageReplyAfterTheScreenWasLeftIsDropped() {
        List<Throwable> errors = new ArrayList<>();
        // The activity is destroyed before any io action has run, so every reply arrives after the
        // screen is gone. The list staying empty shows that no error reached RxJava's global
        // handler.
        RxJavaPlugins.setErrorHandler(errors::add);
        startOnIoClock().pause().stop().destroy();
        settle();
        assertEquals(new ArrayList<>(), errors);
    }

    @Test
    public void aRecreatedTabShowsOneStylePage() {
        ActivityController<UserCenterActivity> controller = startOnIoClock();
        settle();
        // After recreate, the frame must hold exactly one child: the restored style fragment must
        // not be joined by a second one added during the new setup.
        controller.recreate();
        settle();
        UserCenterNew2Fragment tab = (UserCenterNew2Fragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, ((ViewGroup) tab.getView().findViewById(R.id.fl_user_center_style)).getChildCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSecondBannerSectionShowsTheAdsToo() {
        // One ad list feeds two banner sections. With a header and two banners configured,
        // rv_user_center_function is expected to hold 2 items, each showing a banner page.
        server.advs.add(JsonParser.parseString("{image:'http://assets.example/ad.png',form:0}").getAsJsonObject());
        server.memberPage = JsonParser.parseString("{id:1,page_name:'样式1',is_show:1,value:'[{\"type\":\"header\","
                + "\"style_type\":\"style1\",\"data\":[]},{\"type\":\"banner\"},{\"type\":\"banner\"}]'}").getAsJsonObject();
        View page = openTab();
        RecyclerView sections = page.findViewById(R.id.rv_user_center_function);
        waitFor(() -> sections.getChildCount() == 2 && findBannerPage(sections.getChildAt(0)) != null
                && findBannerPage(sections.getChildAt(1)) != null);
    }

    /** The first picture of the shown banner, once the ad list has arrived. */
    private static View findBannerPage(View page) {
        // The banner's first child is taken as its pager. The method returns null while there is
        // no visible banner or no page yet, which lets callers poll it inside waitFor.
        View banner = find(page, view -> view instanceof Banner && view.getVisibility() == View.VISIBLE);
        ViewGroup pager = banner == null ? null : (ViewGroup) ((Banner) banner).getChildAt(0);
        return pager == null || pager.getChildCount() == 0 ? null : pager.getChildAt(0);
    }
}
