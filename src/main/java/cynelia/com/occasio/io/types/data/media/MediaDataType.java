/*
 * Base for data types identified by a media reference string. It looks up and caches the MediaItem
 * for that reference and passes on change notifications for it. Each instance registers an
 * observer keyed by its reference. On a change, it clears its caches, then fires its own
 * UpdateManager, which callers were added to through loadMediaItem.
 */
package cynelia.com.occasio.io.types.data.media;

import cynelia.com.occasio.data_management.MediaItemIds;
import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.KeySetUpdateManager;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Set;

public abstract class MediaDataType<T extends MediaDataType<T>> implements Type.Data<T, PrimitiveWrapper.String> {

    public final String reference;
    private MediaItem mediaItem;

    private final UpdatingType updatingType = new UpdatingType() {
        private final UpdateManager updateManager = new UpdateManager();

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }
    };

    private final DetailedObserver<Set<String>, String> dataObserver = new DetailedObserver<Set<String>, String>() {
        @Override
        protected void update(Set<String> strings) {
            // The cache is cleared before firing, so listeners that reload see the new data.
            clearCache();
            updatingType.getUpdateManager().fireUpdate();
        }
    };

    protected MediaDataType(String reference) {
        this.reference = reference;
        KeySetUpdateManager.getInstance().addObserverWithCondition(dataObserver, reference);
    }

    @Override
    public int describeContents() {
        return HashUtils.hashOf(this);
    }

    protected MediaItem loadMediaItem(IUpdatables updatables) {
        // The caller is registered on every call, whether or not the item is found. A null lookup
        // is not cached and is tried again on the next call.
        updatables.add(updatingType);
        if(mediaItem == null) {
            mediaItem = MediaItemIds.getMediaItem(reference);
        }
        return mediaItem;
    }

    @Override
    public final PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(reference);
    }

    protected void clearCache() {
        mediaItem = null;
    }
}
