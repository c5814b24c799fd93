/*
 * Plain change notifier. Subscribed observers carry no condition, every one matches, and
 * fireUpdate notifies them all. It is its own UpdatingType, so it can be gathered into an
 * IUpdatables and subscribed to directly.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

public final class UpdateManager extends BaseUpdateManager<UpdateManager, Observer, Void, Void> implements UpdatingType {

    public UpdateManager() {

    }

    @Override
    protected final UpdateManager getSelf() {
        return this;
    }

    public final void subscribe(Observer observer) {
        super.addObserver(observer);
    }

    @Override
    protected final boolean matchesCondition(Void observerCondition, Void conditions) {
        return true;
    }

    public final void fireUpdate() {
        notifyObservers(null);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return this;
    }
}
