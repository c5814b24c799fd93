package cynelia.com.occasio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app: bundled assets and raw resources, and the folders the app writes into
 * (permanent files, cache, images and videos).
 */
public final class AppStorage {
    private static final String TAG = "AppStorage";

    private AppStorage() {
    }

    /**
     * The whole asset as UTF-8 text; null when it cannot be read.
     */
    public static String readAssetFile(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return StreamUtils.readStream(in);
        } catch (IOException e) {
            Log.e(TAG, "asset not read: " + path, e);
            return null;
        }
    }

    /**
     * The whole raw resource as UTF-8 text; null when it cannot be read.
     */
    public static String readRawResource(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            return StreamUtils.readStream(in);
        } catch (IOException e) {
            Log.e(TAG, "raw resource not read: " + id, e);
            return null;
        }
    }

    /**
     * The open asset, or null when there is none at the path.
     */
    public static InputStream openAsset(AssetManager assets, String path) {
        try {
            return assets.open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The whole file as UTF-8 text; null when it cannot be read.
     */
    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtils.readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes (replaces) the file with the text, making its folder first. Returns false on failure.
     */
    public static boolean writeToFile(String data, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) ensureDirectoryExists(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "file not written: " + path, e);
            return false;
        }
    }

    public static boolean ensureDirectoryExists(File directory) {
        return directory.isDirectory() || directory.mkdirs();
    }

    /**
     * Joins two path parts with exactly one "/" between them.
     */
    public static String joinPath(String first, String second) {
        if (first == null || first.isEmpty()) return second;
        if (second == null || second.isEmpty()) return first;
        boolean slashEnd = first.endsWith("/");
        boolean slashStart = second.startsWith("/");
        if (slashEnd && slashStart) return first + second.substring(1);
        if (slashEnd || slashStart) return first + second;
        return first + "/" + second;
    }

    /**
     * Kept until the app is removed.
     */
    public static File getPermanentFilesDir() {
        return BaseOccasioApplication.getContext().getFilesDir();
    }

    /**
     * May be cleared by the system.
     */
    public static File getCacheFilesDir() {
        return BaseOccasioApplication.getContext().getCacheDir();
    }

    /**
     * Where captured media is kept.
     */
    public static File getStorageDirectory() {
        return getPermanentFilesDir();
    }

    public static File getImageParentDirectory() {
        return getPermanentFilesDir();
    }

    public static File getVideoParentDirectory() {
        return getPermanentFilesDir();
    }
}
