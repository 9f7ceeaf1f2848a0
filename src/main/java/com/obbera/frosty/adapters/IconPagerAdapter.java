/*
 * Supplies an icon resource id for each page index, plus the page count.
 */
package com.obbera.frosty.adapters;

public interface IconPagerAdapter {
	    int getIconResId(int index);

	    int getCount();
}
