package com.obbera.frosty.ui.components;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity whose content lies above a SlidingMenu; the view given to setBehindContentView is the
 * menu behind it.
 */
public class SlidingActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Made before super.onCreate so that setBehindContentView and findViewById find a menu
		// from then on.
		mSlidingMenu = new SlidingMenu(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Puts the sliding menu in place of the window's content, or of the whole window with its
	 * action bar when that slides along.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This runs after the subclass's onCreate has set its content, so the view to move is
		// already in place.
		ViewGroup parent = (ViewGroup) (mSlidingActionBarEnabled ? getWindow().getDecorView()
				: findViewById(android.R.id.content));
		// The first child of the decor view holds the action bar with the content, so moving it
		// makes the action bar slide too.
		View above = parent.getChildAt(0);
		// A view must leave its parent before it is added elsewhere, or addView throws.
		parent.removeView(above);
		mSlidingMenu.setContent(above);
		parent.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Also finds views of the behind view before the menu is put in the window.
	 */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		// mSlidingMenu is null only before onCreate.
		if (view == null && mSlidingMenu != null) {
			view = mSlidingMenu.findViewById(id);
		}
		return view;
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int resId) {
		// Inflated with no root, the layout's own params are dropped, so the one-argument overload
		// gives MATCH_PARENT.
		setBehindContentView(getLayoutInflater().inflate(resId, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showAbove() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showBehind() {
		mSlidingMenu.showMenu();
	}

	/**
	 * Whether the action bar slides along with the content; takes effect when called before
	 * onPostCreate.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}
}
