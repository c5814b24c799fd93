/*
 * Fixes BaseUpdateManager's self types for detailed updates, where observers receive an update
 * object and carry a condition.
 */
package cynelia.com.occasio.update_notifications;

public abstract class DetailedUpdateManager<UpdateObject, Conditional> extends BaseUpdateManager<DetailedUpdateManager<UpdateObject, Conditional>, DetailedObserver<UpdateObject, Conditional>, UpdateObject, Conditional> {

	@Override
	protected final DetailedUpdateManager<UpdateObject, Conditional> getSelf() {
		return this;
	}
}
