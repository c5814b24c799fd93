/*
 * Refers to a stored media item by its reference string and builds the image description lazily
 * from that item's manifest. The description is cached until clearCache drops it. Only the
 * reference crosses parcels and JavaScript, so a restored copy loads its description again on
 * first use.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.model.ApiModel;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class MediaReferenceImage extends MediaDataType
			 implements ImageDataType.Implementation<MediaReferenceImage, PrimitiveWrapper.String> {

	/**
	 * Null until the first successful load. A failed load leaves it null, so the next call tries
	 * again.
	 */
	private ImageDescription description;

	public MediaReferenceImage(final String reference) {
		super(reference);
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		// A bare string, which ImageDataType's CREATOR.with turns back into a MediaReferenceImage.
		return JavaScriptValueFactory.create(reference);
	}

	@Override
	public ImageDescription getDescription(IUpdatables updatables) {
		if (description == null) {
			MediaItem mMediaItem = loadMediaItem(updatables);
			// Both the item and its manifest are required; otherwise the method logs the miss and
			// returns the still-null description.
			if (mMediaItem != null && mMediaItem.getManifest() != null) {
				description = new ImageDescription(mMediaItem, mMediaItem.getManifest());
			} else {
				Log.v("MediaReferenceImage", "mMediaItem == null - " + reference + " = " + ((mMediaItem != null) ? mMediaItem.toString() : "null"));
			}
		}
		return description;
	}

	@Override
	protected void clearCache() {
		super.clearCache();
		// Dropping the cache makes the next getDescription reload from the media item.
		description = null;
	}

    /**
     * Method to compare one image to another.
     *
     * @param other Image to compare to.
     */
    @Override
    public boolean isSameAs(MediaReferenceImage other) {
		// Two null references count as the same, but a null other never does.
		if (other != null && ((reference == null && other.reference == null) ||
				(reference != null && reference.equals(other.reference)))) {
			return true;
        }
        return false;
    }

	/**
	 * Method to compare one image to another.
	 *
	 * @param other Image to compare to.
	 */
	@Override
	public boolean isEqualTo(Type.Any other) {
		// The cast assumes the other value is a MediaReferenceImage; a value of another type
		// throws ClassCastException.
		return isSameAs((MediaReferenceImage) other);
	}

	@Override
	public ApiModel getRemoteInfo() {
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the reference is parceled; the cached description is rebuilt after unparceling.
		dest.writeString(reference);
	}

	public final static Parcelable.Creator<MediaReferenceImage> CREATOR = new cynelia.com.occasio.io.types.Creator<MediaReferenceImage>() {

		@Override
		public MediaReferenceImage createFromParcel(Parcel source) {
			return new MediaReferenceImage(source.readString());
		}

		@Override
		public MediaReferenceImage[] newArray(int size) {
			return new MediaReferenceImage[size];
		}

	};

}
