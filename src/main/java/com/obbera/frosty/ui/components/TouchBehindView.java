/*
 * Draws one bitmap at a uniform scale inside the view, with no touch handling. setImageBitmap
 * stores the bitmap and flags a new layout. onDraw rebuilds the matrix when that flag is set, when
 * no matrix exists yet, or when the height has changed since the last rebuild. onDestroy recycles
 * the bitmap, and nothing is drawn until another one is set.
 */
package com.obbera.frosty.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.obbera.frosty.data.Effect;

public class TouchBehindView extends View {

    private float mainBitmapScale;
    private boolean needCalculateImageSize;

    private Matrix mainBitmapMatrix;
    private Bitmap mainBitmap;
    private int imageLeft, imageTop;
    private int lastHeight = -1;

    public TouchBehindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchBehindView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public void setImageBitmap(Bitmap image) {
        mainBitmap = image;
        needCalculateImageSize = true;
        invalidate();
    }

    public void onDestroy() {
        if (mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        System.gc();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mainBitmap != null) {
            if (needCalculateImageSize || mainBitmapMatrix == null
                    || lastHeight != getHeight()) {
                lastHeight = getHeight();
                calculateMainBitmapMatrix();
                needCalculateImageSize = false;
            }
            canvas.drawBitmap(mainBitmap, mainBitmapMatrix, null);
        }
    }

    public void setEffect(Effect effect) {
        // Only a null effect has any result, a redraw; a non-null effect is ignored.
        if (effect == null) {
            invalidate();
        }
    }

    // Fits the bitmap into the view and centers it
    private void calculateMainBitmapMatrix() {
        mainBitmapMatrix = new Matrix();

        float scaleW = (float) getWidth() / (float) mainBitmap.getWidth();
        float scaleH = (float) getHeight() / (float) mainBitmap.getHeight();
        // The smaller ratio is kept so the whole bitmap fits. For a 1000x500 bitmap in a 500x500
        // view, scaleW is 0.5 and scaleH is 1, so the scale is 0.5, the image is 500x250, and
        // imageTop is (500-250)/2 = 125.
        if (scaleW > scaleH) {
            mainBitmapScale = (float) getHeight() / mainBitmap.getHeight();
        } else {
            mainBitmapScale = (float) getWidth() / mainBitmap.getWidth();
        }
        mainBitmapMatrix.setScale(mainBitmapScale, mainBitmapScale);
        imageLeft = (int) ((getWidth() - mainBitmap.getWidth() * mainBitmapScale) / 2);
        imageTop = (int) ((getHeight() - mainBitmap.getHeight() * mainBitmapScale) / 2);

        mainBitmapMatrix.postTranslate(imageLeft, imageTop);

    }

}
