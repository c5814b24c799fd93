package cynelia.com.occasio.utils;

public abstract class LazyLoader<T> {

    /**
     * Wrapping the value means a null from getInstanceOf is cached as well, so get calls
     * getInstanceOf again only after clear.
     */
    private LazyLoader.Container<T> container;

    public final void clear() {
        container = null;
    }

    /**
     * Creates the instance on first access and caches it until {@link #clear()} is called.
     * @return the cached instance
     */
    public final T get() {
        if(container == null) {
            container = new LazyLoader.Container<T>(getInstanceOf());
        }
        return (T)container.value;
    }

    protected abstract T getInstanceOf();

    private static class Container<T> {
        private final T value;

        private Container(T value) {
            this.value = value;
        }
    }
}
