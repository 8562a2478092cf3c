/*
 * Tests the getTMLocationInfo bridge call with the location client replaced by
 * ShadowAMapLocationClient, which answers each startLocation with the AMapLocation held in its
 * static answer field. The base class's Config instruments com.amap.api.location so that this
 * shadow applies. The app turns that location into getTMLocationInfoCallback: on success result is
 * true with the coordinates and address parts, and on an error result is false with the location
 * error code in errorInfo. Without location permission the call opens PermissionActivity.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

public class LocationBridgeTest extends DeviceBridgeTestBase {

    /** The device's side of AMap's client (no satellites or network here): it answers with a set location. */
    @Implements(AMapLocationClient.class)
    public static class ShadowAMapLocationClient {
        /**
         * The field is static and stays set across tests, so each test that triggers a location
         * sets its own before posting.
         */
        static AMapLocation answer;
        private AMapLocationListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() {
            // The answer is posted to the main looper rather than delivered inside startLocation,
            // and awaitCallback's idling runs it.
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(answer));
        }
    }

    @Before
    public void grantLocation() {
        // Both location permissions are granted before each test; the permission test denies them
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aLocationRequestAnswersThePageWithTheLocationAMapGives() {
        // Every field set here has its own assertion below, under the callback's key for it.
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(30.59);
        location.setLongitude(114.30);
        location.setProvince("湖北省");
        location.setCity("武汉市");
        location.setDistrict("江汉区");
        location.setCityCode("027");
        location.setAdCode("420103");
        location.setAddress("湖北省武汉市江汉区新华路");
        ShadowAMapLocationClient.answer = location;

        post("getTMLocationInfo", null);

        JsonObject answer = awaitJson("getTMLocationInfoCallback");
        assertTrue(answer.get("result").getAsBoolean());
        // A delta of 0 means the coordinates must pass through unrounded.
        assertEquals(30.59, answer.get("latitude").getAsDouble(), 0);
        assertEquals(114.30, answer.get("longitude").getAsDouble(), 0);
        assertEquals("湖北省", answer.get("province").getAsString());
        assertEquals("武汉市", answer.get("city").getAsString());
        assertEquals("江汉区", answer.get("district").getAsString());
        assertEquals("027", answer.get("citycode").getAsString());
        assertEquals("420103", answer.get("adcode").getAsString());
        assertEquals("湖北省武汉市江汉区新华路", answer.get("address").getAsString());
    }

    @Test
    public void aFailedLocationAnswersThePageWithAMapsErrorCode() {
        // The location carries only an error code, which the callback must hand on unchanged as
        // errorInfo.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
        ShadowAMapLocationClient.answer = failed;

        post("getTMLocationInfo", null);

        JsonObject answer = awaitJson("getTMLocationInfoCallback");
        assertFalse(answer.get("result").getAsBoolean());
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, answer.get("errorInfo").getAsInt());
    }

    @Test
    public void withoutThePermissionALocationRequestOpensThePermissionRequest() {
        // Both permissions are denied, so the call has to ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        post("getTMLocationInfo", null);

        // AndPermission opens its screen twice: to learn whether to show a rationale, then to ask
        Intent rationale = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), rationale.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(rationale, 0)); // declared, so a device starts it
        // Building the first screen lets it run its rationale check, after which the next started
        // intent is the request screen.
        Robolectric.buildActivity(PermissionActivity.class, rationale).setup();
        Intent request = shadowOf(activity).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // The asking screen's last system request must include the coarse location permission.
        assertTrue(Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));
    }
}
