package cynelia.com.occasio.utils;

import android.content.ContentResolver;
import android.net.Uri;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Copies until the input ends. Neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * The app's own file behind a file: URI, or behind a content: URI of the app's file provider
     * (res/xml/file_paths: root "files" is the files folder, "cache" the cache folder); null for
     * any other.
     */
    public static File fileFromUri(Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && uri.getPathSegments().size() > 1
                && uri.getAuthority() != null && uri.getAuthority().startsWith(BaseOccasioApplication.getContext().getPackageName())) {
            String root = uri.getPathSegments().get(0);
            String relative = uri.getPath().substring(root.length() + 2);
            if ("files".equals(root)) return new File(AppStorage.getPermanentFilesDir(), relative);
            if ("cache".equals(root)) return new File(AppStorage.getCacheFilesDir(), relative);
        }
        return null;
    }

    /**
     * Deletes the file behind the URI. Returns false when nothing was deleted.
     */
    public static boolean deleteFile(Uri uri) {
        File file = fileFromUri(uri);
        if (file != null) return file.delete();
        try {
            return BaseOccasioApplication.getContext().getContentResolver().delete(uri, null, null) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
