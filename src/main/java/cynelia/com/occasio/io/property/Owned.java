/*
 * Keeps a final reference to an owning property set, readable through getOwner.
 */
package cynelia.com.occasio.io.property;

public class Owned<S extends PropertySet> {
    private final S owner;

    public Owned(final S owner){
        this.owner = owner;
    }

    public final S getOwner() {
        return owner;
    }
}
