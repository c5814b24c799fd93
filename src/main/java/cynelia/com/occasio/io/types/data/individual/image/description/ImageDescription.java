/*
 * Describes an image as one or more ImageSource variants, which differ by display density and
 * optional selected state, plus an optional FocalArea. It is built directly or parsed from JSON
 * under a MediaItem. getImage picks the variant for the current display density and state.
 * loadDrawable fetches that variant's bitmap through PicassoImageLoader and wraps it as a tiled,
 * nine-patch, focal-cropped or plain drawable, and loadIntoView applies the result to an
 * ImageView. When variants carry a selected state and no state is requested, both states are
 * loaded and merged into a StateListDrawable by StateDrawableLoader.
 */
package cynelia.com.occasio.io.types.data.individual.image.description;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ImageView;

import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalArea;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalDrawable;
import cynelia.com.occasio.io.types.data.individual.image.ninepatch.Insets;
import cynelia.com.occasio.io.types.data.individual.image.ninepatch.NinePatchFactory;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.loaders.LoadCallback;
import cynelia.com.occasio.loaders.PicassoImageLoader;
import cynelia.com.occasio.loaders.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDescription {
    /**
     * Null unless built from JSON; only getMediaId reads it.
     */
    private final MediaItem media;
    /**
     * Variants in order; the JSON constructor leaves this null when no usable "images" array is
     * present.
     */
    private final ImageSource[] images;
    private final FocalArea focalArea;

    /**
     * Single-variant form: getImage returns this image for any requested state or display density.
     */
    public ImageDescription(ImageSource image) {
        this.media = null;

        this.images = new ImageSource[1];
        this.images[0] = image;

        this.focalArea = null;
    }

    public ImageDescription(ImageSource images[]) {
        this.media = null;
        this.images = images;
        this.focalArea = null;
    }

    public ImageDescription(ImageSource images[], FocalArea focalArea) {
        this.media = null;
        this.images = images;
        this.focalArea = focalArea;
    }

    /**
     * Parses the "images" array and the optional "focal_area" object in separate try blocks, so a
     * failure in one still keeps what the other produced.
     */
    public ImageDescription(MediaItem media, JSONObject jsonObject) {
        this.media = media;

        ImageSource images[] = null;

        try {
            JSONArray jsonImages = jsonObject.optJSONArray("images");
            // An absent or empty array leaves images null rather than an empty array.
            if (jsonImages != null && jsonImages.length() > 0) {
                images = new ImageSource[jsonImages.length()];
                for (int i = 0; i < jsonImages.length(); i++) {
                    images[i] = ImageSource.parse(media, jsonImages.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Entries parsed before the failing one are kept. With three entries failing at the
            // third, count stops at 2 and a two-element copy is stored; a failure at the first
            // entry leaves null.
            if (images != null) {
                int count = 0;
                while (count < images.length && images[count] != null) {
                    count++;
                }
                images = count > 0 ? Arrays.copyOf(images, count) : null;
            }
        }

        this.images = images;

        FocalArea focalArea = null;
        try {
            // A malformed focal_area is logged and leaves focalArea null, so loadDrawable draws
            // the image without focal cropping.
            if (jsonObject.has("focal_area")) {
                focalArea = new FocalArea(jsonObject.getJSONObject("focal_area"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.focalArea = focalArea;
    }

    public FocalArea getFocalArea() {
        return focalArea;
    }

    public ImageSource[] getImages() {
        return images;
    }

    public String getMediaId() {
        if (media != null) {
            return media.getId();
        }
        return null;
    }

    /**
     * Null images give null, and a single variant is returned whatever the density or state.
     * Otherwise the first variant at the display density whose selected value is == to selected
     * wins, with null selected accepting any. No match throws a RuntimeException instead of
     * returning null.
     */
    public ImageSource getImage(Boolean selected) {
        if (images == null) {
            return null;
        } else if (images.length == 1) {
            return images[0];
        } else {
            for (int i = 0; i < images.length; i++) {
                ImageDensity density = ImageDensity.fromDisplay();
                if (images[i].getDensity() == density) {
                    if (selected == null || selected == images[i].getSelected()) {
                        return images[i];
                    }
                }
            }
        }

        throw new RuntimeException("image not found");
    }

    /**
     * Serializes each variant with ImageSource.toJson, whereas toJson below writes the manifest
     * form of each variant.
     */
    public org.json.JSONArray toJsonArray() throws org.json.JSONException {
        org.json.JSONArray array = new org.json.JSONArray();
        for (int i = 0; i < images.length; i++) {
            array.put(images[i].toJson());
        }
        return array;
    }

    public boolean hasLocalImage() {
        for (int i = 0; i < images.length; i++) {
            if (images[i].isLocal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any variant carries a selected flag, which makes loadDrawable build a state list
     * when no state is requested.
     */
    public boolean hasStateImages() {
        for (ImageSource image : images) {
            if (image.getSelected() != null) {
                return true;
            }
        }
        return false;
    }

    public Request loadDrawable(final Boolean selected, final Resources resources, final Request.RequestCallback<Drawable> callback) {
        // Each state is loaded separately. Passing true and false makes each recursive call skip
        // this branch and load a single variant, which getImage must find or throw.
        if (hasStateImages() && selected == null) {
            StateDrawableLoader loader = new StateDrawableLoader() {
                @Override
                protected void onSuccess(StateListDrawable result) {
                    callback.handleSuccess(result);
                }
                @Override
                protected void onCancelled() {
                    callback.handleCancelled();
                }

                @Override
                protected void onFailure() {
                    callback.handleFailure();
                }
            };
            loadDrawable(true, resources, loader.checkedCallback);
            loadDrawable(false, resources, loader.defaultCallback);
            // The combined loader is handed back as the single Request for both loads.
            return loader;
        }
        final ImageSource source = getImage(selected);

        final FocalArea focalArea = getFocalArea();

        final Request.RequestCallback<Bitmap> innerCallback = new Request.RequestCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The wrapper is chosen by precedence: tile mode first, then nine-patch caps, then
                // focal cropping, else a plain BitmapDrawable. A tiled source with caps therefore
                // never becomes a nine-patch.
                Insets insets = source.getCaps();
                if(source.getMode() == ImageSource.MediaItemImageSource.ScaleMode.Tile) {
                    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    // Only the X axis repeats. loadIntoViewWithCallback checks getTileModeX to
                    // decide whether to use this drawable as a background.
                    drawable.setTileModeX(Shader.TileMode.REPEAT);
                    callback.handleSuccess(drawable);
                } else if (insets != null) {
                    // NinePatchFactory multiplies the caps by this density's multiplier to turn
                    // them into bitmap pixel offsets.
                    NinePatchDrawable patch = NinePatchFactory.create(resources, bitmap, source.getDensity(), insets);
                    callback.handleSuccess(patch);
                } else if (focalArea != null) {
                    Drawable drawable = new FocalDrawable(bitmap, focalArea);
                    callback.handleSuccess(drawable);
                } else {
                    Drawable drawable = new BitmapDrawable(resources, bitmap);
                    callback.handleSuccess(drawable);
                }
            }

            @Override
            protected void onCancelled() {
                callback.handleCancelled();
            }

            @Override
            public void onFailure() {
                callback.handleFailure();
            }
        };

        PicassoImageLoader loader = PicassoImageLoader.getInstance();
        loader.loadBitmap(source.getLocation(), source.getDensity(), innerCallback);
        // The bitmap callback doubles as the Request handle returned to the caller.
        return innerCallback;
    }

    public Request loadIntoView(final Boolean state, final ImageView view) {
        final LoadCallback emptyCallback = new LoadCallback.EmptyLoadCallback();
        return loadIntoViewWithCallback(state, view, emptyCallback);
    }

    public Request loadIntoViewWithCallback(final Boolean state, final ImageView view, final LoadCallback callback) {
        return loadDrawable(state, view.getResources(), new Request.RequestCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (drawable instanceof NinePatchDrawable) {
                    // A nine-patch only stretches to the view's bounds under FIT_XY, so that scale
                    // type is forced; other drawables keep the view's scale type.
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // getTileModeX is null for a BitmapDrawable without tiling. So only drawables
                // built with REPEAT become the background, drawn across the view's bounds;
                // everything else becomes the image content.
                Shader.TileMode regularTiled = null;
                if (drawable instanceof BitmapDrawable) {
                    regularTiled = ((BitmapDrawable) drawable).getTileModeX();
                }
                if(regularTiled != null && regularTiled == Shader.TileMode.REPEAT) {
                    view.setBackground(drawable);
                } else {
                    view.setImageDrawable(drawable);
                }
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
    }

    /**
     * Blocking counterpart of loadDrawable. It returns the chosen variant's raw bitmap without
     * tile, nine-patch or focal wrapping, and throws like getImage when no variant matches.
     */
    public Bitmap loadBitmap(Boolean state) {
        ImageSource source = getImage(state);
        PicassoImageLoader loader = PicassoImageLoader.getInstance();
        return loader.fetchBitmapSync(source.getLocation(), source.getDensity());
    }

    /**
     * Exposes the variants as a map holding one "images" list, each entry converted by
     * ImageSource.toJavaScriptValue.
     */
    public JavaScriptValue toJavaScriptValue() {
        int numImages = images.length;
        List<Object> imageValues = new ArrayList<>();

        for (int i = 0; i < numImages; i++) {
            imageValues.add(this.images[i].toJavaScriptValue());
        }

        Map<Object, Object> json = new HashMap<>();
        json.put("images", JavaScriptValueFactory.create(imageValues));

        return JavaScriptValueFactory.create(json);
    }

    /**
     * JSONException is rethrown unchecked, so callers need no handling. The result holds only an
     * "images" array of manifest-form entries.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray images = new JSONArray();
            for (ImageSource image : this.images) {
                images.put(image.toManifestJson());
            }
            jsonObject.put("images", images);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Joins two single-state loads into one StateListDrawable. Each inner callback stores its
     * drawable and then tries to complete, so the combined result is built in whichever callback
     * arrives second, in either order.
     */
    private static abstract class StateDrawableLoader extends Request.RequestCallback<StateListDrawable> {

        /**
         * Set by the first failure, so a later failure is not reported again and completeIfReady
         * no longer builds a result.
         */
        private boolean finished = false;
        private Drawable checkedDrawable;
        private Drawable defaultDrawable;

        private void failOnce() {
            if (!finished) {
                finished = true;
                handleFailure();
            }
        }

        private void completeIfReady() {
            // Both drawables must be present. The checked entry is added before the wildcard
            // because StateListDrawable uses the first matching entry, and WILD_CARD matches every
            // state.
            if (!finished && checkedDrawable != null && defaultDrawable != null) {
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                drawable.addState(StateSet.WILD_CARD, defaultDrawable);

                handleSuccess(drawable);
            }
        }

        /**
         * Cancellation of either inner load is ignored; only success or failure advances the
         * combined request.
         */
        private final Request.RequestCallback<Drawable> checkedCallback = new Request.RequestCallback<Drawable>() {
            @Override
            protected void onCancelled() {
            }

            @Override
            public void onFailure() {
                failOnce();
            }

            @Override
            public void onSuccess(Drawable result) {
                checkedDrawable = result;

                completeIfReady();
            }
        };

        private final Request.RequestCallback<Drawable> defaultCallback = new Request.RequestCallback<Drawable>() {
            @Override
            protected void onCancelled() {
            }

            @Override
            public void onFailure() {
                failOnce();
            }

            @Override
            public void onSuccess(Drawable result) {
                defaultDrawable = result;

                completeIfReady();
            }
        };
    }
}
