/*
 * Checks that DiscountGoodsActivity hosts a TMWebFragment in fragment_web and what URL it receives
 * as the load_url argument. loadedUrl builds the activity with a url extra and reads that argument
 * back; the other test checks that recreating the activity does not stack a second web fragment.
 */
package com.pelnelix.ventures.usercenter.discountCoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DiscountGoodsActivityTest extends UserCenterServerTest {

    private String loadedUrl(String url) {
        Intent intent = new Intent(context, DiscountGoodsActivity.class).putExtra("url", url);
        DiscountGoodsActivity activity = Robolectric.buildActivity(DiscountGoodsActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        assertTrue(fragment instanceof TMWebFragment);
        return fragment.getArguments().getString("load_url");
    }

    @Test
    public void thePageOpensInAWebContainer() {
        // A relative path gets server.baseUrl() in front, so "/coupon/goods.html" becomes baseUrl
        // plus that path; an absolute https URL passes through unchanged.
        assertEquals(server.baseUrl() + "/coupon/goods.html", loadedUrl("/coupon/goods.html"));
        assertEquals("https://shop.example.com/goods", loadedUrl("https://shop.example.com/goods"));
    }

    @Test
    public void aRecreatedPageKeepsOneWebContainer() {
        Intent intent = new Intent(context, DiscountGoodsActivity.class).putExtra("url", "/coupon/goods.html");
        ActivityController<DiscountGoodsActivity> controller = Robolectric.buildActivity(DiscountGoodsActivity.class, intent).setup().recreate();
        // Only TMWebFragment instances are counted, since after a restore the manager can also
        // hold other fragments.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TMWebFragment).count());
        controller.pause().stop().destroy();
    }
}
