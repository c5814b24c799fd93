/*
 * A set of UpdatingType values, each able to yield its update manager.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.Set;

public interface IUpdatables extends Set<UpdatingType> {

}
