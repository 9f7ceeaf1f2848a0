package com.obbera.frosty.utils;

/**
 * Interface for listening failed loading of the image
 * 
 */
public interface FailedBitmapLoadListener {
	/**
	 * Called on the UI thread when the image could not be decoded.
	 */
	public void loadingBitmapIsFailed();
}
