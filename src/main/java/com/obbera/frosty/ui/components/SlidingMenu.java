package com.obbera.frosty.ui.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a menu view behind the content view; showing the menu slides the content right, leaving
 * the behind offset of it in sight.
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * Milliseconds.
	 */
	private static final int SLIDE_DURATION = 250;

	private View mBehind;
	private View mAbove;
	private int mBehindOffset;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		// Index 0 draws the menu first, under the content.
		addView(mBehind, 0);
	}

	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		// Added last, the content draws on top of the menu.
		addView(mAbove);
	}

	/**
	 * How much of the content stays in sight while the menu shows, in pixels.
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/**
	 * Only mode 2 (none) is used: every touch goes to the views, and only toggle() moves the menu.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void showMenu() {
		mMenuShowing = true;
		slideAbove();
	}

	public void showContent() {
		mMenuShowing = false;
		slideAbove();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getBehindWidth() {
		// Clamped at 0. A 400 px width with a 100 px offset gives 300; an offset over the width
		// gives 0.
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private void slideAbove() {
		if (mAbove != null) {
			// Only translationX moves, so the layout stays as it was. With 400 px and a 100 px
			// offset, the content slides 300 px right.
			mAbove.animate().translationX(mMenuShowing ? getBehindWidth() : 0).setDuration(SLIDE_DURATION);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec's size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehind != null) {
			// This is the same width as getBehindWidth, but taken from the measured width, since
			// getWidth is not set before the first layout.
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(width - mBehindOffset, 0), MeasureSpec.EXACTLY), heightSpec);
		}
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mBehind != null) {
			mBehind.layout(0, 0, getBehindWidth(), b - t);
		}
		if (mAbove != null) {
			mAbove.layout(0, 0, r - l, b - t);
			if (mMenuShowing) {
				// After a new layout the open menu's translation is set again at once, with no
				// animation.
				mAbove.setTranslationX(getBehindWidth());
			}
		}
	}
}
