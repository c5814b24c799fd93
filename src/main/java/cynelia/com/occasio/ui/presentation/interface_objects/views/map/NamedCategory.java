/*
 * Category with a display name and a record identifier in which only the name decides equality and
 * hashing. Two categories with the same name but different identifiers therefore count as one in
 * sets and maps.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.scream.schema.RecordIdentifier;

// Could this just be a Text?
public final class NamedCategory {

    private final String name;
    private final RecordIdentifier recordIdentifier;

    public NamedCategory(String name, RecordIdentifier recordIdentifier) {
        this.name = name;
        this.recordIdentifier = recordIdentifier;
    }

    @Override
    public boolean equals(Object other) {
        // Calls equals on the other object's name, so a null name in either instance throws
        // NullPointerException.
        return other instanceof NamedCategory && ((NamedCategory) other).name.equals(name);
    }

    public String getName() {
        return name;
    }

    public RecordIdentifier getRecordIdentifier() {
        return recordIdentifier;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the name alone and throws if the name is null.
        return name.hashCode();
    }
}
