package cynelia.com.occasio.scream.localization;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;

import java.util.Map;

/**
 * A layer of keyed values (localised strings, configuration values). Text values may hold tokens
 * written {name}, which getData(key, params) fills in.
 */
public interface TokenizedContainer {
    /**
     * Null when the key is not in this layer.
     */
    Type.Data getData(String key);

    /**
     * As getData(key), with each {name} token of a text value replaced by params[name]; tokens
     * without a param are left as written.
     */
    Type.Data getData(String key, Map<String, Text> params);
}
