/*
 * Pairs a category name with its list of effects. Each stays null until set, and the getter
 * returns the stored list itself, so changes made through it show in the category.
 */
package com.obbera.frosty.data;

import java.util.ArrayList;

public class EffectsCategory {
	private String categoryName;
	private ArrayList<Effect> effects;
	
	public EffectsCategory(){}
	
	public void setCategoryName (String name) {
		categoryName = name;
	}
	
	public void setEffects (ArrayList<Effect> effectList) {
		effects = effectList;
	}
	
	public String getCategoryName () {
		return categoryName;
	}
	
	public ArrayList<Effect> getEffects () {
		return effects;
	}
}
