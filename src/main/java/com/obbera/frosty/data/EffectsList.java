/*
 * Keeps paid and non-paid effect categories in two separate lists, each null until its setter
 * runs. The grid adapter reads one category by index from the non-paid list.
 */
package com.obbera.frosty.data;

import java.util.ArrayList;

public class EffectsList {
	private ArrayList<EffectsCategory> paidEffects;
	private ArrayList<EffectsCategory> nonPaidEffects;
	
	public EffectsList() {}
	
	public void setPaidCategoryList(ArrayList<EffectsCategory> categoryList) {
		paidEffects = categoryList;
	}
	
	public void setNonPaidCategoryList(ArrayList<EffectsCategory> categoryList) {
		nonPaidEffects = categoryList;
	}
	
	public ArrayList<EffectsCategory> getPaidCategoryList() {
		return paidEffects;
	}
	
	public ArrayList<EffectsCategory> getNonPaidCategoryList() {
		return nonPaidEffects;
	}
}
