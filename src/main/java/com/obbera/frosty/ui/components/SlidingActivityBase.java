/*
 * Declares what a sliding-menu activity offers: setting the behind view in three ways, reaching
 * its SlidingMenu, and toggling or showing either side.
 */
package com.obbera.frosty.ui.components;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
	
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    
    public void setBehindContentView(int resId);
    
    public void setBehindContentView(View v);
    
	public SlidingMenu getSlidingMenu();

	public void toggle();
	
	public void showAbove();
	
	public void showBehind();
	
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
	
}
