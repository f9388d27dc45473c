/*
 * Gives each AttentionChild the first letter of its name's pinyin, or "#" when that is not A to Z,
 * sorts with PinyinComparator, and checks the letters come in order with "#" last.
 */
package com.telvalia.sichuanfeiyi.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.telvalia.sichuanfeiyi.bean.AttentionChild;

@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorTest {

	@Test
	public void sortsChineseNamesByPinyinInitialWithHashLast() {
		List<AttentionChild> list = new ArrayList<AttentionChild>();
		for (String name : new String[] { "3号传承人", "汉族", "Zoe", "阿昌族", "回族", "白族" }) {
			AttentionChild c = new AttentionChild();
			c.setName(name);
			// 同 AttentionActivity / NationListDialog 取首字母
			String s = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			// "3" is not a letter, so 3号传承人 goes under "#".
			c.setSortLetters(s.matches("[A-Z]") ? s : "#");
			list.add(c);
		}
		// Collections.sort is stable, so 汉族 and 回族, both H, keep insertion order.
		Collections.sort(list, new PinyinComparator());
		StringBuilder names = new StringBuilder();
		for (AttentionChild c : list) {
			names.append(c.getSortLetters()).append(c.getName()).append(' ');
		}
		// 同一字母的保持原有顺序（汉族在回族前）
		assertEquals("A阿昌族 B白族 H汉族 H回族 ZZoe #3号传承人 ", names.toString());
		// Entries 2 and 3 share H and compare equal.
		assertEquals(0, new PinyinComparator().compare(list.get(2), list.get(3)));
	}
}
