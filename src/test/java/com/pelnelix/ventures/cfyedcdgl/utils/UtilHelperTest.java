package com.pelnelix.ventures.cfyedcdgl.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilHelperTest {

    @Test
    public void isFastClickMarksOnlyACallWithinTheGap() throws InterruptedException {
        Thread.sleep(1100);
        assertFalse("a single tap", UtilHelper.isFastClick());
        assertTrue("the second tap of a double tap", UtilHelper.isFastClick());
        Thread.sleep(1100);
        assertFalse("a tap after the gap", UtilHelper.isFastClick());
    }
}
