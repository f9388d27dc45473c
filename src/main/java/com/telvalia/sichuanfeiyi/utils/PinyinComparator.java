/*
 * Orders items by their sort letter: equal letters tie, "@" comes before and "#" after every other
 * letter, and the rest use plain String order.
 */
package com.telvalia.sichuanfeiyi.utils;

import java.util.Comparator;

import com.telvalia.sichuanfeiyi.bean.AttentionChild;

/**
 * 按首字母排序，"@" 在最前，"#" 在最后
 */
public class PinyinComparator implements Comparator<AttentionChild> {

	public int compare(AttentionChild o1, AttentionChild o2) {
		String a = o1.getSortLetters(), b = o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		} else if (a.equals("@") || b.equals("#")) {
			return -1;
		} else if (a.equals("#") || b.equals("@")) {
			return 1;
		}
		return a.compareTo(b);
	}
}
