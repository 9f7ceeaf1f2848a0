/*
 * Holds one effect: its name, the asset path of its thumbnail, and a TreeMap from strings to
 * booleans kept in key order. All fields stay null until their setters run after the no-argument
 * constructor.
 */
package com.obbera.frosty.data;

import java.util.TreeMap;

public class Effect {
	private String name;
	private String thumbnailPath;
	private TreeMap<String,Boolean> imagesMap;
	
	public Effect(){}
	
	public void setName (String incomingName) { 
		name = incomingName;
	}
	
	public void setThumbnailPath (String incomingPath) {
		thumbnailPath = incomingPath;
	}
	
	public void setImagesMap (TreeMap<String,Boolean> incomingMap) {
		imagesMap = incomingMap;
	}
	
	public String getName () {
		return name;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	
	
	public TreeMap<String,Boolean> getImagesMap () {
		return imagesMap;
	}
}
