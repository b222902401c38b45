/*
 * Renders a recorded Picture into a new bitmap.
 */
package transition;

import android.graphics.Bitmap;
import android.graphics.Picture;

public abstract class PictureUtils {
    /**
     * The bitmap takes the picture's width and height.
     */
    public static Bitmap drawToBitmap(Picture picture) {
        return Bitmap.createBitmap(picture);
    }
}
