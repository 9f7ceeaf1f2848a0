package com.obbera.frosty.utils;

/**
 * Includes all constants
 *
 */
public class Constants {

	public class IntentKeys {
		public static final String BITMAP_PATH = "Bitmap pass";
	}

	/*
	 * Start value of  transparency
	 */
	public static final int TRANSPARENCY_FIRST_STEP = 172;

	/*
	 * Number for calculating transparency of editing layer
	 */
	public static final int TRANSPARENCY_STEP = 10;
	public static final String IMAGE_FILE_TYPE = ".jpg";
	/*
	 * Default transparency
	 */
	public static final int FROST = 0;
}
