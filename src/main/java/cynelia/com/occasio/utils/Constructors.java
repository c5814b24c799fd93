/*
 * Static helpers that call construct on each given Factory and collect the results. Results go
 * either into a list, in the collection's iteration order, or into a new HashMap that uses the
 * same keys as the source map.
 */
package cynelia.com.occasio.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Constructors {

    public static <O> List<O> constructAll(Collection<? extends Factory<O>> constructors) {
        List<O> objects = new ArrayList<>(constructors.size());
        for(Factory<O> constructor : constructors) {
            objects.add(constructor.construct());
        }
        return objects;
    }

    public static <K, O> Map<K, O> constructMap(Map<K, ? extends Factory<O>> m) {
        Map<K, O> map = new HashMap<>();
        for(Map.Entry<K, ? extends Factory<O>> entry : m.entrySet()) {
            map.put(entry.getKey(), entry.getValue().construct());
        }
        return map;
    }

}
