package me.frankly.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Avatars in comments, notifications and cards: a picture is shown cropped to the middle circle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularImageViewTest {

    @Test
    public void pictureIsCroppedToACircle() {
        // A wide picture: red in its middle square, blue at the sides.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        new Canvas(picture).drawColor(Color.RED);
        Canvas middle = new Canvas(picture);
        middle.clipRect(0, 0, 50, 100);
        middle.drawColor(Color.BLUE);
        middle = new Canvas(picture);
        middle.clipRect(150, 0, 200, 100);
        middle.drawColor(Color.BLUE);

        CircularImageView view = new CircularImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(picture);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        // The middle square fills the circle; the corners outside it stay empty.
        assertEquals(Color.RED, shown.getPixel(50, 50));
        assertEquals(Color.RED, shown.getPixel(5, 50));
        assertEquals(Color.RED, shown.getPixel(50, 95));
        assertEquals(0, Color.alpha(shown.getPixel(3, 3)));
        assertEquals(0, Color.alpha(shown.getPixel(96, 96)));
    }
}
