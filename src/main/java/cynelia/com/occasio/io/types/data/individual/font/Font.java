/*
 * Holds a font name as text and turns it into an Android Typeface on demand. getTypeface looks up
 * a static cache shared by all Font instances. On a miss, loadTypeface tries the bundled asset
 * files and then a system family of that name. The result goes into the cache for that name.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.BaseText;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The "Font" data type, named by its font name. A font file bundled in the assets as
 * "fonts/<name>.ttf" or ".otf" is used when there is one; otherwise the name is a system family,
 * e.g. "sans-serif-medium" or "serif".
 */
public class Font extends BaseText<Font> {

    public static cynelia.com.occasio.io.types.Creator.Data<Font> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Font>() {

        @Override
        public Font with(JavaScriptValue javaScriptValue) {
            final String name = javaScriptValue.asString();
            // A script value with no string form gives null instead of a Font.
            return name != null ? new Font(name) : null;
        }

        @Override
        public Font withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            if (primitiveWrapper instanceof PrimitiveWrapper.String) {
                return new Font(((PrimitiveWrapper.String) primitiveWrapper).getPrimitive());
            }
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Font createFromParcel(Parcel source) {
            return new Font(source.readString());
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };

    /**
     * The extensions are tried in this order, so when both files exist the .ttf one is used.
     */
    private static final String[] FONT_FILE_EXTENSIONS = {".ttf", ".otf"};

    /**
     * Typefaces already made, by font name; loading a font file is slow.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    public Font(String name) {
        super(name);
    }

    /**
     * Holding the cache's lock while loading means concurrent first calls for one name load it
     * only once, but other names wait meanwhile. A fallback typeface is cached too. So a call made
     * while the assets can't be reached fixes that name to the system family for the rest of the
     * process.
     */
    public Typeface getTypeface() {
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(this.value);
            if (typeface == null) {
                typeface = loadTypeface(this.value);
                sTypefaces.put(this.value, typeface);
            }
            return typeface;
        }
    }

    /**
     * For the name "Title", this tries "fonts/Title.ttf", then "fonts/Title.otf", and then the
     * system family "Title" in normal style.
     */
    private static Typeface loadTypeface(String name) {
        final AssetManager assets = getAssets();
        if (assets != null) {
            for (String extension : FONT_FILE_EXTENSIONS) {
                final String path = "fonts/" + name + extension;
                if (assetExists(assets, path)) {
                    return Typeface.createFromAsset(assets, path);
                }
            }
        }
        return Typeface.create(name, Typeface.NORMAL);
    }

    private static AssetManager getAssets() {
        try {
            // If getting the context throws a RuntimeException, the asset lookup is skipped and
            // only the system family is used.
            return BaseOccasioApplication.getContext().getAssets();
        } catch (RuntimeException notCreated) {
            return null;
        }
    }

    private static boolean assetExists(AssetManager assets, String path) {
        // Opening the file is the existence test. The stream is closed at once, and an IOException
        // means there is no such asset.
        try (InputStream ignored = assets.open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the name; createFromParcel makes a new Font from it.
        dest.writeString(this.getValue());
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0.
        return this.value == null ? 0 : this.value.hashCode();
    }
}
