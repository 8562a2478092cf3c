/*
 * Exercises the first page of UserCollectionV2Activity, favourites of type 1, for the member
 * logged in by logIn. open waits for the ViewPager's page-0 fragment and keeps its view in tab:
 * the list, springview and delete controls live there, while tv_edit and the tabs sit on the
 * activity. Counts are read from the adapter, so items not yet laid out still count.
 */
package com.pelnelix.ventures.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * My favourites: UserCollectionV2Activity, first tab (type 1).
 */
public class FavouritesTest extends UserCenterServerTest {

    private String memberCode;
    private UserCollectionV2Activity activity;
    private View tab;

    @Before
    public void logIn() throws Exception {
        memberCode = loggedIn("13800000002", "pass1234").getMember_code();
    }

    private RecyclerView open() {
        activity = start(UserCollectionV2Activity.class);
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position;
        // position 0 is the favourites page.
        String firstTab = "android:switcher:" + R.id.collection_vp + ":0";
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(firstTab) != null
                && activity.getSupportFragmentManager().findFragmentByTag(firstTab).getView() != null);
        tab = activity.getSupportFragmentManager().findFragmentByTag(firstTab).getView();
        return tab.findViewById(R.id.collection_list);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void theListShowsTheServersFavouritesAndLoadsTheNextPage() {
        // With 25 type-1 favourites and 20 per page, the first load shows 20 and the pull-up adds
        // the last 5 for 25. The type-2 favourite never appears, because this page lists type 1
        // only.
        for (int i = 1; i <= 25; i++) {
            server.addStar(memberCode, 1, item("收藏" + i, ""));
        }
        server.addStar(memberCode, 2, item("另一类", ""));
        RecyclerView list = open();
        waitFor(() -> count(list) == 20);

        pullUp(tab.findViewById(R.id.springview));
        waitFor(() -> count(list) == 25);
    }

    @Test
    public void deletingTheSelectedAndClearingAllEmptyTheListOnServerAndScreenAndAnEmptyListCannotBeEdited() {
        for (int i = 1; i <= 3; i++) {
            server.addStar(memberCode, 1, item("收藏" + i, ""));
        }
        RecyclerView list = open();
        waitFor(() -> count(list) == 3);

        // In edit mode, taps select rows. Selecting two of three and deleting them leaves 1 once
        // the list is reloaded, and the delete bar closes again.
        activity.findViewById(R.id.tv_edit).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        tab.findViewById(R.id.delete_tv_2).performClick();
        // the list is read again from the server
        waitFor(() -> count(list) == 1);
        assertEquals(View.GONE, tab.findViewById(R.id.delete_ll).getVisibility());

        activity.findViewById(R.id.tv_edit).performClick();
        // delete_tv_1 clears all, but only after the confirm dialog's positive button is pressed.
        tab.findViewById(R.id.delete_tv_1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list) == 0);

        // With nothing left, tapping tv_edit does not bring the delete bar back.
        activity.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.delete_ll).getVisibility());
    }

    @Test
    public void swipingToTheOtherPageSelectsItsTabAndEndsEditing() {
        server.addStar(memberCode, 1, item("收藏", ""));
        RecyclerView list = open();
        waitFor(() -> count(list) == 1);
        activity.findViewById(R.id.tv_edit).performClick();

        ((ViewPager) activity.findViewById(R.id.collection_vp)).setCurrentItem(1);
        idle();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab_collection)).getSelectedTabPosition());
        assertEquals("编辑", text(activity, R.id.tv_edit));
        assertEquals(View.GONE, tab.findViewById(R.id.delete_ll).getVisibility());
    }

    @Test
    public void tappingAFavouriteOpensItsPage() {
        // With native true, src names the activity class to start, and paramStr is passed on as an
        // extra of the same name.
        server.addStar(memberCode, 1, item("原生页", "{\"androidInfo\":{\"native\":true,"
                + "\"src\":\"com.pelnelix.ventures.usercenter.view.PcWeiduNewActivity\",\"paramStr\":\"id=7\",\"wwwFolder\":\"\"}}"));
        RecyclerView list = open();
        waitFor(() -> count(list) == 1);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PcWeiduNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("id=7", next.getStringExtra("paramStr"));
    }
}
