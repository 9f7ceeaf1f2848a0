/*
 * Shows one equal-width text tab per page of a ViewPager, titled with the adapter's page titles,
 * and keeps the selected tab's colour in step with the pager. setViewPager makes this view the
 * pager's page change listener and builds the tabs. A tab click moves the pager, and the pager's
 * onPageSelected calls back into setCurrentItem, which recolours every tab. Each page event is
 * then passed on to the listener given to setOnPageChangeListener.
 */
package com.obbera.frosty.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs, one for each page of the ViewPager, titled with the adapter's page titles.
 */
public class TabPageIndicator extends LinearLayout implements IPageIndicator {

	private static final int SELECTED_COLOR = Color.rgb(0x4F, 0xC3, 0xF7);
	private static final int UNSELECTED_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * The selection is kept across rebuilds of the tabs, and notifyDataSetChanged clamps it to the
	 * new page count.
	 */
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Passing the same pager again neither resets its listener nor rebuilds the tabs.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops sending its page events here.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		// The pager must already have an adapter, because the rebuild reads it.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// This also moves the pager. When the call comes from onPageSelected, the pager is already
		// on that page.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			// An index past the last tab leaves every tab in the unselected colour.
			getChildAt(i).setBackgroundColor(i == item ? SELECTED_COLOR : UNSELECTED_COLOR);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The click listener captures this final copy, because the loop variable changes.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(Color.BLACK);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(8, 16, 8, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Clamps the kept index to the last page. With 3 pages and index 5, it gives min(5, 2) =
		// 2. With no pages, it gives 0.
		setCurrentItem(Math.min(mSelectedTabIndex, Math.max(adapter.getCount() - 1, 0)));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scroll events are forwarded unchanged.
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
