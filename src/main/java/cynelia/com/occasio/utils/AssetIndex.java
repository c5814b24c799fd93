/*
 * Reads every line of the bundled "assets.index" asset into memory once and answers exact-match
 * and prefix queries over those lines. getInstance is synchronized, so preload on the serial
 * background executor and a caller on another thread share a single load. On an IOException the
 * stack trace is printed, and the index keeps only the lines read before the failure, which may be
 * none.
 */
package cynelia.com.occasio.utils;

import android.os.AsyncTask;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AssetIndex {

    private static AssetIndex instance;

    /**
     * Lines are kept in file order, including duplicates and empty lines.
     */
    private final List<String> entries = new ArrayList<>();

    private AssetIndex() {
        //Reads every line of the bundled asset index
        InputStream in_s = null;
        Scanner scanner = null;
        try {
            in_s = BaseOccasioApplication.getContext().getAssets().open("assets.index");
            scanner = new Scanner(new BufferedInputStream(in_s));
            while(scanner.hasNextLine()) {
                entries.add(scanner.nextLine());
            }
            scanner.close();
            in_s.close();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes both again, so the stream is also released when reading
            // throws before the closes above.
            if(scanner != null)
                scanner.close();
            if(in_s != null) {
                try {
                    in_s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static synchronized AssetIndex getInstance() {
        if(instance == null) {
            instance = new AssetIndex();
        }
        return instance;
    }

    /**
     * Only warms the singleton off the main thread; the instance it builds is discarded here and
     * returned by later getInstance calls.
     */
    public static void preload() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                AssetIndex.getInstance();
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public boolean contains(String filename) {
        // Exact, case-sensitive match found by a linear scan of all lines.
        return entries.contains(filename);
    }

    /**
     * Finds all entries in the asset index that start with the given prefix.
     * @param prefix some non-null string
     * @return the list of all 0 or more matching assets
     */
    public List<String> findWithPrefix(String prefix) {
        List<String> matches = new ArrayList<>();
        for(String entry : entries) {
            // Matches come back in file order.
            if(entry.startsWith(prefix))
                matches.add(entry);
        }
        return matches;
    }
}
