/*
 * Checks the page's audio recording calls on the web bridge. startRecordAudio begins a recording
 * with a duration limit in seconds, stopRecordAudio ends it, and the app answers
 * recordAudioCallback with the length and an address where the upload can be fetched.
 * ShadowMicrophone is listed in DeviceBridgeTestBase's Config and writes fixed bytes into the
 * recorder's output on stop, so the fetched upload can be compared byte for byte. Time passes only
 * as idleFor advances the main looper's clock.
 */
package com.quavovik.tm_new_time.container;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

public class AudioBridgeTest extends DeviceBridgeTestBase {

    /** The device's microphone: what it recorded is in the output when the recorder stops. */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        /**
         * These are the fixed bytes written as the recording's content, and the tests compare the
         * uploaded file with them.
         */
        static final byte[] SOUND = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};

        @Implementation
        @Override
        protected void stop() {
            try {
                // The write happens before the normal stop, so the output already holds SOUND once
                // stop returns.
                new FileOutputStream(getOutputFileDescriptor()).write(SOUND);
            } catch (IOException e) {
                // It is wrapped in an unchecked exception because the overridden stop() declares
                // no IOException.
                throw new IllegalStateException(e);
            }
            super.stop();
        }
    }

    @Before
    public void grantMicrophone() {
        // Granted before each test; the permission test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void aRecordingStoppedByThePageIsUploadedWithItsAddressAndDuration() throws Exception {
        post("startRecordAudio", "{\"duration\":60}");
        // Three seconds of main-looper time pass between start and stop, so the callback's
        // duration reads "3".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        post("stopRecordAudio", null);

        JsonObject answer = awaitJson("recordAudioCallback");
        assertEquals("3", answer.get("duration").getAsString());
        assertArrayEquals(ShadowMicrophone.SOUND, fetch(answer.get("url").getAsString()));
    }

    @Test
    public void aRecordingStopsByItselfAtTheDurationThePageAsked() throws Exception {
        post("startRecordAudio", "{\"duration\":5}");
        // Six seconds pass the 5-second limit with no stop posted, and the callback reports the
        // limit of 5, not the 6 seconds that passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

        JsonObject answer = awaitJson("recordAudioCallback");
        assertEquals("5", answer.get("duration").getAsString());
        assertArrayEquals(ShadowMicrophone.SOUND, fetch(answer.get("url").getAsString()));
    }

    @Test
    public void withoutThePermissionARecordingAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);

        post("startRecordAudio", "{\"duration\":60}");

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
    }
}
