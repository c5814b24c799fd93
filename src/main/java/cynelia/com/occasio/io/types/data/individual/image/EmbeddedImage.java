/*
 * Holds an image description built directly from data rather than loaded from a stored media item,
 * and converts it to and from JSON, JavaScript values and parcels. The JSON constructor accepts
 * several image sources and an optional focal area. The JavaScript constructor keeps only one
 * source, and the Uri constructor wraps a single local source. The parcel form is a JSON string
 * that CREATOR passes back to the JSON constructor, so the keys written in writeToParcel must
 * match the keys that constructor reads.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.api.retrofit.model.ApiModel;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalArea;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbeddedImage implements ImageDataType.Implementation<EmbeddedImage, PrimitiveWrapper.String> {

	/**
	 * Set once by whichever constructor runs; every getter and serializer reads from it.
	 */
	private final ImageDescription description;

	@Override
	public final PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(description.toJson().toString());
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		// getDescription here ignores its argument, so passing the null updatables changes
		// nothing.
		return getDescription(NullUpdatables.INSTANCE).toJavaScriptValue();
	}

    /**
     * Gets the image description.
     *
     * @param updatables Updatables.
     * @return Instance of the image description.
     */
    @Override
	public ImageDescription getDescription(IUpdatables updatables) {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the form the JSON constructor reads: "url" for a url, "image" for a uri.
		final JSONArray images = new JSONArray();
		try {
			// A description with no images is written as an empty array, which the JSON
			// constructor reads back as null images.
			if (description.getImages() != null) {
				for (ImageSource image : description.getImages()) {
					images.put(image instanceof ImageSource.UrlImageSource
							? new JSONObject().put("url", image.getLocation())
							: new JSONObject().put("image", String.valueOf(image.getUri())));
				}
			}
			dest.writeString(new JSONObject().put("images", images).toString());
		} catch (JSONException exception) {
			// writeToParcel declares no checked exceptions, so a JSONException is rethrown
			// unchecked.
			throw new RuntimeException(exception);
		}
	}

	public EmbeddedImage(JSONObject json) throws CorruptPrimitive, JSONException {
		final ImageSource[] images;
		final FocalArea focalArea;
		JSONArray imagesArray = json.optJSONArray("images");
		// A missing array and an empty array both give null images rather than an empty array.
		if (imagesArray != null && imagesArray.length() > 0) {
			int imagesCount = imagesArray.length();
			images = new ImageSource[imagesCount];
			for (int i = 0; i < imagesCount; i++) {
				JSONObject image = imagesArray.getJSONObject(i);
				if (image.has("url")) {
					images[i] = new ImageSource.UrlImageSource(image.optString("url"));
				} else if (image.has("image")) {
					images[i] = new ImageSource.UriImageSource(Uri.parse(image.optString("image")));
				} else {
					// An entry with neither key rejects the whole object, even when the other
					// entries are valid.
					throw new CorruptPrimitive();
				}
			}
		} else {
			images = null;
		}
		if (json.has("focal_area")) {
			FocalArea focalAreaTemp = null;
			try {
				// A focal_area that is not an object or fails to parse is logged and dropped, and
				// the image still loads with a null focal area.
				focalAreaTemp = new FocalArea(json.getJSONObject("focal_area"));
			} catch (JSONException exception) {
				exception.printStackTrace();
			}
			focalArea = focalAreaTemp;
		} else {
			focalArea = null;
		}
		description = new ImageDescription(images, focalArea);
	}

	public EmbeddedImage(JavaScriptValue coreValue) throws CorruptPrimitive {
		Map<String, JavaScriptValue> coreScope = coreValue.asMap();
		final JavaScriptValue[] imagesArray = JavaScriptUtils.getArray(coreScope, "images");
		// The JavaScript form must carry at least one image; unlike the JSON form, an empty list
		// is an error here.
		if (imagesArray == null || imagesArray.length == 0) {
			throw new CorruptPrimitive();
		}

		// Only the first entry is used; further entries are ignored, and no focal area is read
		// from this form.
		Map<String, JavaScriptValue> imageScope = imagesArray[0].asMap();
		if (imageScope == null) {
			throw new CorruptPrimitive();
		}

		if (imageScope.containsKey("url")) {
			description = new ImageDescription(new ImageSource.UrlImageSource(JavaScriptUtils.getString(imageScope, "url")));
		} else if (imageScope.containsKey("image")) {
			description = new ImageDescription(new ImageSource.UriImageSource(Uri.parse(JavaScriptUtils.getString(imageScope, "image"))));
		} else {
			throw new CorruptPrimitive();
		}
	}

	public EmbeddedImage(final Uri locator) {
		description = new ImageDescription(new ImageSource.UriImageSource(locator));
	}

	@Override
	public boolean isSameAs(EmbeddedImage embeddedImage) {
		// Returns false for any argument, so ImageDataType.isEqualTo never reports two embedded
		// images as equal.
		return false;
	}

	@Override
	public ApiModel getRemoteInfo() {
		return null;
	}

	public final static Parcelable.Creator<EmbeddedImage> CREATOR = new cynelia.com.occasio.io.types.Creator<EmbeddedImage>() {

		@Override
		public EmbeddedImage createFromParcel(Parcel source) {
			try {
				// Any failure, including CorruptPrimitive or unparsable JSON, surfaces as
				// BadParcelableException.
				return new EmbeddedImage(new JSONObject(source.readString()));
			} catch (Exception exception) {
				throw new BadParcelableException(exception);
			}
		}

		@Override
		public EmbeddedImage[] newArray(int size) {
			return new EmbeddedImage[size];
		}
	};

}
