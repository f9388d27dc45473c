/*
 * Checks MyUtils helpers: replaceTime turns a stamp into just now, minutes, hours or days ago, or
 * the plain date for older stamps, and passes other text through; isNull treats blank text as
 * null; isPhoneNumberValid accepts only 11 digits with an accepted prefix (13 and 19 pass, 12
 * fails).
 */
package com.telvalia.sichuanfeiyi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

	private static String ago(long minutes, String pattern) {
		// A stamp that many minutes back, e.g. 5 gives now minus 300000 ms, in the given pattern.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(System.currentTimeMillis() - minutes * 60000));
	}

	@Test
	public void replaceTimeIsRelativeForRecentDateForOlderAndPassesOtherTextThrough() {
		assertEquals("刚刚", MyUtils.replaceTime(ago(0, "yyyy-MM-dd HH:mm:ss")));
		assertEquals("5分钟前", MyUtils.replaceTime(ago(5, "yyyy-MM-dd HH:mm:ss")));
		// The extra minute covers the seconds the HH:mm pattern drops, keeping the gap at 3 hours
		// or more.
		assertEquals("3小时前", MyUtils.replaceTime(ago(3 * 60 + 1, "yyyy-MM-dd HH:mm")));
		assertEquals("2天前", MyUtils.replaceTime(ago(2 * 24 * 60 + 1, "yyyy-MM-dd HH:mm:ss")));
		String old = ago(30 * 24 * 60, "yyyy-MM-dd HH:mm:ss");
		// Thirty days back the result is just the yyyy-MM-dd part.
		assertEquals(old.substring(0, 10), MyUtils.replaceTime(old));
		assertEquals("刚刚", MyUtils.replaceTime("刚刚"));
		assertEquals("6月12日", MyUtils.replaceTime("6月12日"));
		assertEquals("", MyUtils.replaceTime(null));
	}

	@Test
	public void isNullMeansNullEmptyOrBlank() {
		assertTrue(MyUtils.isNull(null));
		assertTrue(MyUtils.isNull(""));
		assertTrue(MyUtils.isNull(" \t "));
		assertFalse(MyUtils.isNull(" a "));
	}

	@Test
	public void phoneNumberIsAnElevenDigitMainlandMobile() {
		assertTrue(MyUtils.isPhoneNumberValid("13800138000"));
		assertTrue(MyUtils.isPhoneNumberValid("19912345678"));
		assertFalse(MyUtils.isPhoneNumberValid("12800138000"));
		assertFalse(MyUtils.isPhoneNumberValid("1380013800"));
		assertFalse(MyUtils.isPhoneNumberValid("138001380001"));
		assertFalse(MyUtils.isPhoneNumberValid("1380013800a"));
		assertFalse(MyUtils.isPhoneNumberValid(null));
	}
}
