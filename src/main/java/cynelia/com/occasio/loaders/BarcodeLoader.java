/*
 * Renders a barcode into a Drawable on a background thread and sets it on an ImageView, reporting
 * through LoadCallback. ZXing's MultiFormatWriter encodes the content at 512×512. Each set module
 * takes the foreground colour and every other pixel becomes transparent. load returns a Request
 * whose cancel cancels the render task. The writer is held by the singleton and shared by all
 * tasks.
 */
package cynelia.com.occasio.loaders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeLoader {
    private static BarcodeLoader instance;

    private final MultiFormatWriter writer = new MultiFormatWriter();

    public static BarcodeLoader getInstance() {
        if (instance == null) {
            instance = new BarcodeLoader();
        }
        return instance;
    }

    public Request load(String content, BarcodeFormat2 format, int foreground, ImageView imageView, final LoadCallback callback) {
        // This callback runs on the main thread from onPostExecute or onCancelled. It sets the
        // drawable and then forwards the outcome to the caller's LoadCallback.
        BarcodeRenderTask task = new BarcodeRenderTask(new Request.RequestCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                imageView.setImageDrawable(drawable);
                callback.onSuccess();
            }

            @Override
            protected void onCancelled() {
                callback.onCancelled();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });

        // The thread pool executor lets several barcodes render at once instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BarcodeRequest(content, format, foreground));

        return new Request() {
            @Override
            public void cancel() {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, and true
                // allows the worker thread to be interrupted.
                task.cancel(true);
            }
        };
    }

    private static class BarcodeRequest {
        private final String content;
        private final BarcodeFormat2 format;
        private final int color;

        private BarcodeRequest(String content, BarcodeFormat2 format, int color) {
            this.content    = content;
            this.format     = format;
            this.color      = color;
        }
    }

    private static class BarcodeRenderTask extends AsyncTask<BarcodeRequest, Void, Drawable> {
        private final Request.RequestCallback<Drawable> callback;

        @Override
        protected Drawable doInBackground(BarcodeRequest... params) {

            try {
                // The width and height are read back from the matrix below instead of being
                // assumed to be 512.
                final BitMatrix result = getInstance().writer.encode(params[0].content, params[0].format.zxingType, 512, 512);

                int width = result.getWidth();
                int height = result.getHeight();
                int[] pixels = new int[width * height];

                int offset;
                for (int y = 0; y < height; y++) {
                    // Pixels are stored row by row, so pixel (x, y) is at y * width + x. For
                    // example, (3, 2) in a 512-wide image is index 1027.
                    offset = y * width;
                    // A value of 0 is fully transparent in ARGB_8888, so the view's background
                    // shows through between the modules.
                    for (int x = 0; x < width; x++) pixels[offset + x] = result.get(x, y) ? params[0].color : 0;
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                Drawable drawable = new BitmapDrawable(bitmap);

                // With filtering off, module edges stay hard when the view scales the bitmap.
                drawable.setFilterBitmap(false);

                return drawable;
            } catch (WriterException e) {
                // An encoding failure returns null, which onPostExecute turns into handleFailure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);

            if (drawable != null) {
                callback.handleSuccess(drawable);
            }
            else {
                callback.handleFailure();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            callback.onCancelled();
        }

        private BarcodeRenderTask(Request.RequestCallback<Drawable> callback) {
            this.callback = callback;
        }
    }

    /**
     * Limits callers to four ZXing formats, each wrapping the type passed to the writer.
     */
    public enum BarcodeFormat2 {
        QR(BarcodeFormat.QR_CODE),
        Aztec(BarcodeFormat.AZTEC),
        Code128 (BarcodeFormat.CODE_128),
        Code39(BarcodeFormat.CODE_39);

        private final BarcodeFormat zxingType;

        BarcodeFormat2(BarcodeFormat zxingType) {
            this.zxingType = zxingType;
        }
    }
}
