package com.obbera.frosty;

import android.app.Application;

import com.obbera.frosty.data.EffectsList;
import com.obbera.frosty.utils.JSONParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps one static handle to the application so code without a Context can reach assets and the
 * shared effects list.
 */
public class FTApplication extends Application {
	private static FTApplication instance; //Class instance
	private static EffectsList mEffectsList;
	public FTApplication() {
	    FTApplication.instance = this; //When this class is created, set the static instance to this instance.
	}
	
	public static FTApplication getInstance() {
		if (instance == null) {
			synchronized (FTApplication.class) {
				if (instance == null) new FTApplication(); //Make sure instance is existent. If not, create it.
			}
		}
	    return instance; //return the instance
	}
	
	/**
	 * Parses effects.json from assets on first call and caches it; on an IOException it stays null
	 * and every later call retries the read.
	 */
	public EffectsList getEffectsList() {
		if(mEffectsList == null) {
			try {
				InputStream inputStream = getAssets().open("effects.json");
				mEffectsList = JSONParser.readEffects(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mEffectsList;
	}
}
