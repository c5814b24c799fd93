/*
 * Runs the map view of the map-map fixture and checks tiles, markers, selection, category
 * filtering, the user-location button and routing. The App subclasses fill the fixture's FROM,
 * MODE, TO and ICON placeholders. Each @Config variant changes one input: route mode, a FROM or TO
 * value, a missing media item, or a removed alert message. writeMedia puts media files where the
 * app reads them before each test. launch lays the window out and captures the GoogleMap. The
 * helpers find markers, read started DialogActivity intents and answer their dialogs.
 */
package cynelia.com.occasio.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cynelia.com.occasio.R;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.data_management.MediaItemIds;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.OccasioMapView;
import cynelia.com.occasio.utils.LocationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapViewTest.App.class)
public class MapViewTest {
  /**
   * Defaults are FROM 51.499, route mode ask, TO 51.5, and an icon file that writeMedia creates.
   */
  public static class App extends TestApp {
    public App() { super("map-map"); }
    String from() { return "51.499"; }
    String mode() { return "ask"; }
    String to() { return "51.5"; }
    @Override public String getOccasioJson() {
      // Each placeholder is replaced by plain text substitution, so subclasses override a value
      // method or edit the JSON further.
      return super.getOccasioJson().replace("FROM", from()).replace("MODE", mode()).replace("TO", to())
        .replace("ICON", Uri.fromFile(new File(getFilesDir(), "map-icon.png")).toString());
    }
  }
  public static class NormalApp extends App { @Override String mode() { return "normal"; } }
  public static class NoMediaApp extends App {
    /**
     * Renaming the map-tiles reference points the map at a media item that writeMedia never
     * writes.
     */
    @Override public String getOccasioJson() { return super.getOccasioJson().replace("\"map-tiles\"", "\"map-absent\""); }
  }
  public static class OutsideApp extends App { @Override String from() { return "51.6"; } }
  public static class StepsOnlyApp extends App { @Override String to() { return "51.5005"; } }
  /**
   * Removes the alert-message entry by exact text match, so the fixture must contain that text
   * verbatim.
   */
  public static class StepsOnlyUntoldApp extends StepsOnlyApp {
    @Override public String getOccasioJson() {
      return super.getOccasioJson().replace(",\"route_disabled_not_available_alert_message\":{\"value\":\"Only steps\"}", "");
    }
  }

  private MainActivity activity;
  private MapView view;
  private GoogleMap map;

  /** The media items a map reads, written where the app's data directory looks for them. */
  @Before
  public void writeMedia() throws Exception {
    // map-media.json maps each media id to file names and their contents. Each file is written
    // under the media root as id/name.
    JSONObject media = new JSONObject(TestApp.read("map-media.json"));
    File root = new File(MediaItemIds.getDataDirectories().getRootPath(), "media");
    for (Iterator<String> ids = media.keys(); ids.hasNext(); ) {
      String id = ids.next();
      JSONObject files = media.getJSONObject(id);
      for (Iterator<String> names = files.keys(); names.hasNext(); ) {
        String name = names.next();
        write(new File(root, id + "/" + name), files.get(name).toString().getBytes());
      }
    }
    // The file name matches the tile the first test requests, at zoom 15, x 16374, y 10897. It
    // holds a 256-pixel PNG.
    write(new File(root, "map-tiles/tiles/15.16374.10897.jpg"), png(256));
    // The 26-pixel icon goes to the files directory that the ICON placeholder points at.
    write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "map-icon.png"), png(26));
  }

  private static byte[] png(int size) {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    // A solid-colour square of the given side, encoded as PNG at full quality.
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xFF00AA00);
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  private static void write(File file, byte[] bytes) throws IOException {
    // Parent directories are created first, since media ids form subdirectories.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) { out.write(bytes); }
  }

  private void launch() {
    activity = TestApp.launch();
    View root = activity.getWindow().getDecorView();
    // Measuring and laying out at 480 by 800 gives the map a real size. The tap test's projection
    // depends on that size.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    TestApp.idle();
    view = find(root, MapView.class);
    AtomicReference<GoogleMap> ready = new AtomicReference<>();
    // getMapAsync hands over the map on the main looper, so idling is needed before ready holds
    // it.
    find(view, OccasioMapView.class).getMapAsync(ready::set);
    TestApp.idle();
    map = ready.get();
    // Clears log lines from startup, so logged() returns only what the test triggers.
    ShadowLog.clear();
  }

  private static <T> T find(View view, Class<T> type) {
    // Searches depth-first; the first view of the type, in child order, wins.
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static List<String> logged() {
    List<String> lines = new ArrayList<>();
    // Only ConsoleLog lines count. Clearing afterwards makes each call return only the lines since
    // the previous call.
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) if ("ConsoleLog".equals(item.tag)) lines.add(item.msg);
    ShadowLog.clear();
    return lines;
  }

  private Marker marker(double latitude, double longitude) {
    // Needs an exact LatLng match and returns null when no marker sits at that point.
    for (Marker marker : map.getMarkers()) if (marker.getPosition().equals(new LatLng(latitude, longitude))) return marker;
    return null;
  }

  private Location variable(String name) {
    // Reads a named property of the map view, such as Location or RouteDestination, without
    // waiting for updates.
    return ((DynamicProperty<Location>) view.getProperties().getProperty(name)).getOptionalValueIgnoringUpdates();
  }

  private Intent nextDialog() {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // Skips started activities that are not DialogActivity. Returns null once the queue is empty,
    // which tests use to show a dialog was not raised again.
    while (intent != null && !DialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
      intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    return intent;
  }

  private static void answer(Intent dialog, int button) {
    // Building the activity shows its dialog. The button is then pressed and the looper idled so
    // the choice takes effect.
    Robolectric.buildActivity(DialogActivity.class, dialog).setup();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    TestApp.idle();
  }

  private Tile tile(int x, int y) throws Exception {
    AtomicReference<Tile> tile = new AtomicReference<>();
    // getTile runs on its own thread, which is waited for up to 10 s. A tile not ready by then
    // comes back null.
    Thread renderer = new Thread(() -> tile.set(map.getTileOverlays().get(0).getTile(x, y, 15)));
    renderer.start();
    renderer.join(10000);
    return tile.get();
  }

  @Test
  public void showsBundledTilesAndAnnotationMarkersWithGeneratedIcons() throws Exception {
    launch();
    // Map type none leaves only the bundled tile overlay, and zoom is held between 15 and 19.
    assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
    assertEquals(15f, map.getMinZoomLevel(), 0.001);
    assertEquals(19f, map.getMaxZoomLevel(), 0.001);
    assertEquals(1, map.getTileOverlays().size());
    Tile stored = tile(16374, 10897), missing = tile(16375, 10897);
    assertEquals(256, stored.width);
    // A tile with no stored file is answered with a one-pixel-wide tile.
    assertEquals(1, missing.width);

    assertEquals(4, map.getMarkers().size());
    Marker gate = marker(51.5005, -0.1), other = marker(51.4995, -0.0985);
    assertEquals("Main gate", gate.getTitle());
    assertNull(other.getTitle());
    assertNotNull(marker(51.5012, -0.1));
    assertNotNull(marker(51.5012, -0.098));
    // Marker icons are generated in the background, so the test waits until both bitmaps exist.
    Loop.await(() -> gate.getIcon().getBitmap() != null && other.getIcon().getBitmap() != null);
    Bitmap plain = other.getIcon().getBitmap(), labelled = gate.getIcon().getBitmap();
    assertEquals(36, plain.getWidth());
    assertEquals(36, plain.getHeight());
    // An icon without a title is 36 by 36, and a titled one is taller.
    assertTrue(labelled.getHeight() > 36);
  }

  @Test
  @Config(application = NoMediaApp.class)
  public void mapWhoseMediaItemIsMissingShowsNoTilesOrMarkersAndDoesNotCrash() throws Exception {
    launch();
    assertTrue(map.getTileOverlays().isEmpty());
    assertTrue(map.getMarkers().isEmpty());
  }

  @Test
  public void tappingAMarkerSelectsItAndItsInfoWindowRunsThePopover() throws Exception {
    launch();
    // Zooming to 17 around the gate puts it on screen, so its projected point can be tapped.
    map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(51.5, -0.1), 17));
    TestApp.idle();
    Marker gate = marker(51.5005, -0.1);
    Point at = map.getProjection().toScreenLocation(gate.getPosition());
    // A tap on the marker shows its info window, raises its z-index to 1 and logs select Gate from
    // the script.
    view.onMapTouch(at.x, at.y);
    TestApp.idle();
    assertTrue(gate.isInfoWindowShown());
    assertEquals(1f, gate.getZIndex(), 0);
    assertEquals(java.util.Arrays.asList("select Gate"), logged());

    // A tap at a corner away from any marker deselects the gate.
    view.onMapTouch(1, 1);
    TestApp.idle();
    assertFalse(gate.isInfoWindowShown());
    assertEquals(java.util.Arrays.asList("deselect Gate"), logged());

    view.onMapTouch(at.x, at.y);
    TestApp.idle();
    // Discards the select line from re-selecting, so only the popover line remains.
    logged();
    map.clickInfoWindow(gate);
    TestApp.idle();
    assertEquals(java.util.Arrays.asList("popover Gate"), logged());
  }

  private static void pick(Intent dialog, int index) {
    Robolectric.buildActivity(DialogActivity.class, dialog).setup();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    TestApp.idle();
  }

  @Test
  public void categoryFilterKeepsTheChosenTopLevelCategorysMarkers() throws Exception {
    launch();
    // The selector starts on the everything label. Its dialog lists everything first, then the
    // top-level categories.
    TextView selector = view.findViewById(R.id.category_selector_btn);
    String everything = activity.getString(R.string.native_objects_mapView_categorySelectorDialog_options_everything);
    assertEquals(everything, selector.getText().toString());
    selector.performClick();
    Intent choose = nextDialog();
    List<String> names = java.util.Arrays.asList(choose.getStringArrayExtra("ARGS_CHOICES"));
    assertEquals(everything, names.get(0));
    assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(everything, "Rides", "Food")), new java.util.HashSet<>(names));
    // After choosing Rides, only the marker at 51.5012, -0.1 stays visible among the three
    // checked.
    pick(choose, names.indexOf("Rides"));
    assertEquals("Rides", selector.getText().toString());
    assertTrue(marker(51.5012, -0.1).isVisible());
    assertFalse(marker(51.5012, -0.098).isVisible());
    assertFalse(marker(51.5005, -0.1).isVisible());

    selector.performClick();
    // Index 0, the everything option, makes every marker visible again.
    pick(nextDialog(), 0);
    for (Marker marker : map.getMarkers()) assertTrue(marker.isVisible());
  }

  @Test
  public void userLocationInsideTheMapShowsTheLocationButtonAndDotAndCentresOnIt() throws Exception {
    launch();
    View button = view.findViewById(R.id.my_location_button);
    android.location.Location here = new android.location.Location("fused");
    here.setLatitude(51.4999);
    here.setLongitude(-0.0999);
    // A fix inside the map shows the location button and enables the my-location layer.
    LocationManager.getInstance().setLocation(here);
    TestApp.idle();
    assertEquals(View.VISIBLE, button.getVisibility());
    assertTrue(map.isMyLocationEnabled());
    // The button centres on the fix at zoom 19, the maximum, and the fix is stored in the Location
    // property.
    button.performClick();
    TestApp.idle();
    assertEquals(new LatLng(51.4999, -0.0999), map.getCameraPosition().target);
    assertEquals(19f, map.getCameraPosition().zoom, 0.001);
    assertEquals(new LatLng(51.4999, -0.0999), variable("Location").getLatLng());

    android.location.Location away = new android.location.Location("fused");
    away.setLatitude(51.6);
    away.setLongitude(-0.0999);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    LocationManager.getInstance().setLocation(away);
    TestApp.idle();
    // A fix outside the map hides the button and turns the layer off.
    assertEquals(View.GONE, button.getVisibility());
    assertFalse(map.isMyLocationEnabled());
  }

  @Test
  public void askedRouteDrawsTheChosenOneWithDistanceAndTimeLabels() throws Exception {
    launch();
    // In ask mode the dialog offers Step-free as positive and Use steps as negative. Nothing is
    // drawn until it is answered.
    Intent ask = nextDialog();
    assertEquals("Steps", ask.getStringExtra("ARGS_TITLE"));
    assertEquals("Step-free", ((DialogAction) ask.getParcelableExtra("POSITIVE_ACTION")).getLabel());
    assertEquals("Use steps", ((DialogAction) ask.getParcelableExtra("NEGATIVE_ACTION")).getLabel());
    assertTrue(map.getPolylines().isEmpty());
    answer(ask, DialogInterface.BUTTON_POSITIVE);
    assertEquals(1, map.getPolylines().size());
    TextView label = view.findViewById(R.id.directions_info_label_tv);
    assertEquals("5 min", label.getText().toString());
    // Tapping the label switches it from time to distance.
    label.performClick();
    assertEquals("270 m", label.getText().toString());
    assertEquals(View.VISIBLE, view.findViewById(R.id.uneven_terrain_btn).getVisibility());
    assertEquals(new LatLng(51.5, -0.099), variable("RouteDestination").getLatLng());

    // The uneven-terrain button asks again. The negative answer replaces the single route with one
    // of 181 m.
    view.findViewById(R.id.uneven_terrain_btn).performClick();
    answer(nextDialog(), DialogInterface.BUTTON_NEGATIVE);
    assertEquals(1, map.getPolylines().size());
    assertEquals("181 m", label.getText().toString());
  }

  @Test
  @Config(application = NormalApp.class)
  public void normalRouteModeDrawsTheShortestRouteWithoutAsking() throws Exception {
    launch();
    // Normal mode raises no dialog, draws the route at once and hides the uneven-terrain button.
    assertNull(nextDialog());
    assertEquals(1, map.getPolylines().size());
    assertEquals("3 min", ((TextView) view.findViewById(R.id.directions_info_label_tv)).getText().toString());
    assertEquals(View.GONE, view.findViewById(R.id.uneven_terrain_btn).getVisibility());
  }

  @Test
  @Config(application = StepsOnlyApp.class)
  public void destinationOnlyReachedByStepsTellsSoOnceAndDrawsTheNormalRoute() throws Exception {
    launch();
    Intent told = nextDialog();
    assertEquals("No step-free", told.getStringExtra("ARGS_TITLE"));
    assertEquals("Only steps", told.getStringExtra("ARGS_MSG"));
    // The step-free notice is shown only once.
    assertNull(nextDialog());
    assertEquals(1, map.getPolylines().size());
    assertEquals("4 min", ((TextView) view.findViewById(R.id.directions_info_label_tv)).getText().toString());
  }

  @Test
  @Config(application = StepsOnlyUntoldApp.class)
  public void destinationOnlyReachedByStepsWithoutAnAlertMessageDrawsTheNormalRoute() throws Exception {
    launch();
    // Without the alert message no dialog is raised, but the route is still drawn.
    assertNull(nextDialog());
    assertEquals(1, map.getPolylines().size());
  }

  @Test
  @Config(application = OutsideApp.class)
  public void startOutsideTheMapShowsTheRouteErrorOnce() throws Exception {
    launch();
    Intent error = nextDialog();
    assertEquals("No route", error.getStringExtra("ARGS_TITLE"));
    assertEquals("Outside", error.getStringExtra("ARGS_MSG"));
    // The route error is raised once, and no route is drawn.
    assertNull(nextDialog());
    assertTrue(map.getPolylines().isEmpty());
  }
}
