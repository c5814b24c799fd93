package cynelia.com.occasio.update_notifications;

/**
 * Observer without a payload. It is registered with UpdateManager, whose condition always matches.
 */
public abstract class Observer extends BaseObserver<UpdateManager, Observer, Void, Void> {

	protected Observer() {

	}

	protected abstract void update();

	@Override
	protected final void update(Void updateObject) {
		// Deferred while a batch is running, otherwise handled right away
		if (!UpdateScheduler.getInstance().enqueueObserver(this)) {
			update();
		}
	}

	@Override
	protected final Observer getThis() {
		return this;
	}
}
