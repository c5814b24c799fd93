package cynelia.com.occasio.io.types.data.individual.image.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;

public class NinePatchFactory {

    /**
     * Insets are in unscaled units and are multiplied by the density multiplier; e.g. a multiplier
     * of 3 and a left inset of 10 start the horizontal stretch region at pixel 30.
     */
    public static NinePatchDrawable create(Resources resources, Bitmap bitmap, ImageDensity density, Insets insets) {
        // minimum size of a stretch region
        int unstretchableSize = scale(density, 1);

        int left = scale(density, insets.getLeft());

        int top = scale(density, insets.getTop());

        int right = bitmap.getWidth() - scale(density, insets.getRight());
        // If the insets leave less than one scaled unit to stretch, the region is forced to
        // exactly that size starting at left, and a warning is logged.
        if (left >= (right - unstretchableSize)) {
            Log.w("NinePatchBitmapFactory", "Nine patch does not define horizontal stretch area");
            right = left + unstretchableSize;
        }

        int bottom = bitmap.getHeight() - scale(density, insets.getBottom());
        if (top >= (bottom - unstretchableSize)) {
            Log.w("NinePatchBitmapFactory", "Nine patch does not define vertical stretch area");
            bottom = top + unstretchableSize;
        }

        byte[] chunk = buildChunk(left, top, right, bottom);

        // An invalid chunk is only logged; the drawable is still built from it.
        if (!NinePatch.isNinePatchChunk(chunk)) {
            Log.w("NinePatchBitmapFactory", "Nine patch bytes not valid");
        }

        // The empty Rect gives the drawable zero padding.
        return new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null);
    }

    private static int scale(ImageDensity density, int value) {
        return value * density.getMultiplier();
    }

    /**
     * Builds a nine patch chunk with one horizontal and one vertical stretch region.
     *
     * @param left   start of the horizontal stretch region, in pixels
     * @param top    start of the vertical stretch region, in pixels
     * @param right  end of the horizontal stretch region, in pixels
     * @param bottom end of the vertical stretch region, in pixels
     * @return the nine patch chunk
     */
    private static byte[] buildChunk(final int left, final int top, final int right, final int bottom) {
        // temporal buffer
        byte buffer[] = new byte[1];
        // create the chunk data buffer
        ByteBuffer data_buffer = ByteBuffer.allocate(12 * 7).order(ByteOrder.nativeOrder());

        // first byte: flag set to 1
        buffer[0] = 0x01;
        // The chunk is 84 bytes: a 32-byte header, four div ints (one start/end pair per axis) and
        // nine color ints, all written in native byte order.
        data_buffer.put(0, buffer[0]);

        // number of horizontal stretch divs
        buffer[0] = 0x02;
        // Two divs per axis form a single stretch region, its start and its end.
        data_buffer.put(1, buffer[0]);
        // number of vertical stretch divs
        buffer[0] = 0x02;
        data_buffer.put(2, buffer[0]);

        // number of color values
        buffer[0] = 0x09;
        // Must match the nine color ints written from offset 48, one for each patch of the 3x3
        // grid.
        data_buffer.put(3, buffer[0]);

        // remaining header values are left at zero
        data_buffer.putInt(4, 0x00);
        data_buffer.putInt(8, 0x00);

        data_buffer.putInt(12, 0x00);
        data_buffer.putInt(16, 0x00);

        data_buffer.putInt(20, 0x00);
        data_buffer.putInt(24, 0x00);

        data_buffer.putInt(28, 0x00);

        // horizontal stretch region
        data_buffer.putInt(32, 0x00 + left);
        data_buffer.putInt(36, 0x00 + right);

        // vertical stretch region
        data_buffer.putInt(40, 0x00 + top);
        data_buffer.putInt(44, 0x00 + bottom);

        // nine color values, one per patch
        data_buffer.putInt(48, 0x01);
        data_buffer.putInt(52, 0x01);
        data_buffer.putInt(56, 0x01);

        data_buffer.putInt(60, 0x01);
        data_buffer.putInt(64, 0x01);
        data_buffer.putInt(68, 0x01);

        data_buffer.putInt(72, 0x01);
        data_buffer.putInt(76, 0x01);
        data_buffer.putInt(80, 0x01);

        return data_buffer.array();
    }
}
