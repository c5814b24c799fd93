/*
 * Holds a pair of route strings, distance and time, and returns one of them depending on a flag.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

class DirectionLabels {

    private final String distance;
    private final String time;

    DirectionLabels(String distance, String time) {
        this.distance = distance;
        this.time = time;
    }

    /**
     * True returns distance and false returns time.
     */
    public String getString(boolean showDistance) {
        return showDistance ? distance : time;
    }
}
