/*
 * Wraps one Picasso instance that has an extra tile request handler and installs it as Picasso's
 * global singleton. Ratio requests add RatioTransformation, which sets the bitmap density from
 * ImageDensity. Bitmaps come either synchronously, with get, or asynchronously through a Target.
 * Each asynchronous Target is held in pendingRequests until it finishes, because Picasso keeps
 * only a weak reference to a Target.
 */
package cynelia.com.occasio.loaders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.google.CustomAssetsTileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.MemoryPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicassoImageLoader {
    private static PicassoImageLoader instance;

    private final Picasso picasso;
    private final List<Target> pendingRequests = new ArrayList<>();

    public static synchronized PicassoImageLoader getInstance() {
        if (instance == null) {
            instance = new PicassoImageLoader();
        }

        return instance;
    }

    private PicassoImageLoader () {
        picasso = new Picasso.Builder(BaseOccasioApplication.getContext()).addRequestHandler(new CustomAssetsTileProvider.TileRequestHandler()).build();

        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);

        // setSingletonInstance throws if Picasso's global instance already exists, so this
        // constructor must run before any other code obtains Picasso's default instance.
        Picasso.setSingletonInstance(picasso);
    }

    private RequestCreator createRequest(String url) {
        return picasso.load(url);
    }

    private RequestCreator createRatioRequest(String url, ImageDensity imageDensity) {
        return createRequest(url).transform(new RatioTransformation(imageDensity));
    }

    /**
     * get blocks the calling thread until the image loads. An IOException is logged and null is
     * returned.
     */
    public Bitmap fetchBitmap(String url) {
        try {
            return createRequest(url).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void loadBitmap(String url, ImageDensity imageDensity, final Request.RequestCallback<Bitmap> callback) {
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                // The target is dropped from the list once Picasso reports an outcome, so it can
                // then be collected.
                pendingRequests.remove(this);
                callback.handleFailure();
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingRequests.remove(this);
                callback.handleSuccess(bitmap);
            }
        };

        // The target is added before into so that a strong reference exists for the whole load.
        pendingRequests.add(target);

        createRatioRequest(url, imageDensity).into(target);
    }

    public Bitmap fetchBitmapSync(String url, ImageDensity imageDensity) {
        try {
            // NO_STORE keeps this result out of Picasso's memory cache.
            return createRatioRequest(url, imageDensity).memoryPolicy(MemoryPolicy.NO_STORE).get();
        } catch (IOException e) {
            return null;
        }
    }

    public static class RatioTransformation implements Transformation {
        private final ImageDensity ratio;

        public RatioTransformation(ImageDensity ratio) {
            this.ratio = ratio;
        }

        @Override
        public Bitmap transform(Bitmap source) {

            // The density is changed in place and the same bitmap is returned, which Picasso
            // accepts as no new allocation.
            source.setDensity(this.ratio.getDpi());

            return source;
        }

        @Override
        public String key() {
            // The key includes the dpi so that cached results for different densities are kept
            // apart.
            return "RatioTransformation(" + this.ratio.getDpi() + ")";
        }
    }
}
