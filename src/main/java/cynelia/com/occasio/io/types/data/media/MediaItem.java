/*
 * Gives access to files in one media folder of a DataDirectories store, resolving each file name
 * against the folder path. One constructor opens an existing item and reads its manifest.json at
 * once. The no-argument constructor creates an empty folder under the store's media directory,
 * named by a random UUID, with no manifest.
 */
package cynelia.com.occasio.io.types.data.media;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import cynelia.com.occasio.data_management.DataDirectories;
import cynelia.com.occasio.data_management.MediaItemIds;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.AppStorage;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem {
    private final String folderPath;
    private final String mediaId;
    private final DataDirectories dataStore;
    private final ManifestHolder manifest;

    /**
     * Holds the manifest JSON, which may be null, so the outer field can stay final in both
     * constructors.
     */
    private static class ManifestHolder {
        private final JSONObject manifestJson;

        private ManifestHolder(JSONObject manifestJson) {
            this.manifestJson = manifestJson;
        }
    }

    public MediaItem(String folderPath,
                     String mediaId,
                     DataDirectories dataStore) {
        this.folderPath = folderPath;
        this.mediaId = mediaId;
        this.dataStore = dataStore;
        // Read eagerly: when the file is missing or invalid, the holder keeps null, and
        // getManifest returns null.
        this.manifest = new ManifestHolder(loadJson("manifest.json"));
    }

    /**
     * Returns null when the file can't be read or doesn't parse, after logging a breadcrumb with
     * the path, plus the contents when parsing failed.
     */
    public JSONObject loadJson(String fileName) {
        String jsonString = dataStore.readFile(AppStorage.joinPath(folderPath, fileName));
        if (jsonString != null) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.leaveBreadcrumb("MediaItem | jsonString is invalid json", new HashMap<String, String>() {{
                    put("file", AppStorage.joinPath(folderPath, fileName));
                    put("contents", jsonString);
                }});
            }
        } else {
            Logger.leaveBreadcrumb("MediaItem | jsonString is null for file: " + AppStorage.joinPath(folderPath, fileName));
        }

        return null;
    }

    public String readText(String fileName) {
        return dataStore.readText(AppStorage.joinPath(folderPath, fileName));
    }

    public Uri getUri(String fileName) {
        return dataStore.getUri(AppStorage.joinPath(folderPath, fileName));
    }

    public Typeface getTypeface(String fileName) {
        return dataStore.getTypeface(AppStorage.joinPath(folderPath, fileName));
    }

    public String getId() { return mediaId; }

    public JSONObject getManifest() { return manifest.manifestJson; }

    public MediaItem() {
        this.mediaId = UUID.randomUUID().toString();
        this.dataStore = MediaItemIds.getDataDirectories();
        String mediaPath = AppStorage.joinPath(dataStore.getRootPath(), "media");
        // The folder is the store root, then media, then the new UUID.
        folderPath = AppStorage.joinPath(mediaPath, mediaId);
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // A failed mkdirs is only logged, and construction still completes with this path.
            if(folder.mkdirs() == false) Log.d("MediaItem", "unable to make user folder: " + folderPath);
        }
        // A new item has no manifest yet, so getManifest returns null.
        manifest = new ManifestHolder(null);
    }

    public DataDirectories getDataStore() { return dataStore; }

    public String getFolderPath() { return folderPath; }
}
