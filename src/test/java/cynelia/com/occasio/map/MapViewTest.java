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
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.OccasioMapView;
import cynelia.com.occasio.utils.LocationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapViewTest.App.class)
public class MapViewTest {
  public static class App extends TestApp {
    public App() { super("map-map"); }
    String from() { return "51.499"; }
    String mode() { return "ask"; }
    @Override public String getOccasioJson() {
      return super.getOccasioJson().replace("FROM", from()).replace("MODE", mode())
        .replace("ICON", Uri.fromFile(new File(getFilesDir(), "map-icon.png")).toString());
    }
  }
  public static class NormalApp extends App { @Override String mode() { return "normal"; } }
  public static class OutsideApp extends App { @Override String from() { return "51.6"; } }

  private MainActivity activity;
  private MapView view;
  private GoogleMap map;

  /** The media items a map reads, written where the app's data directory looks for them. */
  @Before
  public void writeMedia() throws Exception {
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
    write(new File(root, "map-tiles/tiles/15.16374.10897.jpg"), png(256));
    write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "map-icon.png"), png(26));
  }

  private static byte[] png(int size) {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xFF00AA00);
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  private static void write(File file, byte[] bytes) throws IOException {
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) { out.write(bytes); }
  }

  private void launch() {
    activity = TestApp.launch();
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    TestApp.idle();
    view = find(root, MapView.class);
    AtomicReference<GoogleMap> ready = new AtomicReference<>();
    find(view, OccasioMapView.class).getMapAsync(ready::set);
    TestApp.idle();
    map = ready.get();
    ShadowLog.clear();
  }

  private static <T> T find(View view, Class<T> type) {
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
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) if ("ConsoleLog".equals(item.tag)) lines.add(item.msg);
    ShadowLog.clear();
    return lines;
  }

  private Marker marker(String title) {
    for (Marker marker : map.getMarkers()) if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) return marker;
    return null;
  }

  private Intent nextDialog() {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    while (intent != null && !DialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
      intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    return intent;
  }

  private static void answer(Intent dialog, int button) {
    Robolectric.buildActivity(DialogActivity.class, dialog).setup();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    TestApp.idle();
  }

  private Tile tile(int x, int y) throws Exception {
    AtomicReference<Tile> tile = new AtomicReference<>();
    Thread renderer = new Thread(() -> tile.set(map.getTileOverlays().get(0).getTile(x, y, 15)));
    renderer.start();
    renderer.join(10000);
    return tile.get();
  }

  @Test
  public void showsBundledTilesAndAnnotationMarkersWithGeneratedIcons() throws Exception {
    launch();
    assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
    assertEquals(15f, map.getMinZoomLevel(), 0.001);
    assertEquals(19f, map.getMaxZoomLevel(), 0.001);
    assertEquals(1, map.getTileOverlays().size());
    Tile stored = tile(16374, 10897), missing = tile(16375, 10897);
    assertEquals(256, stored.width);
    assertEquals(1, missing.width);

    assertEquals(2, map.getMarkers().size());
    Marker gate = marker("Main gate"), other = marker(null);
    assertEquals(new LatLng(51.5005, -0.1), gate.getPosition());
    assertEquals(new LatLng(51.4995, -0.0985), other.getPosition());
    Loop.await(() -> gate.getIcon().getBitmap() != null && other.getIcon().getBitmap() != null);
    Bitmap plain = other.getIcon().getBitmap(), labelled = gate.getIcon().getBitmap();
    assertEquals(36, plain.getWidth());
    assertEquals(36, plain.getHeight());
    assertTrue(labelled.getHeight() > 36);

    TextView categories = view.findViewById(R.id.category_selector_btn);
    assertEquals(activity.getString(R.string.native_objects_mapView_categorySelectorDialog_options_everything), categories.getText().toString());
  }

  @Test
  public void tappingAMarkerSelectsItAndItsInfoWindowRunsThePopover() throws Exception {
    launch();
    map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(51.5, -0.1), 17));
    TestApp.idle();
    Marker gate = marker("Main gate");
    Point at = map.getProjection().toScreenLocation(gate.getPosition());
    view.onMapTouch(at.x, at.y);
    TestApp.idle();
    assertTrue(gate.isInfoWindowShown());
    assertEquals(1f, gate.getZIndex(), 0);
    assertEquals(java.util.Arrays.asList("select Gate"), logged());

    view.onMapTouch(1, 1);
    TestApp.idle();
    assertFalse(gate.isInfoWindowShown());
    assertEquals(java.util.Arrays.asList("deselect Gate"), logged());

    view.onMapTouch(at.x, at.y);
    TestApp.idle();
    logged();
    map.clickInfoWindow(gate);
    TestApp.idle();
    assertEquals(java.util.Arrays.asList("popover Gate"), logged());
  }

  @Test
  public void userLocationInsideTheMapShowsTheLocationButtonAndDotAndCentresOnIt() throws Exception {
    launch();
    View button = view.findViewById(R.id.my_location_button);
    android.location.Location here = new android.location.Location("fused");
    here.setLatitude(51.4999);
    here.setLongitude(-0.0999);
    LocationManager.getInstance().setLocation(here);
    TestApp.idle();
    assertEquals(View.VISIBLE, button.getVisibility());
    assertTrue(map.isMyLocationEnabled());
    button.performClick();
    TestApp.idle();
    assertEquals(new LatLng(51.4999, -0.0999), map.getCameraPosition().target);
    assertEquals(19f, map.getCameraPosition().zoom, 0.001);

    android.location.Location away = new android.location.Location("fused");
    away.setLatitude(51.6);
    away.setLongitude(-0.0999);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    LocationManager.getInstance().setLocation(away);
    TestApp.idle();
    assertEquals(View.GONE, button.getVisibility());
    assertFalse(map.isMyLocationEnabled());
  }

  @Test
  public void askedRouteDrawsTheChosenOneWithDistanceAndTimeLabels() throws Exception {
    launch();
    Intent ask = nextDialog();
    assertEquals("Steps", ask.getStringExtra("ARGS_TITLE"));
    assertTrue(map.getPolylines().isEmpty());
    answer(ask, DialogInterface.BUTTON_POSITIVE);
    assertEquals(1, map.getPolylines().size());
    TextView label = view.findViewById(R.id.directions_info_label_tv);
    assertEquals("5 min", label.getText().toString());
    label.performClick();
    assertEquals("270 m", label.getText().toString());
    assertEquals(View.VISIBLE, view.findViewById(R.id.uneven_terrain_btn).getVisibility());

    view.findViewById(R.id.uneven_terrain_btn).performClick();
    answer(nextDialog(), DialogInterface.BUTTON_NEGATIVE);
    assertEquals(1, map.getPolylines().size());
    assertEquals("181 m", label.getText().toString());
  }

  @Test
  @Config(application = NormalApp.class)
  public void normalRouteModeDrawsTheShortestRouteWithoutAsking() throws Exception {
    launch();
    assertNull(nextDialog());
    assertEquals(1, map.getPolylines().size());
    assertEquals("3 min", ((TextView) view.findViewById(R.id.directions_info_label_tv)).getText().toString());
    assertEquals(View.GONE, view.findViewById(R.id.uneven_terrain_btn).getVisibility());
  }

  @Test
  @Config(application = OutsideApp.class)
  public void startOutsideTheMapShowsTheRouteErrorOnce() throws Exception {
    launch();
    Intent error = nextDialog();
    assertEquals("No route", error.getStringExtra("ARGS_TITLE"));
    assertEquals("Outside", error.getStringExtra("ARGS_MSG"));
    assertNull(nextDialog());
    assertTrue(map.getPolylines().isEmpty());
  }
}
