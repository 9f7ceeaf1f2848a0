/*
 * Draws effect overlay bitmaps over an image area, changes them where the user touches, and
 * records each stroke. setBitmapParams gives the image size; onDraw fits it to the view and from
 * that derives the overlay matrix. setEffect, or an empty overlay list, starts BitmapLoaderTask,
 * which decodes one bitmap per image name of the effect and fades them in. A touch inside the
 * image starts an AsyncBitmapEditor on the overlays and appends points, normalized to the overlay
 * size, to a stroke that is stored in mTouches on finger up. The effect, overlays, strokes, image
 * size and flags are static, so they outlive a view instance until clearStatic.
 */
package com.obbera.frosty.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.obbera.frosty.R;
import com.obbera.frosty.data.Effect;
import com.obbera.frosty.utils.AsyncBitmapEditor;
import com.obbera.frosty.utils.Utils;

import java.util.ArrayList;
import java.util.Vector;

public class TouchEditorView extends View {

	/**
	 * Shared by every instance; onPostExecute replaces it, and onDestroy clears it unless
	 * saveState has been called.
	 */
	private static Vector<Bitmap> overlays;
	private static Effect mEffect;
	private static boolean isSavedState = false;
	private static boolean isOverlaysChanged = false;
	/**
	 * One entry per finished stroke, each a list of {x, y} pairs given as fractions of the overlay
	 * width and height.
	 */
	private static ArrayList<ArrayList<float[]>> mTouches;

	private Paint paint;
	private Matrix mainBitmapMatrix, overlaysMatrix;
	private ArrayList<float[]> mCurrTouch = new ArrayList<float[]>();
	/**
	 * Offsets of the fitted image inside the view, set by calculateMainBitmapMatrix; touch
	 * coordinates subtract them before scaling.
	 */
	private int imageLeft, imageTop, lastHeight = -1;
	private int mFingerRadius;

	private static int mainBitmapWidth = -1, mainBitmapHeight = -1;
	/**
	 * Previous touch point in view pixels, or -1 between strokes.
	 */
	private int lastX = -1, lastY = -1;
	private float overlaysWidth, overlaysHeight;
	private boolean needShowInAnimation, needShowOutAnimation,
			needCalculateImageSize;
	private AsyncBitmapEditor mAsyncEditor;
	/**
	 * scaleX and scaleY map overlay pixels to view pixels; touches divide by them to get overlay
	 * pixels.
	 */
	private float scaleX, scaleY, mainBitmapScale;
	private AlphaAnimation blend;
	private final int ANIMATION_DURATION = 1000;

	public TouchEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TouchEditorView(Context context) {
		super(context);
		init();
	}

	public static void clearStatic() {
		isSavedState = false;
		isOverlaysChanged = false;
		mEffect = null;
		overlays = null;
		mTouches = null;
		mainBitmapWidth = -1;
		mainBitmapHeight = -1;
	}

	private void init() {
		mFingerRadius = getContext().getResources().getDimensionPixelSize(
				R.dimen.finger_radius);
		mAsyncEditor = new AsyncBitmapEditor(this);
		// A recreated view keeps the static stroke list; only after clearStatic does it start empty.
		if (mTouches == null)
			mTouches = new ArrayList<ArrayList<float[]>>();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Every touch is consumed because the method returns true, but with no overlays nothing is
		// edited or recorded.
		if (overlays != null && overlays.size() > 0) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// The test is strictly greater than zero, so a touch exactly on the image's left
				// or top edge is skipped.
				if ((ev.getX() - imageLeft) > 0 && (ev.getY() - imageTop) > 0) {
					mAsyncEditor = new AsyncBitmapEditor(this);
					mAsyncEditor.execute(overlays, mFingerRadius,
							(int) ((ev.getX() - imageLeft) / scaleX),
							(int) ((ev.getY() - imageTop) / scaleY),
							mFingerRadius, lastX, lastY);
					isOverlaysChanged = true;
					// touch point relative to the overlay size
					float currTouch[] = {
							((ev.getX() - imageLeft) / scaleX)
									/ overlaysWidth,
							((ev.getY() - imageTop) / scaleY)
									/ overlaysHeight };

					// A new list per down starts a fresh stroke; the previous one was handed to
					// mTouches on up.
					mCurrTouch = new ArrayList<float[]>();
					mCurrTouch.add(currTouch);
				}
				lastX = (int) ev.getX();
				lastY = (int) ev.getY();
				break;

			case MotionEvent.ACTION_UP:
				lastX = -1;
				lastY = -1;

				// A stroke with no point inside the image is not kept.
				if (mCurrTouch.size() > 0 && mTouches != null) {
					mTouches.add(mCurrTouch);
				}
				// The kept stroke is let go, so a down outside the image does not reuse it.
				mCurrTouch = new ArrayList<float[]>();

				break;

			case MotionEvent.ACTION_MOVE:
				if ((ev.getX() - imageLeft) > 0 && (ev.getY() - imageTop) > 0) {
					mAsyncEditor = new AsyncBitmapEditor(this);
					// Unlike down, move passes the previous touch, converted to overlay pixels
					// like the current one, as the last two arguments.
					mAsyncEditor.execute(overlays, mFingerRadius,
							(int) ((ev.getX() - imageLeft) / scaleX),
							(int) ((ev.getY() - imageTop) / scaleY),
							(int) ((lastX - imageLeft) / scaleX),
							(int) ((lastY - imageTop) / scaleY));
					isOverlaysChanged = true;
					// With imageLeft 20, scaleX 0.5 and overlaysWidth 800, a touch at x 220 gives
					// (220-20)/0.5 = 400 overlay pixels and 400/800 = 0.5.
					float currTouch[] = {
							((ev.getX() - imageLeft) / scaleX)
									/ overlaysWidth,
							((ev.getY() - imageTop) / scaleY)
									/ overlaysHeight };
					mCurrTouch.add(currTouch);
				}
				lastX = (int) ev.getX();
				lastY = (int) ev.getY();
				break;
			}
		}
		return true;
	}

	public void onDestroy() {
		if (mAsyncEditor != null) {
			mAsyncEditor.cancel(false);
			mAsyncEditor = null;
		}
		// After saveState the overlays survive so a recreated view can draw them; restoreState
		// clears the flag again.
		if (!isSavedState && overlays != null) {
			overlays.clear();
			overlays = null;
		}
		System.gc();
	}

	public void setBitmapParams(int bmpWidth, int bmpHeight) {
		mainBitmapWidth = bmpWidth;
		mainBitmapHeight = bmpHeight;
		needCalculateImageSize = true;
		invalidate();
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until setBitmapParams supplies a positive size.
		if (mainBitmapWidth > 0 && mainBitmapHeight > 0) {
			if (needCalculateImageSize || mainBitmapMatrix == null
					|| lastHeight != getHeight()) {
				lastHeight = getHeight();
				calculateMainBitmapMatrix();
				needCalculateImageSize = false;
			}

			if (overlays != null) {
				// When both flags are set in the same draw, the fade-out is started before the
				// fade-in.
				if (needShowOutAnimation) {
					needShowOutAnimation = false;
					createAnimationFadeOut(canvas);
				}
				if (needShowInAnimation) {
					needShowInAnimation = false;
					createAnimationFadeIn(canvas);
				}
				for (Bitmap overlay : overlays) {
					if (overlay != null && overlaysMatrix != null) {
						canvas.drawBitmap(overlay, overlaysMatrix, paint);
					}
				}

			}
		}
	}

	private void createAnimationFadeIn(final Canvas canvas) {
		blend = new AlphaAnimation(0, 1f);
		blend.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The AlphaAnimation fades the whole view, so the paint is set to full alpha at
				// the start and the overlays become visible as the view fades in.
				paint.setAlpha(255);
				invalidate();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				invalidate();
			}
		});
		blend.setDuration(ANIMATION_DURATION);
		startAnimation(blend);
	}

	private void createAnimationFadeOut(final Canvas canvas) {
		blend = new AlphaAnimation(1f, 0);
		blend.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only when the fade-out ends are the strokes dropped and the new effect's
				// overlays loaded; the paint stays at alpha 0 until onPostExecute starts the
				// fade-in.
				paint.setAlpha(0);
				mTouches = new ArrayList<ArrayList<float[]>>();
				invalidate();
				initOverlays(mainBitmapScale);
			}

		});
		blend.setDuration(ANIMATION_DURATION);
		startAnimation(blend);
	}

	/**
	 * A first effect loads at once; a later one only sets the fade-out flag, and its load starts
	 * when that animation ends.
	 */
	public void setEffect(Effect effect) {
		if (effect == null) {
		    mEffect = null;
            overlays = null;
            invalidate();
		} else {
			if (mEffect != null) {// if effect was previously setEffect
				needShowOutAnimation = true;
				mEffect = effect;
				invalidate();
			} else {
				mEffect = effect;
				mTouches = new ArrayList<ArrayList<float[]>>();
				initOverlays(mainBitmapScale);
			}
		}
	}

	/**
	 * Reloads the current effect's overlays at the current fit scale and starts an empty stroke
	 * list.
	 */
	public void restoreOverlays() {
		if (mEffect != null) {// if any effect was setup, restore overlays
			initOverlays(mainBitmapScale);
			mTouches = new ArrayList<ArrayList<float[]>>();
		}
	}

	public boolean isChanged() {
		return isOverlaysChanged;
	}

	public ArrayList<ArrayList<float[]>> getTouchesArrayList() {
		return mTouches;
	}

	/**
	 * Finger radius as a fraction of the overlay width, the same unit as the stored points; a
	 * radius of 40 and a width of 800 give 0.05.
	 */
	public float getFingerRadiusCoef() {
		return (float) mFingerRadius / overlaysWidth;
	}

	public Effect getCurrentEffect() {
		return mEffect;
	}

	public void saveState() {
		isSavedState = true;
	}

	public void restoreState() {
		isSavedState = false;
		invalidate();
	}

	private class BitmapLoaderTask extends AsyncTask<Object, Void, Vector<Bitmap>> {

		@Override
		protected Vector<Bitmap> doInBackground(Object... args) {
			// args[0] is the fit scale and args[1] the effect, in the order initOverlays passes
			// them.
			float maxScale = (Float) args[0];
			// Filled here and handed to the UI thread only when complete, so draws and touches never
			// see a list that is still growing; the effect is the one taken when the load was asked.
			Vector<Bitmap> loaded = new Vector<Bitmap>();
			// For a 1000x800 image at scale 0.6, each overlay is requested at 900x720 in landscape
			// (1000*0.6*1.5) and at 600x480 otherwise.
			for (String overlayImageName : ((Effect) args[1]).getImagesMap().keySet()) {
			    // in landscape orientation overlays are loaded 1.5 times larger
                if (getContext().getResources().getDisplayMetrics().widthPixels >
                    getContext().getResources().getDisplayMetrics().heightPixels) {
                    Bitmap src = Utils.decodeSampledBitmapFromAssets(
                            overlayImageName, (int) (mainBitmapWidth * maxScale * 1.5),
                            (int) (mainBitmapHeight * maxScale * 1.5));
                    loaded.add(Utils.resizeBitmap(src,
                            (int) (mainBitmapWidth * maxScale * 1.5),
                            (int) (mainBitmapHeight * maxScale * 1.5)));
                } else {
                    Bitmap src = Utils.decodeSampledBitmapFromAssets(
                            overlayImageName,
                            (int) (mainBitmapWidth * maxScale),
                            (int) (mainBitmapHeight * maxScale));
                    loaded.add(Utils.resizeBitmap(src,
                            (int) (mainBitmapWidth * maxScale),
                            (int) (mainBitmapHeight * maxScale)));
                }
			}
			return loaded;
		}

		@Override
		protected void onPostExecute(Vector<Bitmap> result) {
			// An effect cleared while loading keeps its overlays off the image.
			if (mEffect != null)
				overlays = result;
			calculateOverlaysMatrix();
			paint.setAlpha(0);
			needShowInAnimation = true;
			invalidate();
			super.onPostExecute(result);
		}

	}

	/**
	 * Each call starts its own task, and the list from the last task to finish is the one kept.
	 */
	private void initOverlays(float maxScale) {
		BitmapLoaderTask loaderTask = new BitmapLoaderTask();
		loaderTask.execute(maxScale, mEffect);
	}

	/**
	 * Fits the stored size rather than a bitmap, then rebuilds the overlay matrix so that overlays
	 * and image keep the same offset and size.
	 */
	private void calculateMainBitmapMatrix() {

		mainBitmapMatrix = new Matrix();

		float scaleW = (float) getWidth() / (float) mainBitmapWidth;
		float scaleH = (float) getHeight() / (float) mainBitmapHeight;

		if (scaleW > scaleH) {
			mainBitmapScale = (float) getHeight() / mainBitmapHeight;
		} else {
			mainBitmapScale = (float) getWidth() / mainBitmapWidth;
		}
		mainBitmapMatrix.setScale(mainBitmapScale, mainBitmapScale);
		imageLeft = (int) ((getWidth() - mainBitmapWidth * mainBitmapScale) / 2);
		imageTop = (int) ((getHeight() - mainBitmapHeight * mainBitmapScale) / 2);

		mainBitmapMatrix.postTranslate(imageLeft, imageTop);
		calculateOverlaysMatrix();
	}

	private void calculateOverlaysMatrix() {

		if (mEffect != null) {

			// If there are no overlays yet but the image size is known, a load is started;
			// otherwise the matrix is built from the loaded list.
			if ((overlays == null || overlays.size() == 0)
					&& (mainBitmapWidth > 0 && mainBitmapHeight > 0)) {
				initOverlays(mainBitmapScale);
			} else {
				if (overlays != null && overlays.size() > 0) {

					// The first overlay sets the mapping for all of them. With an image 1000 wide,
					// mainBitmapScale 0.5 and a 1500-wide overlay, scaleX is 500/1500 = 0.333, so
					// the overlay spans the same 500 view pixels as the image.
					scaleX = (float) mainBitmapWidth * mainBitmapScale
							/ (float) overlays.firstElement().getWidth();
					scaleY = (float) mainBitmapHeight * mainBitmapScale
							/ (float) overlays.firstElement().getHeight();
					overlaysMatrix = new Matrix();
					overlaysMatrix.setScale(scaleX, scaleY);
					overlaysMatrix.postTranslate(imageLeft, imageTop);

					overlaysWidth = overlays.firstElement().getWidth();
					overlaysHeight = overlays.firstElement()
							.getHeight();
				}
			}
		}
	}

}
