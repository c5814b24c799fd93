/*
 * Describes where one image comes from: a named file inside a media item, a remote URL, or a local
 * Uri. Each subclass answers the same queries, returning null or ImageDensity.None where a
 * property does not apply. Each also serializes itself three ways: compact JSON, manifest JSON and
 * a JavaScript map. parse reads one manifest entry back into either a media item source or a Uri
 * source.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;

import cynelia.com.occasio.io.types.data.individual.image.ninepatch.Insets;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageSource {

	public abstract Uri getUri();
	public abstract MediaItemImageSource.ScaleMode getMode();
	public abstract Insets getCaps();
	public abstract ImageDensity getDensity();
	public abstract Boolean getSelected();
	public abstract JSONObject toJson() throws JSONException;
	public abstract JSONObject toManifestJson() throws JSONException;
	public abstract String getLocation();
	public abstract boolean isLocal();
	public abstract JavaScriptValue toJavaScriptValue();

	public static ImageSource parse(MediaItem mediaItem, JSONObject manifest) {
		// The image key takes precedence and is read as a file name inside the media item, not as
		// a Uri. Only when it is absent is uri tried, and an entry with neither key throws.
		String imageName = manifest.optString("image", null);
		if (imageName != null) {
			final MediaItemImageSource.ScaleMode mode;
			// Any mode other than tile or stretch, including a missing one, becomes Normal.
			switch (manifest.optString("mode")) {
				case "tile":
					mode = MediaItemImageSource.ScaleMode.Tile;
					break;
				case "stretch":
					mode = MediaItemImageSource.ScaleMode.Stretch;
					break;
				default:
					mode = MediaItemImageSource.ScaleMode.Normal;
					break;
			}
			final Insets capInsets;
			if (manifest.has("caps")) {
				capInsets = new Insets(manifest.optJSONObject("caps"));
			} else {
				capInsets = null;
			}
			// A missing ratio defaults to 0, which fromMultiplier turns into ImageDensity.None; a
			// ratio of 2 gives TwoTimes.
			final ImageDensity density = ImageDensity.fromMultiplier(manifest.optInt("ratio", 0));
			// The raw value is cast, so selected stays null when the key is absent and must hold a
			// boolean when present.
			final Boolean selected = (Boolean) manifest.opt("selected");
			return new MediaItemImageSource(mediaItem, imageName, mode, density, selected, capInsets);
		}
		Uri uri = null;
		if (manifest.optString("uri", null) != null) {
			uri = Uri.parse(manifest.optString("uri"));
		}

		if (uri != null) {
			return new UriImageSource(uri);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * A file in a media item, located by name; its Uri and text are resolved through the item each
	 * time they are requested.
	 */
	public static class MediaItemImageSource extends ImageSource {

		public enum ScaleMode {

			Normal,
			Tile,
			Stretch,

		}

		private final MediaItem item;
		private final String name;
		private final ScaleMode mode;
		private final Insets caps;
		private final ImageDensity density;
		private final Boolean selected;

		public MediaItemImageSource(MediaItem item, String name, ScaleMode mode, ImageDensity density, Boolean selected, Insets caps) {
			this.item = item;
			this.name = name;
			this.mode = mode;
			this.density = density;
			this.selected = selected;
			this.caps = caps;
		}

		@Override
		public Uri getUri() {
			return item.getUri(name);
		}

		@Override
		public JSONObject toJson() throws JSONException {
			JSONObject object = new JSONObject();
			object.put("image", name);
			return object;
		}

		@Override
		public JSONObject toManifestJson() throws JSONException {
			// The manifest form adds ratio and selected to the name but writes no mode or caps, so
			// parse gives a reparsed entry Normal mode and no caps.
			JSONObject object = new JSONObject();
			object.put("image", name);
			object.put("ratio", density.getMultiplier());
			object.put("selected", selected);
			return object;
		}

		@Override
		public String getLocation() {
			// Returns the text the media item reads for this name, not a path or Uri.
			return item.readText(name);
		}

		@Override
		public ScaleMode getMode() {
			return mode;
		}

		@Override
		public Insets getCaps() {
			return caps;
		}

		@Override
		public ImageDensity getDensity() {
			return density;
		}

		@Override
		public Boolean getSelected() {
			return selected;
		}

		@Override
		public JavaScriptValue toJavaScriptValue() {
			// Carries only the name, so the JavaScript side sees no mode, density or caps.
			Map<String, JavaScriptValue> map = new HashMap<>();
			map.put("image", JavaScriptValueFactory.create(name));
			return JavaScriptValueFactory.create(map);
		}

        /**
         * @see ImageSource#isLocal()
         */
        @Override
		public boolean isLocal() {
			return false;
		}
	}

	/**
	 * A remote image addressed by URL; it has no Uri, so ImageDataType.reset leaves it unchanged.
	 */
	public static class UrlImageSource extends ImageSource {

		private final String url;

		public UrlImageSource(String url) {
			this.url = url;
		}

		@Override
		public Uri getUri() {
			return null;
		}

		@Override
		public JSONObject toJson() throws JSONException {
			JSONObject object = new JSONObject();
			object.put("url", url);
			return object;
		}

		@Override
		public JSONObject toManifestJson() throws JSONException {
			JSONObject object = new JSONObject();
			object.put("image", url);
			return object;
		}

		@Override
		public String getLocation() {
			return url;
		}

		@Override
		public MediaItemImageSource.ScaleMode getMode() {
			return null;
		}

		@Override
		public Insets getCaps() {
			return null;
		}

		@Override
		public ImageDensity getDensity() {
			return ImageDensity.None;
		}

		@Override
		public Boolean getSelected() {
			return null;
		}

		@Override
		public JavaScriptValue toJavaScriptValue() {
			Map<String, JavaScriptValue> map = new HashMap<>();
			map.put("url", JavaScriptValueFactory.create(url));
			return JavaScriptValueFactory.create(map);
		}

        /**
         * @see ImageSource#isLocal()
         */
        @Override
		public boolean isLocal() {
			return false;
		}
    }

	/**
	 * A local image addressed by Uri, the only source that reports itself as local.
	 */
	public static class UriImageSource extends ImageSource {

		private final Uri uri;

		public UriImageSource(Uri uri) {
			this.uri = uri;
		}

		@Override
		public Uri getUri() {
			return uri;
		}

		@Override
		public JSONObject toJson() throws JSONException {
			JSONObject object = new JSONObject();
			// The compact JSON uses the uri key, which parse reads back, while the JavaScript map
			// below uses image for the same value.
			object.put("uri", uri.toString());
			return object;
		}

		@Override
		public JSONObject toManifestJson() {
			return new JSONObject();
		}

		@Override
		public String getLocation() {
			return uri.toString();
		}

		@Override
		public MediaItemImageSource.ScaleMode getMode() {
			return null;
		}

		@Override
		public Insets getCaps() {
			return null;
		}

		@Override
		public ImageDensity getDensity() {
			return ImageDensity.None;
		}

		@Override
		public Boolean getSelected() {
			return null;
		}

		@Override
		public JavaScriptValue toJavaScriptValue() {
			Map<String, JavaScriptValue> map = new HashMap<>();
			map.put("image", JavaScriptValueFactory.create(uri.toString()));
			return JavaScriptValueFactory.create(map);
		}

        /**
         * @see ImageSource#isLocal()
         */
        @Override
		public boolean isLocal() {
			return true;
		}
	}
}
