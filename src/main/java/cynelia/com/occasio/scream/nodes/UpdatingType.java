package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * A source of updates. Evaluations collect these in IUpdatables and subscribe to their managers.
 */
public interface UpdatingType {
    UpdateManager getUpdateManager();
}
