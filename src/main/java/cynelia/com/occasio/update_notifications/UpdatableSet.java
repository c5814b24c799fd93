package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.HashSet;

/**
 * Plain HashSet form of IUpdatables; duplicate sources collapse.
 */
public class UpdatableSet extends HashSet<UpdatingType> implements IUpdatables {

}
