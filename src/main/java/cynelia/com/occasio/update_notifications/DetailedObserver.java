/*
 * Fixes BaseObserver's self types to a detailed observer paired with a detailed manager, so
 * getThis simply returns this.
 */
package cynelia.com.occasio.update_notifications;

public abstract class DetailedObserver<UpdateObject, Conditional> extends BaseObserver<DetailedUpdateManager<UpdateObject, Conditional>, DetailedObserver<UpdateObject, Conditional>, UpdateObject, Conditional> {
	
	@Override
	protected final DetailedObserver<UpdateObject, Conditional> getThis() {
		return this;
	}
}
