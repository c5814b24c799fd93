package cynelia.com.occasio.region.base.client;

/**
 * Logged when a region service starts or stops and the shared client is not the kind it drives.
 */
public class ClientNotFound extends Exception {

    public ClientNotFound() {
        super("No matching region client");
    }
}
