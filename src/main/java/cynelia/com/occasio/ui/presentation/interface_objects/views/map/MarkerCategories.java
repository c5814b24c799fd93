/*
 * Immutable pair of record identifiers, a marker's category and its parent category. It does not
 * override equals, so two instances are equal only when they are the same object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.scream.schema.RecordIdentifier;

public class MarkerCategories {

    private final RecordIdentifier markerCategory;
    private final RecordIdentifier markerParentCategory;

    public MarkerCategories(RecordIdentifier markerCategory, RecordIdentifier markerParentCategory) {
        this.markerCategory = markerCategory;
        this.markerParentCategory = markerParentCategory;
    }

    public RecordIdentifier getMarkerCategory() {
        return markerCategory;
    }

    public RecordIdentifier getMarkerParentCategory() {
        return markerParentCategory;
    }
}
