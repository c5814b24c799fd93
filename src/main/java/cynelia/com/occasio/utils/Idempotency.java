package cynelia.com.occasio.utils;

import java.util.UUID;

/**
 * Keys for the idempotency header of payment calls: a new random key for each request.
 */
public final class Idempotency {
    private Idempotency() {

    }

    public static String getIdempotencyKey() {
        return UUID.randomUUID().toString();
    }
}
