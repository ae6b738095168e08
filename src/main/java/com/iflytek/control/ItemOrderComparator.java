/*
 * Sorts ViewPager items by ascending position, so position 2 comes before position 5.
 */
package com.iflytek.control;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator<ViewPager.ItemInfo> {
	@Override
	public final int compare(ViewPager.ItemInfo lhs, ViewPager.ItemInfo rhs) {
		return lhs.position - rhs.position;
	}

}
