/*
 * Tests image handling in three ways: a JavaScript http action of type image against a local
 * HttpServer, images of a media item read from a manifest written to disk, and an embedded image
 * carried through a Parcel. The http test reuses ApiTest's static js helpers and its handler
 * fragment, so results arrive in the global out array. The stored files are then checked directly
 * in the app's permanent images folder or media folder.
 */
package cynelia.com.occasio.api;

import android.net.Uri;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import cynelia.com.occasio.data_management.MediaItemIds;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.utils.AppStorage;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
  /**
   * Bytes served as the body of a .png request and compared byte for byte with the saved file.
   */
  static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

  @Test public void httpImageDownloadRetriesAcceptedAndRejectsOtherTypes() throws Exception {
    AtomicInteger tries = new AtomicInteger();
    HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // Every exchange is closed at the end of the handler, whichever branch answered it.
    web.createContext("/", exchange -> {
      boolean png = exchange.getRequestURI().getPath().endsWith(".png");
      // getAndIncrement returns 0 only for the first .png request, so that one alone gets 202 with
      // Retry-After 0 and no body (-1), and every later .png request gets the image.
      if (png && tries.getAndIncrement() == 0) {
        exchange.getResponseHeaders().set("Retry-After", "0");
        exchange.sendResponseHeaders(202, -1);
      } else {
        byte[] body = png ? PNG : "text".getBytes();
        exchange.getResponseHeaders().set("Content-Type", png ? "image/png" : "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
      }
      exchange.close();
    });
    web.start();
    try {
      String base = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
      String request = "_internal_action('http', {method: 'get', url: '%s', type: 'image', " + ApiTest.HANDLERS + "});";
      // tries is 2 after a successful result: one 202 followed by one 200, so the client retried
      // exactly once.
      assertTrue(ApiTest.jsAsync(String.format(request, base + "pic.png")).startsWith("ok "));
      assertEquals(2, tries.get());
      // Exactly one file is saved, named http_file_ and ending in .png, and it holds the served
      // bytes.
      File[] saved = new File(AppStorage.getPermanentFilesDir(), "images").listFiles();
      assertEquals(1, saved.length);
      assertTrue(saved[0].getName(), saved[0].getName().startsWith("http_file_") && saved[0].getName().endsWith(".png"));
      assertArrayEquals(PNG, Files.readAllBytes(saved[0].toPath()));
      // A text/plain body ends in the error handler, and the images folder still holds only the
      // one file.
      assertTrue(ApiTest.jsAsync(String.format(request, base + "doc.txt")).startsWith("err "));
      assertEquals(1, new File(AppStorage.getPermanentFilesDir(), "images").listFiles().length);
    } finally {
      // Stopped in finally, with no delay, so a failing assert still releases the port.
      web.stop(0);
    }
  }

  @Test public void mediaItemImageSourcesByStateAndDensity() throws Exception {
    // A random id gives a media folder no other test uses.
    String id = UUID.randomUUID().toString();
    File folder = new File(new File(MediaItemIds.getDataDirectories().getRootPath(), "media"), id);
    assertTrue(folder.mkdirs());
    Files.write(new File(folder, "manifest.json").toPath(), ("{\"images\":[{\"image\":\"off.png\",\"ratio\":1,\"selected\":false},"
        + "{\"image\":\"on.png\",\"ratio\":1,\"selected\":true,\"mode\":\"stretch\"},{\"image\":\"off@2.png\",\"ratio\":2,\"mode\":\"tile\"}],"
        + "\"focal_area\":{\"left\":0.1,\"top\":0.2,\"right\":0.6,\"bottom\":0.7}}").getBytes());
    Files.write(new File(folder, "on.png").toPath(), PNG);
    Files.write(new File(folder, "off.png").toPath(), PNG);
    ImageDataType image = ImageDataType.CREATOR.withPrimitive(new PrimitiveWrapper.String(id));
    ImageDescription description = image.getDescription(new UpdatableSet());
    assertEquals(3, description.getImages().length);
    assertNotNull(description.getFocalArea());
    // getImage(true) returns the selected entry and getImage(false) the unselected one at ratio 1,
    // each resolving to its file in the folder.
    ImageSource on = description.getImage(true);
    assertEquals(ImageSource.MediaItemImageSource.ScaleMode.Stretch, on.getMode());
    assertEquals(new File(folder, "on.png").toURI().getPath(), on.getUri().getPath());
    assertEquals(new File(folder, "off.png").toURI().getPath(), description.getImage(false).getUri().getPath());
    assertEquals(ImageSource.MediaItemImageSource.ScaleMode.Tile, description.getImages()[2].getMode());
    // An id with no media folder yields a null description.
    assertNull(ImageDataType.CREATOR.withPrimitive(new PrimitiveWrapper.String(UUID.randomUUID().toString())).getDescription(new UpdatableSet()));
  }

  @Test public void embeddedImageSurvivesAParcelAndDiffersFromAMediaImage() throws Exception {
    ImageDataType<?, ?> photo = new ImageDataType<>(new EmbeddedImage(Uri.parse("file:///d/pic.jpg")));
    Parcel parcel = Parcel.obtain();
    photo.writeToParcel(parcel, 0);
    // Rewinds the parcel before reading; writing leaves the position at the end of the data.
    parcel.setDataPosition(0);
    ImageDataType<?, ?> back = ImageDataType.CREATOR.createFromParcel(parcel);
    assertEquals("file:///d/pic.jpg", back.getDescription(NullUpdatables.INSTANCE).getImages()[0].getLocation());
    // The embedded image is not equal to an image from a media item id.
    assertFalse(photo.isEqualTo(ImageDataType.CREATOR.withPrimitive(new PrimitiveWrapper.String(UUID.randomUUID().toString()))));
  }
}
