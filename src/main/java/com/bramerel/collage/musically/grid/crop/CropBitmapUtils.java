package com.bramerel.collage.musically.grid.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes the crop source from a file at a size that fits the screen.
 */
public class CropBitmapUtils {

    /**
     * Decodes directory/fileName with the largest power-of-two sample size that keeps the longer
     * side of the picture at least as long as the longer side of the screen. The sample size and
     * the original height are written to the first element of the two arrays. Returns null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String fileName, String directory, int[] sampleSizeOut, int[] originalHeightOut) {
        File file = new File(directory, fileName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int pictureSide = Math.max(options.outWidth, options.outHeight);

        int sampleSize = 1;
        while (pictureSide / (sampleSize * 2) >= screenSide) {
            sampleSize *= 2;
        }

        sampleSizeOut[0] = sampleSize;
        originalHeightOut[0] = options.outHeight;

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(file, options);
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

}
