package com.obbera.frosty.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Actual drawing operations on the overlay
 *
 */
public class AsyncBitmapEditor extends AsyncTask<Object, Void, Void> {

	/**
	 * Held weakly so a pending task does not keep a detached view alive; the view may be gone by
	 * the time drawing ends.
	 */
	private final WeakReference<View> mOwnerReference;

	public AsyncBitmapEditor(View owner) {
		mOwnerReference = new WeakReference<View>(owner);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/*
	 * first incoming parameter: Vector of all overlay cells
	 * second: Radius of finger
	 * third: Current x move position  on view
	 * fourth: Current y move position  on view
	 * 
	 * fifth: Last x move position  on view
	 * sixth: Last y move position  on view
	 */
	@Override
	protected Void doInBackground(Object... params) {
		// Cells are stored back to front: the last element gets the lowest alpha and each earlier
		// non-null cell gets TRANSPARENCY_STEP more.
		Vector<Bitmap> mVector = new Vector<Bitmap>((Vector<Bitmap>) params[0]);
		int fingerRadius = (Integer) params[1];
		int currX = (Integer) params[2];
		int currY = (Integer) params[3];
		int lastX = (Integer) params[4];
		int lastY = (Integer) params[5];
		int currTransparency;
		// A single cell is cleared fully (alpha FROST). With several, three cells get 172, 182 and
		// 192 from last to first.
		if (mVector.size() == 1)
			currTransparency = Constants.FROST;
		else
			currTransparency = Constants.TRANSPARENCY_FIRST_STEP;

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the overlay scaled by the paint alpha, so a lower alpha erases more of the
		// frost under the finger.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAlpha(currTransparency);

		mPaint.setStrokeWidth(fingerRadius);
		mPaint.setMaskFilter(new BlurMaskFilter(fingerRadius / 5, BlurMaskFilter.Blur.NORMAL));

		// Works on a copy of the cells, taken at once, because the UI thread may clear the shared
		// vector while this runs on a background thread.
		for (int i = mVector.size() - 1; i >= 0; i--) {
			if (mVector.size() > i) {
				Bitmap currOverlay = mVector.elementAt(i);
				if (currOverlay != null) {
					Canvas currCanvas = new Canvas(currOverlay);
					mPaint.setAlpha(currTransparency);
					currCanvas.drawCircle(currX, currY, fingerRadius / 2, mPaint);
					// A non-positive last position means there is no previous point, so only the
					// circle is drawn.
					if (lastX > 0 && lastY > 0) {
						// When the points are within half a radius, the circle already covers the
						// gap, so no joining line is needed.
						if (Utils.getPointsRange(currX, currY, lastX, lastY) > fingerRadius / 2)
							currCanvas.drawLine(currX, currY, lastX, lastY, mPaint);
					}
					currTransparency += Constants.TRANSPARENCY_STEP;
				}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The view is redrawn only if it still exists.
		View owner = mOwnerReference.get();
		if (owner != null) {
			owner.invalidate();
		}		
		super.onPostExecute(result);
	}

}
