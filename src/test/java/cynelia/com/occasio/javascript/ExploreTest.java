package cynelia.com.occasio.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.TestApp;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExploreTest.App.class)
public class ExploreTest {
  public static class App extends TestApp { public App() { super("javascript-app"); } }

  static String[] PROBES = {
    "_internal_action('uuid')",
    "JSON.stringify(_internal_action('environment'))",
    "_internal_action('configuration', {key:'brand'})",
    "_internal_action('localized', {key:'hello', tokens:{name:'Bo', n: 3}})",
    "_internal_action('localized', {key:'plain'})",
    "_internal_action('localized', {key:'app_name'})",
    "JSON.stringify(_internal_action('convert_time_zone', {time_zone:'Europe/London', timestamp: new Date(0)}))",
    "JSON.stringify(_internal_action('scope', 'who'))",
    "JSON.stringify(_internal_action('scope', 'Sw'))",
    "JSON.stringify(_internal_action('member_lookup', {object:_internal_action('scope','Sw'), type:'Object', member:'On'}))",
    "_internal_action('object_variable_set', {object:_internal_action('scope','Sw'), member:'On', value:false})",
    "JSON.stringify(_internal_action('member_lookup', {object:_internal_action('scope','Sw'), type:'Object', member:'On'}))",
    "_internal_action('object_variable_set', {object:_internal_action('scope','Lb'), member:'Count', value:5})",
    "JSON.stringify(_internal_action('member_lookup', {object:_internal_action('scope','Lb'), type:'Object', member:'Count'}))",
    "_internal_action('set_text', {object:_internal_action('scope','Tf')})",
    "JSON.stringify(_internal_action('member_lookup', {object:_internal_action('scope','Tf'), type:'Object', member:'Text'}))",
    "JSON.stringify(_internal_action('primitive', {action:'get', object: 2.5, type:'Number'}))",
    "JSON.stringify(_internal_action('record_query', {query:[{entity:'Place'},{collection:'Favs'}]}))",
    "JSON.stringify(Occasio.Record.withNativeRecord(Occasio.Entity('Place'), 2, 'global'))",
    "JSON.stringify(_internal_action('record_sync', {entities:[{entity:'Place', records:[{name:'C'}, {_insertId:'k1', name:'D', near:[{type:'index', index:0}]}]}], collections:[{collection:'Favs', insert:[{type:'index', index:1}]}]}))",
    "JSON.stringify(_internal_action('record_query', {query:[{collection:'Favs'}]}))",
    "JSON.stringify(_internal_action('primitive', {action:'get', object: {_id:1,_source:'global', entityName:'Place'}, type:'Place'}))",
    "JSON.stringify(_internal_action('notification', {action:'list'}))",
    "JSON.stringify(_internal_action('permission', {action:'status', type:'location'}))",
    "JSON.stringify(_internal_action('user_data_collection', {action:'get'}))",
    "JSON.stringify(_internal_action('location', {action:'location'}))",
    "_internal_action('capture_image', {completionHandler: function(i){}})",
    "JSON.stringify(_internal_action('facebook_login', {action:'query'}))",
    "_internal_action('facebook_graph', {path:'me', errorHandler: function(){ fbErr = 1 }}); fbErr",
    "_internal_action('zappar', {})",
    "_internal_action('figment', {})",
    "_internal_action('analytics_event', {object:'o', action:'a', parameters:{x:1}})",
    "_internal_action('nope', {})",
    "_internal_action('focus')",
    "_internal_action('modal_pop')",
    "_internal_action('review_request')",
    "_internal_action('clipboard', {copy:'cc'})",
    "_internal_action('scroll', {object:_internal_action('scope','Tf')})",
  };

  static android.view.View find(android.view.View v, String text) {
    if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
    if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
      android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
      if (f != null) return f;
    }
    return null;
  }

  @Test
  public void explore() {
    MainActivity a = TestApp.launch();
    for (String p : PROBES) {
      try {
        JavaScriptEnvironment.getInstance().run("probe = function () { out = " + p.replace("\\", "\\\\") + " }", new EventContext(a, new VariableScope()));
        find(a.getWindow().getDecorView(), "Run").performClick();
        TestApp.idle();
        System.out.println("PROBE " + p + "\n   => " + JavaScriptEnvironment.getInstance().run("String(out)", new EventContext(a, new VariableScope())));
      } catch (Throwable t) {
        System.out.println("PROBE " + p + "\n   !! " + t);
      }
      try { JavaScriptEnvironment.getInstance().run("out = 'unset'", new EventContext(a, new VariableScope())); } catch (Throwable t) {}
    }
  }
}
