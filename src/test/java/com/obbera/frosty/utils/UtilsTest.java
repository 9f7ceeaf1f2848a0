/*
 * Writes real PNG files of chosen sizes, decodes them through Utils.decodeSampledBitmapFromFile,
 * and checks the decoded dimensions. The checks show the width and height being divided by the
 * largest power of two that keeps both at or above the requested size. Each file is named by its
 * width alone, so a later image of the same width overwrites an earlier one.
 */
package com.obbera.frosty.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    private static String writePng(int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), width + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect here.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void samplesByLargestPowerOfTwoKeepingRequestedSize() throws Exception {
        // Halving 400x200 once gives exactly 200x100, which still meets the request.
        Bitmap twice = Utils.decodeSampledBitmapFromFile(writePng(400, 200), 200, 100);
        assertEquals(200, twice.getWidth());
        assertEquals(100, twice.getHeight());
        // Halving 800x400 twice gives 200x100; a third halving would fall below the request.
        Bitmap fourTimes = Utils.decodeSampledBitmapFromFile(writePng(800, 400), 200, 100);
        assertEquals(200, fourTimes.getWidth());
        // Less than twice the requested height keeps the full size.
        Bitmap tall = Utils.decodeSampledBitmapFromFile(writePng(400, 199), 200, 100);
        assertEquals(400, tall.getWidth());
    }
}
