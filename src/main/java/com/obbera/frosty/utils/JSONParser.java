/*
 * Turns an effects description read from a stream into an EffectsList. readEffects reads the whole
 * stream into one string, parses it as a JSON object and fills the list's non-paid categories
 * through parseCategory. parseCategory builds one category per array entry, and each effect in it
 * gets a name, a thumbnail path and a map of image keys to booleans. A JSON error inside
 * parseCategory stops parsing but keeps the categories finished so far, while other failures make
 * readEffects return null.
 */
package com.obbera.frosty.utils;

import android.util.Log;

import com.obbera.frosty.data.Effect;
import com.obbera.frosty.data.EffectsCategory;
import com.obbera.frosty.data.EffectsList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parser for the effects list
 * 
 */
public class JSONParser {

	/**
	 * Expected shape: a root object holding category arrays; each category has a name and an
	 * effects array, and each effect has a name, a thumbnail and an images object.
	 */
	private static final String NON_PAID_KEY = "non_paid_categories";
	private static final String PAID_KEY = "paid_categories";
	private static final String NAME_KEY = "name";
	private static final String EFFECTS_KEY = "effects";
	private static final String THUMBNAIL_KEY = "thumbnail";
	private static final String IMAGES_KEY = "images";

	/**
	 * Method for parsing; returns null on any error
	 */
	public static EffectsList readEffects(InputStream is) {
		EffectsList returnList = null;
		try {
			final String inputText = convertStreamToString(is);
			returnList = new EffectsList();
			final JSONObject jsonOfList = new JSONObject(inputText);
			// A missing array key throws here and yields null, while a malformed entry inside the
			// array is caught within parseCategory instead.
			returnList.setNonPaidCategoryList(parseCategory(jsonOfList.getJSONArray(NON_PAID_KEY)));
		} catch (Exception e) {
			returnList = null;
		}
		return returnList;
	}

	/**
	 * Parsing all categories
	 */
	private static ArrayList<EffectsCategory> parseCategory(JSONArray array) {
		ArrayList<EffectsCategory> returnList = new ArrayList<EffectsCategory>();

		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject currentCategory = array.getJSONObject(i);
				EffectsCategory parsedCategory = new EffectsCategory();
				parsedCategory.setCategoryName(currentCategory.getString(NAME_KEY));

				ArrayList<Effect> parsedEffects = new ArrayList<Effect>();
				JSONArray effectsArray = currentCategory.getJSONArray(EFFECTS_KEY);

				for (int j = 0; j < effectsArray.length(); j++) {
					JSONObject currentEffect = effectsArray.getJSONObject(j);
					Effect parsedEffect = new Effect();
					parsedEffect.setName(currentEffect.getString(NAME_KEY));
					parsedEffect.setThumbnailPath(currentEffect.getString(THUMBNAIL_KEY));

					// The TreeMap keeps the image keys sorted, whatever their order in the JSON.
					TreeMap<String, Boolean> paramsMap = new TreeMap<String, Boolean>();
					JSONObject imagesAndAlphaJson = currentEffect.getJSONObject(IMAGES_KEY);

					Iterator<String> keys = imagesAndAlphaJson.keys();
					while (keys.hasNext()) {
						String currentDynamicKey = keys.next();
						paramsMap.put(currentDynamicKey, imagesAndAlphaJson.getBoolean(currentDynamicKey));
					}
					parsedEffect.setImagesMap(paramsMap);

					parsedEffects.add(parsedEffect);
				}
				parsedCategory.setEffects(parsedEffects);

				returnList.add(parsedCategory);
			}
		} catch (JSONException e) {
			Log.d("PSA", "JSONexc" + e);
			e.printStackTrace();
		}
		return returnList;
	}

	/**
	 * Inner method for reading incoming stream
	 */
	private static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// readLine drops the line breaks, so the lines are joined directly; JSON does not depend
		// on whitespace between tokens.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}
}
