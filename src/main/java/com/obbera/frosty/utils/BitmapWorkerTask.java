/*
 * Decodes an image file off the UI thread, downscaled toward a requested size. Back on the UI
 * thread it gives the bitmap to the behind view and its width and height to the editor view. If
 * decoding returns null, it calls only the failure listener.
 */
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
	 * Weak references let the views be collected if they go away before decoding ends, so each one
	 * is checked for null afterwards.
	 */
	private final WeakReference<TouchEditorView> editorViewReference;
	private final WeakReference<TouchBehindView> behindViewReference;
	private FailedBitmapLoadListener mFailListener;
	private String data;

	public BitmapWorkerTask(TouchBehindView behindView, TouchEditorView editorView, FailedBitmapLoadListener listener) {
		editorViewReference = new WeakReference<TouchEditorView>(editorView);
		behindViewReference = new WeakReference<TouchBehindView>(behindView);
		mFailListener = listener;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		// Expects the file path, then the target width and height as Integers.
		data = (String) params[0];
		return Utils.decodeSampledBitmapFromFile(data, (Integer) params[1], (Integer) params[2]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			mFailListener.loadingBitmapIsFailed();
			return;
		}
		if (editorViewReference != null && behindViewReference != null) {
			TouchBehindView behindView = behindViewReference.get();
			if (behindView != null) {
				behindView.setImageBitmap(bitmap);
			}
			TouchEditorView editorView = editorViewReference.get();
			if (editorView != null) {
				editorView.setBitmapParams(bitmap.getWidth(), bitmap.getHeight());
			}
		}

	}

}
