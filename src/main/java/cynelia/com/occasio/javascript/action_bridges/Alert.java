/*
 * Turns a script request into a native dialog. performAction reads the title, message, up to three
 * actions and optional options from the script map. It places the actions into default, cancel and
 * other slots and wraps their handlers, keyed by dialog button, in a Handlers.Generic. With a
 * non-empty options array it shows a single-choice dialog driven by SelectionListener, which
 * remembers the picked index and passes it to the OK or NEUTRAL handler; otherwise it shows an
 * alert dialog driven by Listener, which forwards the pressed button. The method returns null in
 * both branches, so the script learns the outcome only through its handlers.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogLauncher;
import cynelia.com.occasio.ui.dialog.DialogListener;

import java.util.HashMap;
import java.util.Map;

public class Alert extends JavaScriptBridge {
  public static final String TAG = "Alert";
  public static final String TYPE = "alert";

  /**
   * Alert-dialog listener: it passes every event to the superclass first, then fires the handler
   * for the pressed button when a handler set was given.
   */
  private static class Listener extends DialogListener.RegisteredListener {
    private final Handlers.Generic<DialogEvent.DialogButton> mHandlers;
    
    @Override
    public void onEvent(DialogEvent event) {
      super.onEvent(event);
      if (mHandlers != null)
        mHandlers.fireHandler(event.button);
    }
    
    private Listener(Handlers.Generic<DialogEvent.DialogButton> handlers) {
      mHandlers = handlers;
    }
  }
  
  /**
   * Single-choice listener: ITEM_SELECTED events only update the remembered index, OK and NEUTRAL
   * pass that index to their handler, and CANCEL fires its handler with no extra value.
   */
  private static class SelectionListener extends DialogListener.RegisteredListener {
    /**
     * Starts at the initially selected option and is overwritten on each ITEM_SELECTED, so the
     * index sent is the last item tapped; e.g. opened at 0, item 2 tapped, then OK fires the OK
     * handler with 2.
     */
    private int selectionIndex;
    private final Handlers.Generic<DialogEvent.DialogButton> mHandlers;
    
    @Override
    public void onEvent(DialogEvent event) {
      // With no handler set the method returns before super.onEvent, so in that case the
      // superclass receives no events at all.
      if( mHandlers == null )
        return;
      
      switch( event.button ) {
      case OK:
      case NEUTRAL:
        mHandlers.fireHandler( event.button, JavaScriptValueFactory.create(selectionIndex) );
        // Here super.onEvent runs after the handler, the reverse of the order in Listener.
        super.onEvent(event);
        break;
      case CANCEL:
        mHandlers.fireHandler( event.button );
        super.onEvent(event);
        break;
      // Selection changes are kept local and never reach super.onEvent; only button presses do.
      case ITEM_SELECTED:
        selectionIndex = event.index;
        break;
      default:
        break;
      }
    }

    private SelectionListener(int index,
                              Handlers.Generic<DialogEvent.DialogButton> handlers) {
      this.selectionIndex = index;
      this.mHandlers = handlers;
    }
  }
  
  /**
   * Builds the button-to-function map and leaves out each null handler, so a button without a
   * handler has no entry; performAction passes the other action's handler in the neutral position.
   */
  private static HashMap<DialogEvent.DialogButton,JavaScriptFunction> initHandlers(JavaScriptFunction okHandler, 
                                                                                  JavaScriptFunction neutralHandler,
                                                                                  JavaScriptFunction cancelHandler) {
    HashMap<DialogEvent.DialogButton, JavaScriptFunction> result = new HashMap<>();
    if( null != okHandler )
      result.put(DialogEvent.DialogButton.OK, okHandler);
    if( null != neutralHandler)
      result.put(DialogEvent.DialogButton.NEUTRAL, neutralHandler);
    if( null != cancelHandler )
      result.put(DialogEvent.DialogButton.CANCEL, cancelHandler);
    return result;
  }
  
  @Override
  public JavaScriptValue performAction(JavaScriptValue value) {
    Map<String, JavaScriptValue> data = value.asMap();
    String title = JavaScriptUtils.getString(data, "title");
    String message = JavaScriptUtils.getString(data, "message");
    JavaScriptValue[] actions = JavaScriptUtils.getArray(data, "actions");
    int selectedOption;
    int cancelAction;
    int defaultAction;
    DialogAction constructedDefaultAction = null;
    DialogAction constructedCancelAction = null;
    DialogAction constructedOtherAction = null;
    HashMap<DialogEvent.DialogButton, JavaScriptFunction> handlers;
    JavaScriptValue[] options = JavaScriptUtils.getArray(data, "options");
    JavaScriptFunction defaultHandler = null;
    JavaScriptFunction cancelHandler = null;
    JavaScriptFunction otherHandler = null;

    // A missing or undefined cancelAction becomes -1, meaning none was chosen; any other number is
    // truncated to an int and used as an index into actions.
    if (data.get("cancelAction") != null && !data.get("cancelAction").isUndefined()) {
      cancelAction = data.get("cancelAction").asNumber().intValue();
    } else {
      cancelAction = -1;
    }

    if (data.get("defaultAction") != null  && !data.get("defaultAction").isUndefined()) {
      defaultAction = data.get("defaultAction").asNumber().intValue();
    } else {
      defaultAction = -1;
    }

    // The dialog offers only three button slots (default, other, cancel), so a null or longer
    // actions array is rejected.
    if(actions == null || actions.length > 3)
      throw new UnsupportedOperationException("There is more than 3 Dialog Actions");

    // Explicitly chosen cancel and default actions read title, isDestructive and handler without
    // the presence checks used in the loop below.
    if( cancelAction != -1 ) {
      Map<String, JavaScriptValue> obj = actions[cancelAction].asMap();
      constructedCancelAction = new DialogAction(obj.get("title").asString(), obj.get("isDestructive").asBoolean().booleanValue());
      cancelHandler = obj.get("handler").asFunction();
    }

    // When defaultAction equals cancelAction, that action fills only the cancel slot and the
    // default slot is left for the loop.
    if( defaultAction != -1 && defaultAction != cancelAction ) {
      Map<String, JavaScriptValue> obj = actions[defaultAction].asMap();
      constructedDefaultAction = new DialogAction(obj.get("title").asString(), obj.get("isDestructive").asBoolean().booleanValue());
      defaultHandler = obj.get("handler").asFunction();
    }

    // Remaining actions fill free slots in order: default first, then cancel, then other. Example:
    // three actions, cancelAction 2 and no defaultAction give default = actions[0], cancel =
    // actions[2] and other = actions[1].
    for( int i = 0; i < actions.length; i++ ) {
      if( cancelAction == i || defaultAction == i ) {
        continue;
      }
      // isDestructive falls back to false when the key is absent, and the handler falls back to
      // null when it is absent or undefined.
      boolean isDestructive = actions[i].asMap().containsKey("isDestructive") && actions[i].asMap().get("isDestructive").asBoolean();
      JavaScriptFunction handler = (actions[i].asMap().get("handler") != null && !actions[i].asMap().get("handler").isUndefined())?actions[i].asMap().get("handler").asFunction():null;
      if(null == constructedDefaultAction) {
        constructedDefaultAction = new DialogAction((actions[i].asMap().get("title").asString()), isDestructive);
        defaultHandler = handler;
      } else if( null == constructedCancelAction ) {
        constructedCancelAction = new DialogAction((actions[i].asMap().get("title").asString()), isDestructive);
        cancelHandler = handler;
      } else {
        constructedOtherAction = new DialogAction((actions[i].asMap().get("title").asString()), isDestructive);
        otherHandler = handler;
      }
    }

    handlers = initHandlers(defaultHandler, otherHandler, cancelHandler);
    // The handler map is bound to the event context current in the JavaScript environment when the
    // action runs.
    Handlers.Generic<DialogEvent.DialogButton> actionHandlers = new Handlers.Generic(JavaScriptEnvironment.getInstance().getEventContext(), handlers);
    
    if( null != options && options.length > 0 ) {
      // A missing or undefined selectedOption falls back to the first option, index 0.
      if( data.get("selectedOption") != null && !data.get("selectedOption").isUndefined() ) {
        selectedOption = data.get("selectedOption").asNumber().intValue();
      } else {
        selectedOption = 0;
      }

      // An option whose map or title is null leaves a null entry at its index in optionTitles,
      // keeping titles aligned with option indexes.
      String[] optionTitles = new String[options.length];
      for( int i = 0; i < options.length; i++ ) {
        Map<String, JavaScriptValue> option = options[i].asMap();
        if( null != option && null != option.get("title")) {
          optionTitles[i] = option.get("title").asString();
        }
      }
      
      SelectionListener listener 
          = new SelectionListener(selectedOption, actionHandlers);
      
      // Buttons are passed as default, other, cancel, the same slots whose handlers were
      // registered as OK, NEUTRAL and CANCEL.
      DialogLauncher.showSingleChoiceDialogWithActions(JavaScriptEnvironment.getInstance()
                                                                .getEventContext()
                                                                .getParent()
                                                                .getContext(),
                                                       listener,
                                                       title,
                                                       optionTitles,
                                                       selectedOption,
                                                       constructedDefaultAction,
                                                       constructedOtherAction,
                                                       constructedCancelAction,
                                                       false
      );
    } else {

      Listener listener
          = new Listener(actionHandlers);


      DialogLauncher.showAlertDialogWithActions( JavaScriptEnvironment.getInstance()
                                                       .getEventContext()
                                                       .getParent()
                                                       .getContext(),
                                                 listener,
                                                 title,
                                                 message,
                                                 constructedDefaultAction,
                                                 constructedOtherAction,
                                                 constructedCancelAction);
    }

    return null;
  }
}
