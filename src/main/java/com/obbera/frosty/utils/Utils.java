package com.obbera.frosty.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obbera.frosty.FTApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opening, sizing and saving of images
 *
 */
public class Utils {

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * the requested ones; null when it can't be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight; no pixels are read.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be reset, or the second decode also returns no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The same for an asset of the application.
	 */
	public static Bitmap decodeSampledBitmapFromAssets(String name, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Each decode opens its own stream, since the first pass reads through it.
			decodeAsset(name, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return decodeAsset(name, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decodeAsset(String name, BitmapFactory.Options options) throws IOException {
		InputStream inputStream = FTApplication.getInstance().getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			// Closed even when decoding throws.
			inputStream.close();
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// A 1000x600 image asked for 200x200 gives 2 (500x300). At 4, the 150 px height falls
		// under 200.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * A mutable ARGB_8888 copy of exactly that size, so overlays keep their alpha when drawn into.
	 */
	public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A null source rect stretches the whole image to exactly width x height, so the aspect
		// ratio is not kept. The filter flag smooths the scaling.
		new Canvas(result).drawBitmap(src, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	public static double getPointsRange(int x1, int y1, int x2, int y2) {
		// Straight-line distance; (0,0) to (3,4) gives 5.0.
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * Writes the bitmap as a JPEG, making its folder; true when written.
	 */
	public static boolean saveBitmapOnSDCard(String path, Bitmap bitmap) {
		File file = new File(path);
		// The path needs a parent folder; getParentFile is null for a bare file name.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90. JPEG keeps no alpha, and compress returns false when it fails.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					// A failed close is logged and leaves the returned value as it was.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
