package com.obbera.frosty.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obbera.frosty.ui.components.TouchBehindView;
import com.obbera.frosty.ui.components.TouchEditorView;

import java.lang.ref.WeakReference;

/**
 * Loading of the image
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {

	/**
	 * Views are held weakly so the decode cannot keep them alive after they are gone.
	 */
	private final WeakReference<TouchEditorView> imageViewReference;
	private final WeakReference<TouchBehindView> behindViewReference;
	private FailedBitmapLoadListener mFailListener;
	private String data;

	public BitmapWorkerTask(TouchBehindView touchBackView, TouchEditorView imageView, FailedBitmapLoadListener listener) {
		imageViewReference = new WeakReference<TouchEditorView>(imageView);
		behindViewReference = new WeakReference<TouchBehindView>(touchBackView);
		mFailListener = listener;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		// The path is kept in a field; params are path, required width and required height.
		data = (String) params[0];
		return Utils.decodeSampledBitmapFromFile(data, (Integer) params[1], (Integer) params[2]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A failed decode goes to the listener and never reaches the views.
		if (bitmap == null) {
			mFailListener.loadingBitmapIsFailed();
			return;
		}
		if (imageViewReference != null && behindViewReference != null) {
			TouchBehindView backImageView = behindViewReference.get();
			if (backImageView != null) {
				// Each view is updated only if it still exists, independently of the other.
				backImageView.setImageBitmap(bitmap);
			}
			TouchEditorView imageView = imageViewReference.get();
			if (imageView != null) {
				imageView.setBitmapParams(bitmap.getWidth(), bitmap.getHeight());
			}
		}

	}

}
