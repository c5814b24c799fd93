/*
 * Wraps one of two image implementations, an in-memory embedded image or a reference to a stored
 * media item, and forwards description, JavaScript, primitive and remote queries to whichever one
 * it holds. CREATOR builds the wrapper from a JavaScript value, where a string means a reference
 * and a map means an embedded image. It can also build it from a stored string primitive, where a
 * UUID means a reference and any other text is parsed as embedded JSON. reset converts an embedded
 * image with local files into a media reference, and it is the only place, besides the
 * constructor, where the held implementation changes.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.model.ApiModel;
import cynelia.com.occasio.api.retrofit.model.ApiSerializable;
import cynelia.com.occasio.io.types.CastUtils;
import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.Nameable;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.utils.AppStorage;
import cynelia.com.occasio.utils.FileUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.io.File;
import java.util.UUID;

import common.parcel.util.ParcelHelper;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDataType<T extends ImageDataType.Implementation<T, PrimitiveWrapper>, PrimitiveWrapper extends cynelia.com.occasio.io.types.PrimitiveWrapper>
			  implements Type.Data<ImageDataType<T, PrimitiveWrapper>, PrimitiveWrapper>
			 , Nameable
			 , ApiSerializable {

	/**
	 * Not final: reset swaps it from an EmbeddedImage to a MediaReferenceImage.
	 */
	private T implementation;

	public ImageDataType(T implementation) {
		this.implementation = implementation;
	}

    /**
     * @see Nameable#getName()
     */
    @Override
	public String getName() {
		// The name is the media id of the implementation's description.
		return getDescription(NullUpdatables.INSTANCE).getMediaId();
	}

    /**
     * @see Type.Data#createJavaScriptValue()
     */
    @Override
	public JavaScriptValue createJavaScriptValue() {
		return implementation.createJavaScriptValue();
	}

    /**
     * @return Image description.
     */
    public ImageDescription getDescription(IUpdatables updatables) {
		return implementation.getDescription(updatables);
    }

	/**
	 * Applies only to an embedded image whose description has a local image. Local uri files are
	 * moved into a new media item folder and a manifest is written there. The implementation then
	 * becomes a reference to that media item. Any other case returns unchanged.
	 */
	@Override
	public void reset() {
		if (implementation instanceof EmbeddedImage) {
			ImageDescription currentDescription = implementation.getDescription(NullUpdatables.INSTANCE);
			// Returns early when no image is local. After one conversion the implementation is no
			// longer an EmbeddedImage, so calling reset again does nothing.
			if (!currentDescription.hasLocalImage()) {
				return;
			}

			final Context appContext = BaseOccasioApplication.getContext();
			final ContentResolver contentResolver = appContext.getContentResolver();

			// A single media item receives every converted file and the manifest, so all local
			// images of this description end up together.
			final MediaItem mediaItem = new MediaItem();
			final JSONObject manifestData = new JSONObject();

			final ImageSource[] oldImages = currentDescription.getImages();
			// Same length and order as the old array, so each index still refers to the same
			// image.
			final ImageSource[] newImages = new ImageSource[oldImages.length];

			for (int index = 0; index < oldImages.length; index++) {
				if (oldImages[index] instanceof ImageSource.UriImageSource) {
					// The file name comes from the index and the extension of the content's MIME
					// type; for example, the third source with image/png becomes image-2.png.
					final String mimeType = contentResolver.getType(oldImages[index].getUri());
					final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					final String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);

					final ImageSource.MediaItemImageSource imageSrc = new ImageSource.MediaItemImageSource(mediaItem,
							"image-" + index + "." + extension,
						ImageSource.MediaItemImageSource.ScaleMode.Normal,
						ImageDensity.None,
						null,
						null);
					newImages[index] = imageSrc;

					try {
						final File oldFile = FileUtils.fileFromUri(oldImages[index].getUri());
						final File destFile = FileUtils.fileFromUri(imageSrc.getUri());
						// A failed rename is only logged. The new source still points at the
						// destination, and the loop goes on to the next image.
						if (!oldFile.renameTo(destFile)) {
							Logger.logErrorWithTag("ImageDataType", "Failed to move file saving media bundle for uri: " + oldImages[index].getUri());
						}
					} catch (SecurityException exception) {
						Logger.logErrorWithTag("ImageDataType", "SecurityException saving media bundle for uri: " + oldImages[index].getUri());
					} catch (NullPointerException exception) {
						// A null old or destination file leads to a NullPointerException, which is
						// logged like the other failures before the loop continues.
						Logger.logErrorWithTag("ImageDataType", "NullPointerException (for destination) saving media bundle for uri: " + oldImages[index].getUri());
					}
				} else {
					// URL and media item sources are kept unchanged.
					newImages[index] = oldImages[index];
				}
			}

			// The manifest holds only an images array built from the new sources.
			final ImageDescription description = new ImageDescription(newImages);
			try {
				manifestData.put("images", description.toJsonArray());
				AppStorage.writeToFile(manifestData.toString(), mediaItem.getFolderPath() + "/manifest.json");
			} catch (JSONException exception) {
				// A failed manifest write is logged, yet the implementation is still switched to
				// the reference below.
				Logger.logErrorWithTag("ImageDataType", "JSONException writing manifest.json");
			}
			// The unchecked cast assumes T accepts a MediaReferenceImage. From here on,
			// descriptions are built from the media item's manifest instead of the in-memory
			// description.
			implementation = (T) new MediaReferenceImage(mediaItem.getId());
		}
	}

    /**
     * Method to compare one image to another.
     *
     * @param dataType Image to compare to.
     */
    @Override
    public boolean isEqualTo(ImageDataType<T, PrimitiveWrapper> dataType) {
		// The isInstance check stops an implementation of another type from reaching isSameAs,
		// whose parameter is the implementation's own type; for example, an embedded image
		// compared with a media reference gives false before isSameAs runs.
		return dataType != null && implementation.getClass().isInstance(dataType.implementation)
				&& implementation.isSameAs(dataType.implementation);
	}

	@Override
	public PrimitiveWrapper getPrimitiveWrapper() {
		return implementation.getPrimitiveWrapper();
	}

	@Override
	public ApiModel getRemoteInfo() {
		return implementation.getRemoteInfo();
	}

	@Override
	public int describeContents() {
		return HashUtils.hashOf(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the implementation is written; createFromParcel rebuilds the wrapper around it.
		ParcelHelper.writeParcelable(dest, flags, implementation);
	}

	@SuppressWarnings("unchecked")
	public static final cynelia.com.occasio.io.types.Creator.Data<ImageDataType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<ImageDataType>() {

		@Override
		public ImageDataType createFromParcel(Parcel source) {
			return new ImageDataType(ParcelHelper.readParcelable(source, Implementation.class));
		}

		@Override
		public ImageDataType[] newArray(int size) {
			return new ImageDataType[size];
		}

		@Override
		@SneakyThrows
		public ImageDataType with(JavaScriptValue coreValue) {
			// A string is taken as a media reference id and a map as an embedded image
			// description; any other kind of value yields null.
			if (coreValue.isString()) {
				return new ImageDataType(new MediaReferenceImage(coreValue.asString()));
			} else if (coreValue.isMap()) {
				try {
					return new ImageDataType(new EmbeddedImage(coreValue));
				} catch (CorruptPrimitive exception) {
					// CorruptPrimitive from the embedded parse is rethrown as InvalidPrimitive.
					throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive(exception);
				}
			} else {
				return null;
			}
		}

		@Override
		@SneakyThrows
		public ImageDataType withPrimitive(cynelia.com.occasio.io.types.PrimitiveWrapper primitiveWrapper) {
			if (!(primitiveWrapper instanceof cynelia.com.occasio.io.types.PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}

			final String primitive = ((cynelia.com.occasio.io.types.PrimitiveWrapper.String) primitiveWrapper).getPrimitive();
			try {
				// A string that parses as a UUID becomes a media reference. Any failure in this
				// block, including a JSON object failing the UUID parse, falls through to the
				// embedded parse below.
				UUID.fromString(primitive);
				return new ImageDataType(new MediaReferenceImage(primitive));
			} catch (Exception exception) {
				try {
					final JSONObject loadedObject = new JSONObject(primitive);
					return new ImageDataType(new EmbeddedImage(loadedObject));
				} catch (JSONException exception2) {
					exception2.printStackTrace();
				}
			}

			return null;
		}

		@Override
		public ImageDataType cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
			return CastUtils.passThrough(this, any, scope, updatables);
		}
	};

    /**
     * Implementation object for image generations.
     *
     * @param <T> Parameterized variant of this interface.
     */
    public interface Implementation<T extends Implementation<T, PrimitiveWrapper>, PrimitiveWrapper extends cynelia.com.occasio.io.types.PrimitiveWrapper>
				extends Parcelable {

        /**
         * @see Type.Data#createJavaScriptValue()
         */
        JavaScriptValue createJavaScriptValue();

        /**
         * @return Image description.
         */
        ImageDescription getDescription(IUpdatables updatables);

        /**
         * @return Primitive wrapper.
         */
        PrimitiveWrapper getPrimitiveWrapper();

        /**
         * @see ApiSerializable#getRemoteInfo()
         */
        ApiModel getRemoteInfo();

        /**
         * @see Type.Any#isEqualTo(Type.Any)
         */
        boolean isSameAs(T dataType);
    }
}
