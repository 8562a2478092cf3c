package com.pelnelix.ventures.cfyedcdgl.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilHelperTest {

    @Test
    public void isFastClickAcceptsOnlyACallAfterTheGap() throws InterruptedException {
        UtilHelper.isFastClick();
        assertFalse("a second call within the gap", UtilHelper.isFastClick());
        Thread.sleep(1100);
        assertTrue("a call after the gap", UtilHelper.isFastClick());
        assertFalse("the accepted call restarts the gap", UtilHelper.isFastClick());
    }
}
