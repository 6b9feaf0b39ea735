/*
 * Draws its image clipped to a circle: onDraw turns the drawable into a bitmap, scales it through
 * a shader matrix so it covers the largest circle inside the padding, and paints only that circle.
 * The static builders make Universal Image Loader options, and displayImage hands a url and those
 * options to the shared ImageLoader, which sets the loaded drawable on this view.
 */
package me.frankly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import me.frankly.R;

/**
 * ImageView that shows its image cropped to the largest centred circle: the image is scaled to
 * cover the circle and what lies outside it is not drawn.
 */
public class CircularImageView extends ImageView {

    /**
     * getOptionsForType: 0 a person's picture (person placeholder); other types show nothing
     * until their image has loaded.
     */
    private static final int TYPE_USER = 0;

    /**
     * Paint and matrix are reused on every draw; only the shader is made anew.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static DisplayImageOptions getOptionsForType(int type) {
        if (type == TYPE_USER) {
            return createOptions(R.drawable.placeholder_profile_person);
        }
        return baseOptions().build();
    }

    /**
     * Image loader options showing placeholderRes while loading, for an empty url and on failure.
     */
    public static DisplayImageOptions createOptions(int placeholderRes) {
        return baseOptions()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
    }

    /**
     * Shared settings: cached in memory and on disk, downsampled by powers of two, decoded as
     * RGB_565, which keeps no alpha.
     */
    private static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public void displayImage(DisplayImageOptions options, String url) {
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no bitmap, or no room inside the padding, ImageView draws normally, without a
        // circle.
        if (bitmap == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 100x60 content area with no padding gives radius 30 and centre (50, 30).
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // Scale so the shorter side of the bitmap spans the circle, and centre it.
        float scale = (2 * radius) / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Example: a 200x100 bitmap with radius 30 gives scale 0.6, so a 120x60 image shifted by
        // (50-60, 30-30) = (-10, 0); the centres meet and the circle shows the middle 60x60.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // Because the shorter side spans the diameter, the circle always lies within the scaled
        // bitmap, so CLAMP's stretched edge pixels are never drawn.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    /**
     * Returns a BitmapDrawable's own bitmap, otherwise renders the drawable into a new ARGB_8888
     * bitmap at its intrinsic size on every call; null when there is no drawable or it has no
     * intrinsic size.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, so they must cover the new bitmap before drawing.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
