package cynelia.com.occasio.data_management;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.AppStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Media items of the data bundle by id. An item is the folder media/&lt;id&gt; of the binary
 * directory; it exists when the bundle's manifest lists it or the folder was made on the device.
 */
public final class MediaItemIds {
    private static final Map<String, MediaItem> sItems = new HashMap<>();
    private static DataDirectories sDataDirectories;

    private MediaItemIds() {
    }

    /**
     * The app's binary directory, made once.
     */
    public static synchronized DataDirectories getDataDirectories() {
        if (sDataDirectories == null) {
            try {
                sDataDirectories = BaseOccasioApplication.getContext().getBinaryDirectory();
            } catch (ManifestUnloadableException e) {
                throw new IllegalStateException(e);
            }
        }
        return sDataDirectories;
    }

    private static String getFolderPath(DataDirectories directories, String id) {
        return AppStorage.joinPath(AppStorage.joinPath(directories.getRootPath(), "media"), id);
    }

    /**
     * Null when there is no item with the id.
     */
    public static synchronized MediaItem getMediaItem(String id) {
        if (id == null) return null;
        MediaItem item = sItems.get(id);
        if (item != null) return item;
        DataDirectories directories = getDataDirectories();
        String folderPath = getFolderPath(directories, id);
        boolean listed = false;
        if (directories instanceof DataDirectories.BinaryDirectory) {
            JSONArray media = ((DataDirectories.BinaryDirectory) directories).getManifest().optJSONArray("media");
            for (int i = 0; media != null && i < media.length(); i++) {
                if (id.equals(media.optString(i))) listed = true;
            }
        }
        if (!listed && !new File(folderPath).isDirectory()) return null;
        item = new MediaItem(folderPath, id, directories);
        sItems.put(id, item);
        return item;
    }

    public static MediaItem fromId(String id) {
        return getMediaItem(id);
    }

    /**
     * The packaged asset of a file of an item, "&lt;id&gt;/&lt;file path&gt;"; null when there is
     * none.
     */
    public static File find(String idAndPath) {
        DataDirectories directories = getDataDirectories();
        String path = AppStorage.joinPath(AppStorage.joinPath(directories.getRootPath(), "media"), idAndPath);
        String assetPath = directories.getAssetPath(path);
        return assetPath != null && directories.exists(path) ? new File(assetPath) : null;
    }
}
