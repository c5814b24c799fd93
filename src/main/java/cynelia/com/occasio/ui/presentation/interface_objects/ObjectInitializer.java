package cynelia.com.occasio.ui.presentation.interface_objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Initializes on-screen objects from object properties
 */
public final class ObjectInitializer {
    /**
     * @param properties object properties that will be initialized as object
     * @param edi parent object provider
     * @param <U> type of object
     * @param <UP> type of corresponding object properties
     * @return list of objects initialized from properties
     */
    public static <U extends IObject<UP>, UP extends IObjectProperties<U>> List<U> initAll(Collection<UP> properties, Parent edi) {
        // A null collection yields an empty list. Objects come out in the collection's iteration
        // order, each created without a template action parent.
        List<U> is = new ArrayList<>();
        if(properties == null) return is;
        for (UP p: properties) {
            is.add(p.init(edi, null));
        }
        return is;
    }
}
