/*
 * Checks the record bridge. record_query reads entities and collections, and record_sync inserts,
 * updates, relates and deletes user records. Occasio.Record.withNativeRecord wraps one record as a
 * script object, cached until the record changes. The fixture holds Place records A and B with
 * source global, and a Favs collection holding A. Records created by a test get source user.
 * Results are read back through probe as JSON text.
 */
package cynelia.com.occasio.javascript;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.ui.MainActivity;

import static cynelia.com.occasio.javascript.Js.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = RecordsTest.App.class)
public class RecordsTest {
  public static class App extends TestApp { public App() { super("javascript-app"); } }

  /**
   * Insert id for the record the sync test creates. It comes back unchanged as that record's
   * identifier.
   */
  static final String K = "0e4b1c2a-7d3f-4b8e-9a61-5f2c8d9e0a11";
  MainActivity a;

  @Before public void launch() { a = TestApp.launch(); }

  /**
   * Builds script text that reduces a row list to name/_source/count of near references.
   * Membership and links then compare as one string.
   */
  static String names(String rows) { return rows + ".map(function (r) { return r.name + '/' + r._source + '/' + r.near.length }).join()"; }

  /**
   * Returns empty text for a file not yet written, so the polling loop can keep waiting.
   */
  static String read(File f) throws java.io.IOException { return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : ""; }

  @Test public void queryEntitiesRecordsAndCollections() {
    // The trailing null in the query array does not stop the other two entries from answering.
    String q = "_internal_action('record_query', {query: [{entity: 'Place'}, {collection: 'Favs'}, null]})";
    assertEquals("\"A/global/0,B/global/1\"", probe(a, names(q + ".Place")));
    assertEquals("\"A/global/0\"", probe(a, names(q + ".Favs")));
    // A single record is looked up by entity, id and source. Its references appear as id and
    // source pairs, and an unset one appears as null.
    assertEquals("{\"Place\":[{\"name\":\"B\",\"_source\":\"global\",\"best\":null,\"_id\":2,\"near\":[{\"id\":1,\"source\":\"global\"}]}]}",
        probe(a, "_internal_action('record_query', {query: [{entity: 'Place', id: 2, source: 'global'}]})"));
    // A missing id or an unknown entity gives an empty list under that key.
    assertEquals("[]", probe(a, "_internal_action('record_query', {query: [{entity: 'Place', id: 9, source: 'global'}]}).Place"));
    assertEquals("[]", probe(a, "_internal_action('record_query', {query: [{entity: 'Nothing'}]}).Nothing"));

    // The assignment inside the expression defines Occasio.Entities.Place as a global, which the
    // next probes reuse. withNativeRecord returns an instance of that entity, or null for a
    // missing id.
    assertEquals("\"B\"", probe(a, "Occasio.Record.withNativeRecord(Occasio.Entities.Place = Occasio.Entity('Place'), 2, 'global').name"));
    assertEquals("true", probe(a, "Occasio.Record.withNativeRecord(Occasio.Entities.Place, 2, 'global') instanceof Occasio.Entities.Place"));
    assertEquals("null", probe(a, "Occasio.Record.withNativeRecord(Occasio.Entities.Place, 9, 'global')"));
    Record b = BaseOccasioApplication.getSchema().getRecord("Place", new RecordIdentifier(new RecordIdentifier.IDType.Numeric(2), RecordIdentifier.Source.Global));
    // The same record is built from Java by entity name and identifier, giving a map of its
    // attributes.
    assertEquals("B", String.valueOf(JavaScriptEnvironment.getInstance().createJavaScriptForRecord("Place", b.getIdentifier()).asMap().get("name").asString()));
  }

  @Test public void syncInsertsUpdatesRelatesAndDeletes() throws Exception {
    // Within one sync, index references point at records of the same batch by position: index 0 is
    // C and index 1 is D. existing names a stored record, and the Favs insert adds D.
    String ids = probe(a, "_internal_action('record_sync', {entities: [{entity: 'Place', records: [{name: 'C'}, {_insertId: '" + K + "', name: 'D', near: [{type: 'index', index: 0}, {type: 'existing', id: 1, source: 'global'}], best: {type: 'index', index: 0}}]}],"
        + " collections: [{collection: 'Favs', insert: [{type: 'index', index: 1}]}]}).identifiers.Place");
    // C had no insert id and receives numeric id 1, while D keeps K. Both are user records.
    assertEquals("[1,\"" + K + "\"]", ids);
    assertEquals("\"A/global/0,B/global/1,C/user/0,D/user/2\"", probe(a, names("_internal_action('record_query', {query: [{entity: 'Place'}]}).Place")));
    assertEquals("\"A,D\"", probe(a, "_internal_action('record_query', {query: [{collection: 'Favs'}]}).Favs.map(function (r) { return r.name }).join()"));
    // D's best, set to index 0, now resolves to C's stored identifier.
    assertEquals("{\"id\":1,\"source\":\"user\"}", probe(a, "_internal_action('record_query', {query: [{entity: 'Place', id: '" + K + "', source: 'user'}]}).Place[0].best"));

    // Updating by _id renames C, deleting by K removes D, and replace leaves Favs holding only C2.
    probe(a, "_internal_action('record_sync', {entities: [{entity: 'Place', records: [{_id: 1, name: 'C2'}]}], deleteEntities: [{entity: 'Place', records: [{_id: '" + K + "'}]}],"
        + " collections: [{collection: 'Favs', replace: [{type: 'existing', id: 1, source: 'user'}]}]})");
    assertEquals("\"A/global/0,B/global/1,C2/user/0\"", probe(a, names("_internal_action('record_query', {query: [{entity: 'Place'}]}).Place")));
    assertEquals("\"C2\"", probe(a, "_internal_action('record_query', {query: [{collection: 'Favs'}]}).Favs.map(function (r) { return r.name }).join()"));
    File saved = new File(a.getFilesDir(), "user_data.json");
    // user_data.json is written after the sync returns, so the test polls up to 5 s for the new
    // name.
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !(saved.exists() && read(saved).contains("C2")); ) Thread.sleep(10);
    assertTrue(read(saved).contains("\"name\":\"C2\""));

    try {
      // Reusing id 1 as an insert id is refused. In Java the failure arrives as a RuntimeException
      // whose text names JavaScriptBridgeException.
      eval(a, "_internal_action('record_sync', {entities: [{entity: 'Place', records: [{_insertId: 1, name: 'again'}]}]})");
      fail("a taken insert id is refused");
    } catch (RuntimeException e) {
      assertTrue(e.toString(), e.toString().contains("JavaScriptBridgeException"));
    }
    // Inside script the same failure can be caught, and the event context is still cleared
    // afterwards.
    assertEquals("caught", str(a, "try { _internal_action('record_sync', {entities: [{entity: 'Place', records: [{_insertId: 1}]}]}); 'not' } catch (e) { 'caught' }"));
    assertNull(JavaScriptEnvironment.getInstance().getEventContext());
  }

  @Test public void recordChangesClearTheScriptCache() {
    eval(a, "Occasio.Entities.Place = Occasio.Entity('Place')");
    assertEquals("\"A\"", probe(a, "Occasio.Record.withNativeRecord(Occasio.Entities.Place, 1, 'global').name"));
    Record r = BaseOccasioApplication.getSchema().getRecord("Place", new RecordIdentifier(new RecordIdentifier.IDType.Numeric(1), RecordIdentifier.Source.Global));
    eval(a, "first = Occasio.Record.withNativeRecord(Occasio.Entities.Place, 1, 'global')");
    // Two lookups of an unchanged record return the same object, so wrappers are cached.
    assertEquals("true", probe(a, "first === Occasio.Record.withNativeRecord(Occasio.Entities.Place, 1, 'global')"));
    r.setAttribute("name", new cynelia.com.occasio.io.types.data.individual.Text("A2"));
    // An attribute set on the record shows up on the next lookup.
    assertEquals("\"A2\"", probe(a, "Occasio.Record.withNativeRecord(Occasio.Entities.Place, 1, 'global').name"));
    eval(a, "first = Occasio.Record.withNativeRecord(Occasio.Entities.Place, 1, 'global')");
    // After a delete notification the next lookup builds a new object, so the cached one is
    // dropped.
    JavaScriptEnvironment.getInstance().notifyRecordDelete("Place", r.getIdentifier());
    assertEquals("false", probe(a, "first === Occasio.Record.withNativeRecord(Occasio.Entities.Place, 1, 'global')"));
  }
}
