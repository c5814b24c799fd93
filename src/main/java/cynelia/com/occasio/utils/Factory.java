package cynelia.com.occasio.utils;

/**
 * Supplies instances for Constructors to build lists and maps.
 */
public interface Factory<O> {
    /**
     * Model for an object that constructs the object of type O.
     * @return constructed instance of O
     */
    public O construct();

}
