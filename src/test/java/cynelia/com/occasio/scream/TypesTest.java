/*
 * Tests creating data types from typed JSON literals and rejecting malformed primitives. It also
 * covers arithmetic and ordering on Number, Money and date types, enum properties, parent and
 * child variable scopes with update notifications, and typed variable definitions. Schema records
 * with relations and computed properties are checked, as is a save and load round trip of user
 * records. Most cases go through typed, which evaluates a {'dataType','value'} node. rejects
 * passes only when that evaluation throws the given exception class.
 */
package cynelia.com.occasio.scream;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.Website;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.io.property.JsonDynamicProperty;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.Scream.eval;
import static cynelia.com.occasio.scream.Scream.prim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TypesTest {

  private static Type.Any typed(String dataType, String value) throws Exception {
    // The value is spliced in as raw JSON, so callers quote text themselves: 'hi' passes a string,
    // while 12 passes a number.
    return eval("{'dataType':'" + dataType + "','value':" + value + "}");
  }

  /**
   * fail throws AssertionError, which is an Error and not an Exception. It therefore escapes the
   * catch and fails the test when nothing was thrown.
   */
  private static void rejects(String dataType, String value, Class<? extends Exception> error) {
    try {
      typed(dataType, value);
      fail(dataType + " " + value);
    } catch (Exception e) {
      assertTrue(dataType + " " + value + ": " + e, error.isInstance(e));
    }
  }

  @Test
  public void dataTypesByName() throws Exception {
    assertEquals(new Bool(true), typed("Boolean", "true"));
    // Number also accepts numeric text, and Text accepts a JSON number, turning 12 into "12".
    assertEquals(new Number(12), typed("Number", "'12'"));
    assertEquals(new Text("hi"), typed("Text", "'hi'"));
    assertEquals(new Text("12"), typed("Text", "12"));
    // The DateType month is zero-based: month 1 equals the 02 in the text.
    assertEquals(new DateType(2024, 1, 29), typed("Date", "'2024-02-29'"));
    // Time accepts fields without zero padding.
    assertEquals(new Time(9, 5, 0), typed("Time", "'9:5:0'"));
    // DateTime text uses a space between date and time; badPrimitives shows that a 'T' separator
    // is refused.
    assertEquals("2024-02-29 09:05:00", prim(typed("DateTime", "'2024-02-29 09:05:00'")));
    assertEquals(90.0, Scream.num(typed("TimeInterval", "90")), 0);
    assertEquals("Europe/Paris", prim(typed("TimeZone", "'Europe/Paris'")));
    assertEquals(5.5, Scream.num(typed("Distance", "5.5")), 0);
    assertEquals("EUR 12.50", prim(typed("Money", "'EUR 12.5'")));
    // Yen has no minor units, so 1234.6 rounds to 1235, while the euro amount is padded to two
    // decimals.
    assertEquals("JPY 1235", prim(typed("Money", "'JPY 1234.6'")));
    // Colour text is eight hex digits, alpha first, in either case. 80ff0000 gives alpha 0x80 red,
    // and FF0000ff gives opaque blue.
    assertEquals(0x80FF0000, ((Colour) typed("Color", "'80ff0000'")).getArgb());
    assertEquals(Color.BLUE, ((Colour) typed("Color", "'FF0000ff'")).getArgb());
    assertEquals(new Url("https://example.org"), typed("URL", "'https://example.org'"));
    assertTrue(typed("Website", "'https://example.org'") instanceof Website);
    assertEquals(new Enumeration("open"), typed("Enum", "'open'"));
    // Timestamps are normalised to UTC with milliseconds: 12:00 at +02:00 becomes 10:00Z.
    assertEquals("2024-05-01T10:00:00.000Z", prim(typed("Timestamp", "'2024-05-01T12:00:00+02:00'")));
    Region region = (Region) typed("Region", "{'regions':[{'latitude':1,'longitude':2,'radius':3}]}");
    assertEquals(new Region(Collections.singletonList(new Region.SubRegion(1, 2, 3))), region);
    // The Location primitive is JSON text that keeps whole-number coordinates as integers.
    assertEquals("{\"latitude\":1,\"longitude\":2}", prim(typed("Location", "{'latitude':1,'longitude':2}")));
    assertNotNull(typed("Schedule", "{'ranges':[]}"));
    // These types are only checked for a registered creator; no values are built.
    for (String name : new String[] {"Image", "Font", "PathNetwork", "Map", "BeaconSet", "Record"}) {
      assertNotNull(name, TypeCreators.dataCreatorByName(name));
    }
    assertSame(ObjectReference.CREATOR, TypeCreators.creatorFor("Object"));
    // A null value gives null rather than an error.
    assertNull(typed("Money", "null"));
  }

  @Test
  public void badPrimitives() {
    // A leap day in a year without one is refused, as is hour 24.
    rejects("Date", "'2023-02-29'", CorruptPrimitive.class);
    rejects("Time", "'24:00:00'", CorruptPrimitive.class);
    rejects("DateTime", "'2024-02-29T09:05:00'", CorruptPrimitive.class);
    // A leading '#' and non-hex digits both make the colour corrupt.
    rejects("Color", "'#ff0000'", CorruptPrimitive.class);
    rejects("Color", "'zz0000ff'", CorruptPrimitive.class);
    // Money text needs a currency code before the amount.
    rejects("Money", "'12.5'", CorruptPrimitive.class);
    rejects("Number", "'twelve'", CorruptPrimitive.class);
    rejects("TimeZone", "'Mars/Base'", CorruptPrimitive.class);
    rejects("Timestamp", "'yesterday'", CorruptPrimitive.class);
    // A subregion that lacks longitude and radius is corrupt, as is a schedule range that ends
    // before it starts.
    rejects("Region", "{'regions':[{'latitude':1}]}", CorruptPrimitive.class);
    rejects("Schedule", "{'ranges':[{'start':'2024-05-01 10:00:00','end':'2024-05-01 09:00:00'}]}", CorruptPrimitive.class);
    // A JSON value of the wrong kind, here a string where a number or boolean is needed, gives
    // IncorrectPrimitiveType. This is unlike Number 'twelve' above, which is text of the accepted
    // kind with bad content.
    rejects("Distance", "'far'", IncorrectPrimitiveType.class);
    rejects("Boolean", "'yes'", IncorrectPrimitiveType.class);
    try {
      // An unknown type name throws Creator.TypeError whose message is "invalidName: " followed by
      // the name.
      TypeCreators.createValue("Nope", null);
      fail();
    } catch (Creator.TypeError expected) {
      assertEquals("invalidName: Nope", expected.getMessage());
    }
  }

  @Test
  public void numberAndMoneyArithmetic() {
    assertEquals("6", new Number(2).multiply(new Number(3)).toString());
    assertEquals("7.5", new Number(2.5).multiply(new Number(3)).toString());
    assertEquals(0.5, new Number(1).divide(new Number(2)).doubleValue(), 0);
    // mod takes the sign of the divisor: -1 mod 3 is 2, whereas Java's % gives -1.
    assertEquals(2, new Number(-1).mod(new Number(3)).doubleValue(), 0);
    assertTrue(new Number(3).isGreaterThan(new Number(2.5)));
    assertTrue(new Number(2).isLessThanOrEqualTo(new Number(2.0)));
    Money money = new Money("EUR", 10);
    // Money times Number keeps the currency: 10 × 2.5 = 25, and 10 mod 3 = 1.
    assertEquals(new Money("EUR", 25), money.multiply(new Number(2.5)));
    assertEquals(new Money("EUR", 1), money.mod(new Number(3)));
    assertTrue(money.isGreaterThan(new Money("EUR", 9.99)));
    // The same amount in another currency is not equal.
    assertFalse(money.isEqualTo(new Money("USD", 10)));
    // The minor unit factor is 100 for euro cents and 1 for yen.
    assertEquals(100.0, money.getMinorUnitFactor(), 0);
    assertEquals(1.0, new Money("JPY", 10).getMinorUnitFactor(), 0);
  }

  @Test
  public void dateTimeRules() throws Exception {
    // The two values fall on either side of midnight. 23:00 orders before 01:00 of the next day,
    // so comparison uses the full date and time.
    DateTimeType early = (DateTimeType) typed("DateTime", "'2024-05-01 23:00:00'");
    DateTimeType late = (DateTimeType) typed("DateTime", "'2024-05-02 01:00:00'");
    assertTrue(early.isLessThan(late));
    assertTrue(late.isGreaterThan(early));
    assertTrue(early.isEqualTo((DateTimeType) typed("DateTime", "'2024-05-01 23:00:00'")));
    assertTrue(new Time(10, 0, 0).isGreaterThan(new Time(9, 59, 59)));
    // With zero-based months, day 31 of month 0 comes before day 1 of month 1.
    assertTrue(new DateType(2024, 0, 31).isLessThan(new DateType(2024, 1, 1)));
  }

  @Test
  public void enumCastThroughProperty() throws Exception {
    // The key holds an if node that picks one of two Enum literals depending on the variable go.
    // resolve evaluates it in the scope and turns the Enum into a ReturnKeyType through CREATOR.
    TypedProperty<ReturnKeyType> property = new TypedProperty<>(ReturnKeyType.CREATOR,
        new JSONObject("{'key':{'type':'if','arguments':[{'variable':'go'},{'dataType':'Enum','value':'go'},{'dataType':'Enum','value':'done'}]}}"), "key");
    VariableScope scope = new VariableScope();
    scope.setVariableValueForName("go", new Bool(true));
    assertSame(ReturnKeyType.Go, property.resolve(scope, new UpdatableSet()));
    scope.setVariableValueForName("go", new Bool(false));
    assertSame(ReturnKeyType.Done, property.resolve(scope, new UpdatableSet()));
    // A plain string value resolves straight to the matching constant.
    assertSame(ReturnKeyType.Send, new TypedProperty<>(ReturnKeyType.CREATOR, new JSONObject("{'key':'send'}"), "key")
        .resolve(scope, new UpdatableSet()));
    // Text that names no constant leaves the property unset instead of throwing.
    assertTrue(new TypedProperty<>(ReturnKeyType.CREATOR, new JSONObject("{'key':'sideways'}"), "key").isUnset());
  }

  @Test
  public void variableScopes() throws Exception {
    VariableScope parent = new VariableScope();
    // The child falls back to parent for names it does not hold.
    VariableScope child = new VariableScope(parent);
    parent.setVariableValueForName("a", new Number(1));
    parent.setVariableValueForName("self", new Struct(Collections.<String, Type.Any>singletonMap("title", new Text("T"))));
    assertEquals(new Number(1), eval("{'variable':'a'}", child));
    // Dotted names subscript into a Struct. A missing segment anywhere in the path gives null.
    assertEquals(new Text("T"), eval("{'variable':'self.title'}", child));
    assertNull(eval("{'variable':'self.missing.deeper'}", child));
    UpdatableSet updatables = new UpdatableSet();
    // updatables collects what this evaluation read, so observer can subscribe to it below.
    assertEquals(new Number(3), eval("{'type':'add','arguments':[{'variable':'a'},2]}", child, updatables));
    final int[] fired = {0};
    Observer observer = new Observer() {
      @Override
      protected void update() {
        fired[0]++;
      }
    };
    for (cynelia.com.occasio.scream.nodes.UpdatingType updatingType : updatables) {
      updatingType.getUpdateManager().subscribe(observer);
    }
    // Setting a in the child notifies once, and from then on the child sees 10 while the parent
    // still holds 1. Setting the parent's a later notifies again, bringing the count to 2.
    child.setVariableValueForName("a", new Number(10));
    assertEquals(1, fired[0]);
    assertEquals(new Number(12), eval("{'type':'add','arguments':[{'variable':'a'},2]}", child));
    assertEquals(new Number(3), eval("{'type':'add','arguments':[{'variable':'a'},2]}", parent));
    parent.setVariableValueForName("a", new Number(5));
    assertEquals(2, fired[0]);
  }

  private static Object variable(String json) throws Exception {
    // Builds a named variable from its typed JSON definition and reads its value without
    // registering for updates.
    return JsonDynamicProperty.fromJson(new JSONObject(json)).getOptionalValueIgnoringUpdates();
  }

  @Test
  public void typedVariables() throws Exception {
    assertEquals(new Number(3), variable("{'name':'n','type':{'dataType':'Number'},'value':3}"));
    // A union of two enum values and null: 'closed' and null load, while 'ajar' is not a member.
    String state = "{'name':'s','type':{'union':[{'enum':'open'},{'enum':'closed'},'null']},'value':";
    assertEquals(new Enumeration("closed"), variable(state + "'closed'}"));
    assertNull(variable(state + "null}"));
    // A Text collection compares equal to a StaticGenericCollection holding the same Text values.
    assertEquals(new StaticGenericCollection<>(java.util.Arrays.asList(new Text("a"), new Text("b"))),
        variable("{'name':'t','type':{'collection':{'dataType':'Text'}},'value':['a','b']}"));
    Struct point = (Struct) variable("{'name':'p','type':{'structure':[{'name':'x','type':{'dataType':'Number'}}]},'value':{'x':1}}");
    assertEquals(new Number(1), point.subscript("x", new UpdatableSet()));
    // A value outside the union and a bad primitive both surface as LoadValueFromJSONException.
    for (String bad : new String[] {state + "'ajar'}", "{'name':'n','type':{'dataType':'Distance'},'value':'far'}"}) {
      try {
        variable(bad);
        fail(bad);
      } catch (Exception expected) {
        assertTrue(expected instanceof cynelia.com.occasio.io.types.TypeDefinition.LoadValueFromJSONException);
      }
    }
  }

  @Test
  public void recordsWithRelationsAndComputedProperties() throws Exception {
    // Place has two attributes, a many-relation near, and a computed property doubled equal to
    // count plus count. The first record points to ids 2 and 9, where only 2 exists. The second
    // record stores the text 'many' in the Number attribute count.
    Schema schema = new Schema(new JSONObject("{'Place':{'attributes':{'name':{'type':'Text'},'count':{'type':'Number'}},"
        + "'relations':{'near':{'entity':'Place','many':true}},"
        + "'computed_properties':{'doubled':{'type':'add','arguments':[{'variable':'Self.count'},{'variable':'Self.count'}]}},"
        + "'records':[{'_id':1,'name':'A','count':2,'near':[2,9]},{'_id':2,'name':'B','count':'many'}]}}"), new JSONArray());
    // The test takes record order from this iteration as first then second.
    java.util.Iterator<Record> records = schema.getRecords("Place").values().iterator();
    Record first = records.next();
    Record second = records.next();
    VariableScope scope = new VariableScope();
    scope.setVariableValueForName("place", first);
    scope.setVariableValueForName("other", second);
    assertEquals(new Text("A"), eval("{'variable':'place.name'}", scope));
    // Computed through Self: 2 + 2 = 4.
    assertEquals(new Number(4), eval("{'variable':'place.doubled'}", scope));
    // The reference to the missing id 9 is dropped, leaving only the second record.
    assertEquals(Collections.singletonList(second), ((StaticGenericCollection) eval("{'variable':'place.near'}", scope)).getValues());
    // The invalid count reads as null, and the computed property built on it is null too.
    assertNull(eval("{'variable':'other.count'}", scope));
    assertNull(eval("{'variable':'other.doubled'}", scope));
    // equalTo on records is false for two different records and true for a record with itself.
    assertEquals(new Bool(false), eval("{'type':'equalTo','arguments':[{'variable':'place'},{'variable':'other'}]}", scope));
    assertEquals(new Bool(true), eval("{'type':'equalTo','arguments':[{'variable':'place'},{'variable':'place'}]}", scope));
  }

  @Test
  public void userRecordsAndScriptValuesKeepEveryType() throws Exception {
    // One sample literal for each data type that the record round trip covers.
    String[][] values = {{"Text", "'hi'"}, {"Number", "2.5"}, {"Boolean", "true"}, {"Money", "'EUR 3.5'"},
        {"Date", "'2024-05-01'"}, {"Time", "'09:30:00'"}, {"DateTime", "'2024-05-01 09:30:00'"}, {"Color", "'80ff0000'"},
        {"Distance", "12"}, {"TimeInterval", "60"}, {"Timestamp", "'2024-05-01T10:00:00Z'"}, {"TimeZone", "'Asia/Tokyo'"},
        {"Enum", "'open'"}, {"URL", "'https://example.org'"}, {"Location", "{'latitude':1,'longitude':2}"},
        {"Region", "{'regions':[{'latitude':1,'longitude':2,'radius':3}]}"}};
    JSONObject attributes = new JSONObject();
    java.util.Map<String, Type.Data> data = new java.util.HashMap<>();
    for (String[] value : values) {
      // Each attribute is named after its type, so data and attributes share keys.
      attributes.put(value[0], new JSONObject().put("type", value[0]));
      data.put(value[0], (Type.Data) typed(value[0], value[1]));
    }
    String entities = new JSONObject().put("Item", new JSONObject().put("attributes", attributes)).toString();
    Schema saved = new Schema(new JSONObject(entities), new JSONArray());
    Record record = new Record(saved.getEntity("Item"), saved.newUserIdentifier(saved.getEntity("Item")), data);
    saved.setRecord("Item", record);
    // Written out right away, so the second Schema built from the same definition can load it.
    saved.saveUserDataImmediately();
    Schema loaded = new Schema(new JSONObject(entities), new JSONArray());
    // loadUserData runs before getRecord so the saved record is present.
    loaded.loadUserData();
    Record reloaded = loaded.getRecord("Item", record.getIdentifier());
    for (String[] value : values) {
      assertEquals(value[0], data.get(value[0]), reloaded.getAttribute(value[0], new UpdatableSet()));
      // A value converted to its script form and created again from it equals the original.
      assertEquals(value[0], data.get(value[0]), TypeCreators.createValue(value[0], data.get(value[0]).createJavaScriptValue()));
    }
  }
}
