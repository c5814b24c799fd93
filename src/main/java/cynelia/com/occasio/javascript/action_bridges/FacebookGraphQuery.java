/*
 * Runs a Facebook Graph API request for the script. performAction joins the optional fields array
 * into a comma-separated fields parameter, builds a path request with the current access token and
 * executes it asynchronously. The anonymous GraphRequestCallback then calls success with the
 * response converted by processSuccessResponse, or calls error on failure. Without an access token
 * the error handler is called directly and no request is made. The method itself returns null, so
 * results reach the script only through the handlers.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.EventContext;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookGraphQuery extends JavaScriptBridge {
  public static final String TAG = "FacebookGraphQuery";
  public static final String TYPE = "facebook_graph";

  /**
   * Joins Handlers.State, which carries the event context and both handlers and supplies success
   * and error, with the Graph callback interface so onCompleted can report through them.
   */
  private static abstract class GraphRequestCallback extends Handlers.State implements GraphRequest.Callback {
    public GraphRequestCallback(EventContext context,
                                JavaScriptFunction successHandler,
                                JavaScriptFunction errorHandler) {
      super(context, successHandler, errorHandler);
    }
  }
  
  /**
   * Converts only the top level of the response JSON: primitives and nested objects are passed to
   * the factory as they are, arrays become lists of maps, and values of any other kind are left
   * out.
   */
  private static JavaScriptValue processSuccessResponse(GraphResponse response) {
    Log.v(TAG, response.getJSONObject().toString());
    JSONObject obj = response.getJSONObject();
    HashMap<String, JavaScriptValue> resultMap = new HashMap<>();
    for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
      String key = it.next();
      Object val = obj.opt(key);
      if (PrimitiveWrapper.isPrimitive(val)) {
        resultMap.put(key, JavaScriptValueFactory.create(val));
      } else if (val instanceof JSONObject) {
        resultMap.put(key, JavaScriptValueFactory.create(val));
      } else if (val instanceof JSONArray) {
        List<JavaScriptValue> jsValList = new ArrayList<>();
        JSONArray arr = (JSONArray)val;
        // Each array element is treated as an object and its fields are copied one level deep;
        // e.g. [{"id":"1","name":"A"}] becomes a list holding one map with id and name.
        for (int i=0; i < arr.length(); i++) {
          HashMap<String, JavaScriptValue> valObj = new HashMap<>();
          JSONObject jsonObj = arr.optJSONObject(i);
          for (Iterator<String> objIt = jsonObj.keys(); objIt.hasNext();) {
            String fbFieldName = objIt.next();
            valObj.put(fbFieldName, JavaScriptValueFactory.create(jsonObj.opt(fbFieldName)));
          }
          jsValList.add(JavaScriptValueFactory.create(valObj));
        }
        resultMap.put(key, JavaScriptValueFactory.create(jsValList));
      }
    }
    return JavaScriptValueFactory.create(resultMap);
  }
  
  @Override
  public JavaScriptValue performAction(JavaScriptValue data) {
    Map<String, JavaScriptValue> map = data.asMap();
    JavaScriptValue[] fbFieldArray = JavaScriptUtils.getArray(map, "fields");

    String fbFields = null;
    if (fbFieldArray != null) {
      String[] fbFieldStrArray = new String[fbFieldArray.length];
      for (int i = 0; i < fbFieldArray.length; i ++) {
        fbFieldStrArray[i] = fbFieldArray[i].asString();
      }
      // Example: fields ["id","name"] become "id,name"; without a fields array fbFields stays null
      // and no fields parameter is set.
      fbFields = TextUtils.join(",", fbFieldStrArray);
    }

    String graphPath = JavaScriptUtils.getString(map, "path");
    Log.v(TAG, "performAction path: " + graphPath);
    JavaScriptFunction successHandler = JavaScriptUtils.getFunction(map, "successHandler");
    JavaScriptFunction errorHandler =
        JavaScriptUtils.getFunction(map, "errorHandler");
    AccessToken accessToken = AccessToken.getCurrentAccessToken();

    // The error handler is called synchronously with no arguments, and the missing token is also
    // logged as an exception.
    if (accessToken == null) {
      if (errorHandler != null) {
        errorHandler.call();
      }
      Logger.logException(new Exception("Null access token"));
      return null;
    }

    GraphRequest graphRequest =
        GraphRequest.newGraphPathRequest(accessToken,
                                         graphPath,
                                         new GraphRequestCallback(JavaScriptEnvironment.getInstance().getEventContext(),
                                                                  successHandler,
                                                                  errorHandler) {
          @Override
          public void onCompleted(GraphResponse response) {
            // On error the message is logged, error is called, and then the error's exception is
            // passed to Logger.
            if (response.getError() == null) {
              success(processSuccessResponse(response));
            } else {
              Log.e(TAG, response.getError().getErrorMessage());
              error();
              Logger.logException(response.getError().getException());
            }
          }
        });

    // isEmpty covers both a null fbFields and an empty join from an empty fields array.
    if (!TextUtils.isEmpty(fbFields)) {
      Bundle parameters = new Bundle();
      parameters.putString("fields", fbFields);
      graphRequest.setParameters(parameters);
    }
    
    // executeAsync returns at once; the callback runs later, when the response arrives.
    graphRequest.executeAsync();
    
    return null;
  }
}
