/*
 * Rebuilds the edited picture from the source file and writes it to external storage as a JPEG.
 * The photo is decoded as mutable. Each overlay of the effect is then loaded from assets, scaled
 * to the photo's size, faded along every recorded gesture and drawn over the photo. On
 * OutOfMemoryError the whole job restarts with a sample size two larger, so the photo decodes
 * smaller.
 */
package com.obbera.frosty.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import com.obbera.frosty.FTApplication;
import com.obbera.frosty.R;
import com.obbera.frosty.data.Effect;

import java.util.ArrayList;

public class ResultSaver {
	/**
	 * Starts with a sample size of 0, which the decoder treats as 1, so the first attempt decodes
	 * at full size and the retries use 2, 4, 6 and so on.
	 */
	public static String saveResult(Effect eff, String fullBitmapPath, ArrayList<ArrayList<float[]>> pointsOfTouchArray, float fingerRadiusCoef) {
		return saveResult(eff, fullBitmapPath, 0, pointsOfTouchArray, fingerRadiusCoef);
	}

	private static String saveResult(Effect eff, String fullBitmapPath, int inSampleSize, ArrayList<ArrayList<float[]>> pointsOfTouchArray,
			float fingerRadiusCoef) {
		String saveResultPath = null;
		try {
			// Making of the result bitmap
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inMutable = true;
			option.inSampleSize = inSampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(fullBitmapPath, option);
			if (eff != null) {
				Canvas intoCanvas = new Canvas(bitmap);
				int overlayNumber = 0;
				int overlaysCount = eff.getImagesMap().keySet().size();
				int transparency;
				if (eff.getImagesMap().keySet().size() == 1)
					transparency = Constants.FROST;
				else
					transparency = Constants.TRANSPARENCY_FIRST_STEP;
				// Adding of the each overlay into the result bitmap
				for (String overlayPath : eff.getImagesMap().keySet()) {
					overlayNumber++;
					// Drawing of the current overlay over the special field
					Bitmap curOverlayBitmap = Utils.resizeBitmap(Utils.decodeSampledBitmapFromAssets(overlayPath, bitmap.getWidth(),
							bitmap.getHeight()), bitmap.getWidth(), bitmap.getHeight());
					float[] beforePointOfTouch = new float[] { -1f, -1f };
					// Adding all touches into overlay
					for (ArrayList<float[]> curGestureArray : pointsOfTouchArray) {
						for (float[] pointOfTouch : curGestureArray) {
							// Later overlays get a lower alpha. With three overlays the first uses
							// 172 + 2 * 10 = 192, the second 182 and the last 172, matching the
							// editor's steps per cell. A single overlay uses Constants.FROST.
							drawOnOverlay(curOverlayBitmap, pointOfTouch, beforePointOfTouch, fingerRadiusCoef,
									transparency + (overlaysCount - overlayNumber) * Constants.TRANSPARENCY_STEP);
							// A copy is kept because the reset below writes into this array and
							// must not alter the stored touch point.
							beforePointOfTouch = pointOfTouch.clone();
						}
						// Negative coordinates fail the checks in drawOnOverlay, so no line joins
						// one gesture's end to the next one's start.
						beforePointOfTouch[0] = -1f;
						beforePointOfTouch[1] = -1f;
					}
					intoCanvas.drawBitmap(curOverlayBitmap, 0, 0, null);
					curOverlayBitmap.recycle();
					System.gc();
				}
			}
			saveResultPath = Environment.getExternalStorageDirectory() + "/"
					+ FTApplication.getInstance().getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis()
					+ Constants.IMAGE_FILE_TYPE;
			// If the write fails, the path becomes null and no file path is returned.
			if (Utils.saveBitmapOnSDCard(saveResultPath, bitmap)) {
				bitmap.recycle();
				System.gc();
			} else
				saveResultPath = null;
		} catch (OutOfMemoryError er) {
			saveResultPath = saveResult(eff, fullBitmapPath, inSampleSize + 2, pointsOfTouchArray, fingerRadiusCoef);
		}

		return saveResultPath;

	}

	private static void drawOnOverlay(Bitmap mOverlay, float[] pointOfTouch, float[] beforePointOfTouch, float fingerRadiusCoef,
			int intoTransparency) {
		// Touch points and fingerRadiusCoef are fractions of the overlay size. For example, a width
		// of 1000 and a fingerRadiusCoef of 0.05 give a stroke of 50 px.
		int radiusFinger = (int) (mOverlay.getWidth() * fingerRadiusCoef);

		int xMove = (int) (pointOfTouch[0] * mOverlay.getWidth());
		int yMove = (int) (pointOfTouch[1] * mOverlay.getHeight());
		int xStart = (int) (beforePointOfTouch[0] * mOverlay.getWidth());
		int yStart = (int) (beforePointOfTouch[1] * mOverlay.getHeight());

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAlpha(intoTransparency);

		mPaint.setStrokeWidth(radiusFinger);
		mPaint.setMaskFilter(new BlurMaskFilter(radiusFinger / 5f, BlurMaskFilter.Blur.NORMAL));

		if (mOverlay != null) {
			// A point with a coordinate of 0 or less draws nothing. DST_IN scales the overlay's
			// existing pixels by the paint alpha, so strokes fade the overlay instead of painting
			// on it.
			if (xMove > 0 && yMove > 0) {
				Canvas currCanvas = new Canvas(mOverlay);
				mPaint.setAlpha(intoTransparency);
				currCanvas.drawCircle(xMove, yMove, radiusFinger / 2, mPaint);
				if (xStart > 0 && yStart > 0) {
					// The line is added only when the gap exceeds half the stroke width, because
					// beyond that the current circle no longer reaches the previous point.
					if (Utils.getPointsRange(xMove, yMove, xStart, yStart) > radiusFinger / 2)
						currCanvas.drawLine(xMove, yMove, xStart, yStart, mPaint);
				}
			}
		}
	}
}
