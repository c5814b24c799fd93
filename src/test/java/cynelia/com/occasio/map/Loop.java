package cynelia.com.occasio.map;

import java.util.function.BooleanSupplier;

import cynelia.com.occasio.TestApp;

import static org.junit.Assert.assertTrue;

/** Runs the main looper until a background result (HTTP, image work) has arrived, for at most 15 s. */
final class Loop {
  private Loop() {
  }

  static void await(BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      TestApp.idle();
      Thread.sleep(10);
    }
    assertTrue("timed out", done.getAsBoolean());
  }
}
