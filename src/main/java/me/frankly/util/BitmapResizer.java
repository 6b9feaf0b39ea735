/*
 * Resizes a bitmap to a target width and height in one of three ways, chosen by the caller's
 * ScaleMode. The input comes back unchanged when it is null, when a target side is not positive,
 * or when its size already matches. centerCrop first runs fitOutside so the image covers the
 * target, then cuts the centred excess; fitXY stretches to the exact size. A failed platform call
 * is logged and falls back: fitOutside to fitXY, centerCrop's crop to fitXY on the unscaled input,
 * and fitXY to returning its input.
 */
package me.frankly.util;

import android.graphics.Bitmap;
import android.util.Log;

public class BitmapResizer {

    private static final String logTag = BitmapResizer.class.getSimpleName();

    public static Bitmap resize(Bitmap bitmap, int width, int height, ScaleMode scaleMode) {
        Bitmap result = bitmap;

        if(bitmap != null && width > 0 && height > 0) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if(bitmapWidth != width || bitmapHeight != height) {
                switch (scaleMode) {
                    case CENTER_CROP: result = centerCrop(bitmap, width,  height); break;
                    case FIT_OUTSIDE: result = fitOutside(bitmap, width, height); break;
                    case FIT_XY: result = fitXY(bitmap, width, height); break;
                }
            }

        }

        return result;
    }

    /**
     * Scales while keeping the aspect ratio. It tries matching the width first; if that leaves the
     * height short, it matches the height instead. For 400x300 into 200x200, the width pass gives
     * 200x150, which is too short, so the result is 266x200 after integer division.
     */
    private static Bitmap fitOutside(Bitmap bitmap, int width, int height) {
        Bitmap result = bitmap;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // one side already matches and the other already exceeds the target: nothing to scale
        if(!((bitmapWidth == width && bitmapHeight > height) || (bitmapWidth > width && bitmapHeight == height))) {
            int scaledWidth = width;
            int scaledHeight = (width * bitmapHeight) / bitmapWidth;

            if(scaledHeight < height) {
                scaledHeight = height;
                scaledWidth = (height * bitmapWidth) / bitmapHeight;
            }

            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Throwable throwable) {
                Log.e(logTag, "fitOutSide()", throwable);

                // scaling failed - try fitting exactly
                bitmap = fitXY(bitmap, width, height);
            }

            result = bitmap;
        }

        return result;
    }

    //after fitOutSide
    private static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        
        // Kept so the crop fallback can stretch from the unscaled source, not from fitOutside's
        // copy.
        Bitmap original = bitmap;
        Bitmap result = null;

        bitmap = fitOutside(bitmap, width, height);

        if(bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Continuing the 266x200 example: cropX is 66, so the crop starts at x 33, is 200
            // wide, and keeps the full height of 200.
            if (bitmapWidth != width || bitmapHeight != height) {
                int cropX = 0;
                int cropY = 0;
                if (bitmapWidth > width) {
                    cropX = bitmapWidth - width;

                    // An odd excess is rounded up for the offset only. For 267 into 200, 34 is cut
                    // from the left and 33 from the right, leaving 200.
                    if(cropX % 2 != 0)
                        cropX++;
                } else if (bitmapHeight > height) {
                    cropY = bitmapHeight - height;

                    if(cropY % 2 != 0)
                        cropY++;
                }

                try {
                    // Only the axis with excess is cut to the target; the other axis keeps the
                    // scaled bitmap's full length.
                    bitmap = Bitmap.createBitmap(bitmap, cropX / 2, cropY / 2, cropX > 0 ? width : bitmapWidth, cropY > 0 ? height : bitmapHeight);
                } catch (Throwable throwable) {
                    Log.e(logTag, "centerCrop()", throwable);

                    bitmap = fitXY(original, width, height);
                }
            }

            result = bitmap;
        }
        
        return result;
    }


    /**
     * Ignores the aspect ratio. On failure the input is returned, so the caller can get back a
     * bitmap of the old size.
     */
    private static Bitmap fitXY(Bitmap bitmap, int width, int height) {
        Bitmap result = bitmap;

        try {
            result = Bitmap.createScaledBitmap(bitmap, width, height, true);

        }  catch (Throwable throwable) {
            Log.e(logTag, "fitXY()", throwable);
        }

        return result;
    }
}
