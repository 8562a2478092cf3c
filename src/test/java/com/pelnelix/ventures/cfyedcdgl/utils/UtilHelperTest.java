/*
 * Checks that a second isFastClick call made right after the first counts as a fast click.
 */
package com.pelnelix.ventures.cfyedcdgl.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilHelperTest {

    @Test
    public void theSecondTapOfADoubleTapIsAFastClick() {
        UtilHelper.isFastClick();
        assertTrue("the second tap of a double tap", UtilHelper.isFastClick());
    }
}
