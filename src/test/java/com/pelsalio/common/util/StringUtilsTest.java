/*
 * Checks that Compare counts the same items in another order as equal, and counts a changed item
 * or a different size as unequal.
 */
package com.pelsalio.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void compareSeesChangedReminderLists() {
		assertTrue(StringUtils.Compare(Arrays.asList("08:00", "12:00"), Arrays.asList("12:00", "08:00")));
		assertFalse(StringUtils.Compare(Arrays.asList("08:00", "12:00"), Arrays.asList("08:00", "12:30")));
		assertFalse(StringUtils.Compare(Arrays.asList("08:00"), Arrays.asList("08:00", "12:00")));
	}
}
