/*
 * Holds the user's answer to the uneven-route warning as a State and saves it in shared
 * preferences under one key. Reads fill the in-memory value from preferences when it is empty.
 * Writes update both places.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.IUpdatables;

class UnevenWarning extends Container<UnevenWarning.State> {

    private static final String UNEVEN_WARNING = "UNEVEN_WARNING";

    /**
     * Stored by ordinal, so reordering or inserting constants changes what saved values mean. For
     * example, a saved 2 is read as Avoid.
     */
    public enum State {
        Asking,
        Allow,
        Avoid
    }

    protected UnevenWarning() {
        super(null);
    }

    /**
     * Loads only when no value is held and the key exists. A stored -1 throws
     * EnumConstantNotPresentException, and an index past the last constant throws
     * ArrayIndexOutOfBoundsException.
     */
    public State getState(IUpdatables update) {
        if (getOptionalValue(update) == null && BaseOccasioApplication.getSharedPreferences().contains(UNEVEN_WARNING)) {
            int i = BaseOccasioApplication.getSharedPreferences().getInt(UNEVEN_WARNING, -1);
            if (i == -1) {
                throw new EnumConstantNotPresentException(State.class, ((Integer)i).toString());
            }
            // Goes through setState, which writes the same ordinal back to preferences before
            // setting the value.
            setState(State.values()[i]);
        }
        return getOptionalValue(update);
    }

    /**
     * Calls state.ordinal(), so a null state throws before anything is saved.
     */
    public void setState(State state) {
        BaseOccasioApplication.getSharedPreferences().edit().putInt(UNEVEN_WARNING, state.ordinal()).apply();
        super.setValue(state);
    }

    @Override
    public boolean equals(State a, State b) {
        return a == b;
    }

}
