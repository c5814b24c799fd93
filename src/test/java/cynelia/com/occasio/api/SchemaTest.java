/*
 * Tests the record schema built from the api-schema app definition, and JavaScript actions that
 * read localised and configuration values. The first test inserts user records through
 * record_sync, waits for them to be written to user_data.json, and then builds a new Schema from
 * the same definition. Loading the saved user data into it must restore the records, their
 * relations and the Favourites collection.
 */
package cynelia.com.occasio.api;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.utils.AppStorage;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = SchemaTest.App.class)
public class SchemaTest {
  /**
   * Uses api-schema.json, and api-schema.js when it exists, from the test resources.
   */
  public static class App extends TestApp { public App() { super("api-schema"); } }

  /**
   * Reads each record's title attribute as Text, keeping the iteration order.
   */
  static List<String> titles(Iterable<Record> records) {
    List<String> out = new ArrayList<>();
    for (Record r : records) out.add(((Text) r.getAttribute("title", new UpdatableSet())).getValue());
    return out;
  }

  /**
   * Looks up a Place by numeric id among user-created records.
   */
  static Record user(Schema schema, long id) {
    return schema.getRecord("Place", new RecordIdentifier(RecordIdentifier.IDType.fromString(String.valueOf(id)), RecordIdentifier.Source.User));
  }

  @Test public void schemaFromDefinitionAndUserDataAfterRestart() throws Exception {
    Schema schema = BaseOccasioApplication.getSchema();
    // The definition holds two Place records; global Place 2 is near Lake, and Favourites starts
    // with Lake.
    assertEquals(2, schema.getRecords("Place").size());
    Record fort = schema.getRecord("Place", new RecordIdentifier(RecordIdentifier.IDType.fromString("2"), RecordIdentifier.Source.Global));
    assertEquals("[Lake]", titles(fort.getRelations("near", new UpdatableSet())).toString());
    assertEquals("[Lake]", titles(((UserRecordCollection) schema.getCollection("Favourites")).getRecords(new UpdatableSet())).toString());

    // _insertId 5 becomes Hut's id and Cave, given none, gets 6, as the returned identifiers show;
    // near links Hut to global record 1, and the index inserts add the records by their positions
    // in this batch, 0 for Hut and 1 for Cave.
    assertEquals("{\"identifiers\":{\"Place\":[5,6]}}", ApiTest.js("JSON.stringify(_internal_action('record_sync', {entities: [{entity: 'Place', records: ["
        + "{_insertId: 5, title: 'Hut', rating: 2.5, near: [{type: 'existing', id: 1, source: 'global'}]}, {title: 'Cave'}]}],"
        + " collections: [{collection: 'Favourites', insert: [{type: 'index', index: 0}, {type: 'index', index: 1}]}]}))"));
    assertEquals(4, schema.getRecords("Place").size());
    File saved = new File(BaseOccasioApplication.getContext().getFilesDir(), "user_data.json");
    // The file is written asynchronously; the regex, with (?s) so that . spans line breaks, waits
    // until the text holds Cave and ends with "}}", and String.valueOf makes a missing file read
    // as "null" instead of throwing.
    ApiTest.waitFor(() -> String.valueOf(AppStorage.readFile(saved)).matches("(?s).*Cave.*}}"));

    JSONObject definition = new JSONObject(TestApp.read("api-schema.json"));
    // Building a second Schema from the definition and loading user data stands in for an app
    // restart.
    Schema restarted = new Schema(definition.getJSONObject("entities"), definition.getJSONArray("collections"));
    restarted.loadUserData();
    Record hut = user(restarted, 5);
    assertEquals("Hut", ((Text) hut.getAttribute("title", new UpdatableSet())).getValue());
    assertEquals("[Lake]", titles(hut.getRelations("near", new UpdatableSet())).toString());
    assertEquals(4, restarted.getRecords("Place").size());
    // Restored in insertion order: the defined Lake first, then Hut and Cave.
    assertEquals("[Lake, Hut, Cave]", titles(((UserRecordCollection) restarted.getCollection("Favourites")).getRecords(new UpdatableSet())).toString());
  }

  @Test public void localisedAndConfigurationValues() {
    // Tokens fill the placeholders, with 1500 formatted as 1,500; without tokens the placeholders
    // stay as written.
    assertEquals("Hello Ann, 1,500 tickets", ApiTest.js("_internal_action('localized', {key: 'greeting', tokens: {name: 'Ann', n: 1500}})"));
    assertEquals("Hello {name}, {n} tickets", ApiTest.js("_internal_action('localized', {key: 'greeting'})"));
    assertEquals("eu", ApiTest.js("_internal_action('localized', {key: 'region'})"));
    assertEquals("Occasio", ApiTest.js("_internal_action('localized', {key: 'app_name'})"));
    assertEquals("eu", ApiTest.js("_internal_action('configuration', {key: 'region'})"));
    // The number is wrapped in String() so the check does not depend on how a raw number result
    // prints.
    assertEquals("8", ApiTest.js("String(_internal_action('configuration', {key: 'max_party'}))"));
  }
}
