/*
 * Checked exception signalling that no route joins a source vertex to a destination vertex.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

@SuppressWarnings("serial")
public class PathNotFoundException extends Exception {

    public PathNotFoundException() {
        super("Path from source to destination vertex was not found");
    }

}
