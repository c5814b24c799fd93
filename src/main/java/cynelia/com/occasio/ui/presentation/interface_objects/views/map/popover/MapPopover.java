/*
 * A map popover view that passes its parent and MapPopoverProperties straight to View and adds no
 * behaviour of its own; its one extra setting, the title text, is held by the properties object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.View;

@SuppressWarnings("unchecked")
public class MapPopover extends View<MapPopoverProperties> implements IOccasioCompatible<MapPopoverProperties> {

    private static final String TAG = "MapPopover";

    public MapPopover(final Parent parent, final MapPopoverProperties properties) {
        super(parent, properties);
    }
}
