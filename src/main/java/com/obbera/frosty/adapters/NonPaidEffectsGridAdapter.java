/*
 * Fills a grid with the effect thumbnails of one non-paid category. The constructor takes that
 * category's effect list from the application's effects list, which is loaded once on first use,
 * and picks a thumbnail size from the screen's physical diagonal. Each getView call then decodes
 * the effect's thumbnail from the app assets into a new square ImageView of that size.
 */
package com.obbera.frosty.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbera.frosty.FTApplication;
import com.obbera.frosty.R;
import com.obbera.frosty.data.Effect;
import com.obbera.frosty.data.EffectsCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NonPaidEffectsGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private int mCategoryIndex;
	private ArrayList<Effect> mEffectsList;
	private int thumbnailWidth = 110;
	private int thumbnailHeight = 110;

	public NonPaidEffectsGridAdapter(int _categoryIndex, Context _context) {
		mCategoryIndex = _categoryIndex;
		mContext = _context;
		// The index must fall inside the non-paid category list or get throws; if the effects file
		// could not be read, getEffectsList returns null and this chain throws.
		mEffectsList = FTApplication.getInstance().getEffectsList().getNonPaidCategoryList().get(mCategoryIndex).getEffects();
		mInflater = LayoutInflater.from(_context);
		estimateScreenSize();
	}

	/**
	 * Diagonal in inches is sqrt((widthPx/xdpi)^2 + (heightPx/ydpi)^2); for example 480x800 pixels
	 * at 240 dpi gives 2 by 3.33 inches, about 3.89, which matches no branch and keeps the default
	 * 110.
	 */
	void estimateScreenSize() {

		double x = mContext.getResources().getDisplayMetrics().widthPixels;
		double y = mContext.getResources().getDisplayMetrics().heightPixels;

		// pixels per inch
		double dx = mContext.getResources().getDisplayMetrics().xdpi;
		double dy = mContext.getResources().getDisplayMetrics().ydpi;

		// physical size
		double screenWidth = x / dx;
		double screenHeight = y / dy;
		double inches = Math.sqrt(screenWidth * screenWidth + screenHeight
				* screenHeight);

		Log.d("", "INCHES " + inches);

		if (inches < 3) {
			thumbnailHeight = 70;
			thumbnailWidth = 70;
		}

		// Exactly 3 inches, or anything from 3.65 to 7 inclusive, hits no branch and keeps 110.
		if (inches > 3 && inches < 3.65) {
			thumbnailHeight = 90;
			thumbnailWidth = 90;
		}

		if (inches > 7) {
			thumbnailHeight = 130;
			thumbnailWidth = 130;
		}
	}
	
	@Override
	public int getCount() {
		return mEffectsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery,options);

		InputStream inputStream = null;
		// If the asset cannot be opened, inputStream stays null and the decode below yields no
		// bitmap, so the cell shows an empty image.
		try {
			inputStream = FTApplication.getInstance().getAssets()
					.open(mEffectsList.get(position).getThumbnailPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap effect = BitmapFactory.decodeStream(inputStream);
		try {
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A new view is inflated on every call instead of reusing convertView, and the thumbnail
		// is decoded again each time the cell is shown.
		ImageView view = (ImageView) mInflater.inflate(
				R.layout.grid_item_effect, null);
		// Both sides use thumbnailWidth, so every cell is square.
		view.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth,
				thumbnailWidth));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageBitmap(effect);

		return view;
	}

}
