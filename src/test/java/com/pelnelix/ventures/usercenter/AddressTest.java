/*
 * Drives the address list and edit screens against the in-process server, with each test starting
 * logged in as the same member. Addresses are either created through the edit screen, by tapping
 * add, filling the fields, accepting the region dialog and saving, or posted straight to the
 * server before the list screen starts. The list's RecyclerView is measured and laid out on every
 * read so that its rows exist as child views, and the assertions read the name and detail text at
 * row positions. The last test walks the edit screen's checks, each of which stops an incomplete
 * save before a request is made.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Delivery addresses: the list screen and the edit screen with its region picker.
 */
public class AddressTest extends UserCenterServerTest {

    /**
     * Runs before each test so the stored user and token exist before any screen starts;
     * addOnServer sends that token with its request too.
     */
    @Before
    public void logIn() throws Exception {
        // loggedIn registers the member, logs in over HTTP and saves the user and token the way
        // the app does.
        loggedIn("13500000006", "secret1");
    }

    /**
     * Posts a non-default address in a fixed region, so the list row joins province, city,
     * district and details, as in "浙江省杭州市西湖区文三路1号". Name and details are spliced into the JSON
     * text unescaped, so they must not contain quotes.
     */
    private void addOnServer(String name, String details) throws Exception {
        api("/member/address/addAddress", "{\"real_name\":\"" + name + "\",\"mobile\":\"13500000006\","
                + "\"province\":\"浙江省\",\"city\":\"杭州市\",\"district\":\"西湖区\",\"details\":\"" + details + "\",\"is_default\":0}");
    }

    /** The rows of the list, laid out. */
    private RecyclerView list(UserAddressSettingActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView has no child views and getChildAt
        // returns null; the exact 1080 by 1920 size gives every row the tests read room to be laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * position counts the laid-out child views from the top of the list, which is never scrolled
     * here.
     */
    private String row(UserAddressSettingActivity screen, int position, int id) {
        return ((TextView) list(screen).getChildAt(position).findViewById(id)).getText().toString();
    }

    /** The picker's first entries: 广东省 广州市 天河区. */
    private void pickRegion(UserAddressEditActivity edit) {
        click(edit, R.id.district);
        // Accepting the dialog without moving it keeps its initial entries, and the idle runs the
        // dialog's callback so the field is filled before the next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void add(UserAddressSettingActivity screen, String name, String details) throws Exception {
        click(screen, R.id.add_address_tv);
        // The add tap starts a separate edit activity, which startNext builds from the intent the
        // list screen asked for.
        UserAddressEditActivity edit = startNext(screen);
        type(edit, R.id.name, name);
        type(edit, R.id.mobile, "13500000006");
        pickRegion(edit);
        type(edit, R.id.details, details);
        click(edit, R.id.save_tv);
        // The edit screen finishes only after the save reply, so this wait covers the round trip,
        // and the toast is read afterwards.
        waitFor(edit::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoAddedAddressesAreBothListed() throws Exception {
        UserAddressSettingActivity screen = start(UserAddressSettingActivity.class);
        // The empty image shows once the first load has finished with no addresses, so the adds
        // start from a loaded list.
        waitFor(() -> shown(screen, R.id.empty_iv));

        add(screen, "张三", "文三路1号");
        add(screen, "李四", "学院路2号");

        // Waiting on the adapter count covers the list reloading after each editor finishes; the
        // asserts expect the later-added 李四 at row 0 and 张三 at row 1.
        waitFor(() -> list(screen).getAdapter().getItemCount() == 2);
        assertFalse(shown(screen, R.id.empty_iv));
        assertEquals("李四", row(screen, 0, R.id.address_name_tv));
        assertEquals("广东省广州市天河区学院路2号", row(screen, 0, R.id.address_detail_tv));
        assertEquals("张三", row(screen, 1, R.id.address_name_tv));
    }

    @Test
    public void editedAddressShowsTheChangeAndCanBecomeTheDefault() throws Exception {
        addOnServer("张三", "文三路1号");
        UserAddressSettingActivity screen = start(UserAddressSettingActivity.class);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        // The address was posted with is_default 0, so the default marker starts out hidden.
        assertEquals(View.GONE, list(screen).getChildAt(0).findViewById(R.id.address_default_tv).getVisibility());

        // The row's edit link opens the editor prefilled from that address, which the name check
        // confirms.
        list(screen).getChildAt(0).findViewById(R.id.address_edit_tv).performClick();
        UserAddressEditActivity edit = startNext(screen);
        assertEquals("张三", text(edit, R.id.name));
        type(edit, R.id.name, "张三丰");
        // Only the name and the default switch change, so the region and details shown afterwards
        // are still the ones posted.
        click(edit, R.id.default_switch);
        click(edit, R.id.save_tv);
        waitFor(edit::isFinishing);

        // Waiting for the new name covers the list's reload before the detail and default-marker
        // checks read the same row.
        waitFor(() -> "张三丰".equals(row(screen, 0, R.id.address_name_tv)));
        assertEquals("浙江省杭州市西湖区文三路1号", row(screen, 0, R.id.address_detail_tv));
        assertEquals(View.VISIBLE, list(screen).getChildAt(0).findViewById(R.id.address_default_tv).getVisibility());
    }

    @Test
    public void deletedAddressLeavesTheList() throws Exception {
        addOnServer("张三", "文三路1号");
        addOnServer("李四", "学院路2号");
        UserAddressSettingActivity screen = start(UserAddressSettingActivity.class);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 2);

        // Delete asks for confirmation in an AppCompat dialog; its positive button confirms, and
        // the idle delivers the request.
        list(screen).getChildAt(0).findViewById(R.id.address_delete_tv).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After 李四 is removed from row 0, only 张三 remains.
        waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
        assertEquals("张三", row(screen, 0, R.id.address_name_tv));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void harmlessMistakesAreCaughtBeforeARequest() {
        UserAddressEditActivity edit = start(UserAddressEditActivity.class);

        // Each tap stops at the next failing check, in order: name, an 11-digit mobile (the
        // ten-digit "1350000000" fails), region, then details. Each stop shows one toast.
        click(edit, R.id.save_tv);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name, "张三");
        type(edit, R.id.mobile, "1350000000");
        click(edit, R.id.save_tv);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.mobile, "13500000006");
        click(edit, R.id.save_tv);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        pickRegion(edit);
        click(edit, R.id.save_tv);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        // The last request is still the login made in logIn, so none of the four saves reached the
        // server.
        assertEquals("/member/member/login", server.lastRequest().path);
        assertFalse(edit.isFinishing());
    }
}
