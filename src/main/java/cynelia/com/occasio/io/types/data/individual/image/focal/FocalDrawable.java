/*
 * Draws a bitmap scaled to fill the canvas, cropping the excess along one axis so that the
 * FocalArea center stays in view where the edges allow. draw delegates to drawFocused, which
 * computes a source rectangle with the canvas's aspect ratio and stretches it over the whole
 * canvas. Alpha and the color filter go through the shared Paint.
 */
package cynelia.com.occasio.io.types.data.individual.image.focal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FocalDrawable extends Drawable {

    private final Bitmap bitmap;
    private final FocalArea focalArea;
    private final Paint paint;

    public FocalDrawable(Bitmap bitmap, FocalArea focalArea) {
        this.bitmap = bitmap;
        this.focalArea = focalArea;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private static void drawFocused(Bitmap bitmap, FocalArea focalArea, Paint paint, Canvas canvas) {
        // The target area is the canvas size, not getBounds.
        int drawWidth = canvas.getWidth();
        int drawHeight = canvas.getHeight();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Comparing the two width/height ratios picks the axis to crop; equal ratios draw the
        // whole bitmap.
        float widthHeightDrawable = (float) width / height * 1;
        float widthHeightView = (float) drawWidth / (drawHeight * 1);

        int cropX = 0;
        int cropY = 0;

        int cropWidth = width;
        int cropHeight = height;

        if (widthHeightDrawable == widthHeightView) {
            //noop
        } else if (widthHeightDrawable > widthHeightView) {
            // The drawable is wider than view. Crop horizontally
            cropHeight = height;
            // Example: a 1000x500 bitmap on a 400x400 canvas is wider, so scale is 400/500 = 0.8
            // and cropWidth is 500. A center X of 0.8 gives 800 - 250 = 550, which is clamped to
            // 1000 - 500 = 500, so source (500,0)-(1000,500) is drawn.
            float scale = drawHeight / (float) cropHeight;
            cropWidth = Math.round(drawWidth / scale);

            // Crop, using focal point
            cropX = Math.round(Math.round(width * focalArea.getCenterX()) - cropWidth / 2);
            // Clamping keeps the crop window inside the bitmap, so a focal point near an edge sits
            // off-center instead of exposing empty space.
            if (cropX < 0) {
                cropX = 0;
            } else if (cropX > width - cropWidth) {
                cropX = width - cropWidth;
            }
        } else {
            // The drawable is taller than view. Crop vertically
            cropWidth = width;
            float scale = drawWidth / (float) cropWidth;
            cropHeight = Math.round(drawHeight / scale);

            // Crop, using focal point
            cropY = Math.round(Math.round(height * focalArea.getCenterY()) - cropHeight / 2);
            if (cropY < 0) {
                cropY = 0;
            } else if (cropY > height - cropHeight) {
                cropY = height - cropHeight;
            }
        }

        canvas.drawBitmap(bitmap,
                new Rect(cropX, cropY, cropX + cropWidth, cropY + cropHeight),
                new Rect(0, 0, drawWidth, drawHeight),
                paint);
    }

    @Override
    public void draw(Canvas canvas) {
        FocalDrawable.drawFocused(bitmap, focalArea, paint, canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // UNKNOWN because transparency depends on the bitmap contents and the paint alpha.
        return PixelFormat.UNKNOWN;
    }
}
