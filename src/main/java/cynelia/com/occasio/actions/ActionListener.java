package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * Completion callback of an action run: told the parent the action ended on and the connections
 * it hands on.
 */
public interface ActionListener {
	void onComplete(Parent anchor, SegueConnections connections);
}
