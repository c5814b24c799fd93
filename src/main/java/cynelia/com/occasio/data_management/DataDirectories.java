package cynelia.com.occasio.data_management;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.utils.AppStorage;
import cynelia.com.occasio.utils.AssetIndex;
import cynelia.com.occasio.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the data bundle's files live. Paths are absolute, under getRootPath(), a folder in the
 * app's files. An AssetBased directory also reads the packaged assets of the same folder name, so
 * a file is looked for in the files first (media made on the device) and then in the assets.
 */
public abstract class DataDirectories {
    public enum StorageType {
        /**
         * Packaged with the app, under assets/&lt;folder&gt;.
         */
        AssetBased,
        /**
         * Written by the app into its files.
         */
        Storage
    }

    private final StorageType mStorageType;
    private final String mFolder;
    private final String mRootPath;

    protected DataDirectories(StorageType storageType, String folder) {
        this.mStorageType = storageType;
        this.mFolder = folder;
        this.mRootPath = new File(AppStorage.getPermanentFilesDir(), folder).getAbsolutePath();
    }

    public StorageType getStorageType() {
        return mStorageType;
    }

    public String getRootPath() {
        return mRootPath;
    }

    /**
     * The asset path of a path under the root, or null when this directory has no assets or the
     * path lies outside the root.
     */
    public String getAssetPath(String path) {
        if (mStorageType != StorageType.AssetBased) return null;
        if (path.startsWith(mRootPath)) return AppStorage.joinPath(mFolder, path.substring(mRootPath.length()));
        if (!path.startsWith("/")) return AppStorage.joinPath(mFolder, path);
        return null;
    }

    private File getFile(String path) {
        return path.startsWith("/") ? new File(path) : new File(mRootPath, path);
    }

    private static AssetManager getAssets() {
        return BaseOccasioApplication.getContext().getAssets();
    }

    public boolean exists(String path) {
        if (getFile(path).exists()) return true;
        String assetPath = getAssetPath(path);
        if (assetPath == null) return false;
        if (AssetIndex.getInstance().contains(assetPath)) return true;
        InputStream in = AppStorage.openAsset(getAssets(), assetPath);
        if (in == null) return false;
        try {
            in.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    /**
     * The open file, or null when there is none at the path.
     */
    public InputStream open(String path) {
        File file = getFile(path);
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                return null;
            }
        }
        String assetPath = getAssetPath(path);
        return assetPath == null ? null : AppStorage.openAsset(getAssets(), assetPath);
    }

    /**
     * The whole file as text, or null when there is none.
     */
    public String readFile(String path) {
        InputStream in = open(path);
        if (in == null) return null;
        try {
            return StreamUtils.readStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The location of the file as the image loader reads it (its only caller, an image source,
     * hands this to Picasso): the file: URI from getUri.
     */
    public String readText(String path) {
        return getUri(path).toString();
    }

    /**
     * A file: URI of the device file, else of the packaged asset (file:///android_asset/...).
     */
    public Uri getUri(String path) {
        File file = getFile(path);
        String assetPath = getAssetPath(path);
        if (file.exists() || assetPath == null) return Uri.fromFile(file);
        return Uri.parse("file:///android_asset/" + assetPath);
    }

    /**
     * Null when there is no such font file.
     */
    public Typeface getTypeface(String path) {
        File file = getFile(path);
        if (file.exists()) return Typeface.createFromFile(file);
        String assetPath = getAssetPath(path);
        if (assetPath == null || !exists(path)) return null;
        return Typeface.createFromAsset(getAssets(), assetPath);
    }

    /**
     * The data bundle's binaries (media items). Its manifest.json must be readable.
     */
    public static class BinaryDirectory extends DataDirectories {
        private final JSONObject mManifest;

        public BinaryDirectory(StorageType storageType, String folder) throws ManifestUnloadableException {
            super(storageType, folder);
            String manifest = readFile("manifest.json");
            if (manifest == null) throw new ManifestUnloadableException("No manifest.json in " + folder, null);
            try {
                mManifest = new JSONObject(manifest);
            } catch (JSONException e) {
                throw new ManifestUnloadableException("Invalid manifest.json in " + folder, e);
            }
        }

        /**
         * {"media": [ids of the bundled media items]}.
         */
        public JSONObject getManifest() {
            return mManifest;
        }
    }

    /**
     * Static files of the bundle (fonts, web content).
     */
    public static class StaticDirectory extends DataDirectories {
        public StaticDirectory(StorageType storageType, String folder) {
            super(storageType, folder);
        }
    }
}
