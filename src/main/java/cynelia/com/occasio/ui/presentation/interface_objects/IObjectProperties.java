package cynelia.com.occasio.ui.presentation.interface_objects;

import android.text.TextUtils;
import android.util.SparseArray;

import cynelia.com.occasio.actions.ActionConstructor;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.label.IndexedLabel;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertySet;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.update_notifications.UpdateScheduler;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base property set of an interface object. It builds the object of type O through init and
 * decides which actions fire for a named event.
 */
public abstract class IObjectProperties<O extends IObject> extends PropertySet {
    private static final String VISIBLE = "visible";
    protected final int mId;
    public final String mName;
    protected final Map<String, List<ActionConstructor>> mActions;
    protected final Map<String, Map<String, String>> mActionBindings;
    protected final Property<Bool> mVisible;
    protected final VariableScope mVariableScope;
    /**
     * Maps an event name to the label whose index selects the template parent's actions in
     * findEnabledActions.
     */
    protected final Map<String, IndexedLabel> forwardEvents;
    /**
     * Id of the parent object if this is a template object, -1 if this is not a template object
     */
    private int templateParentId = -1;
    /**
     * When its action variable scope is set, that scope takes the place of this object's own scope
     * for template actions and event contexts.
     */
    protected ViewContext viewContext;

    /**
     * @param od the definition this object is created from
     * @param variableScope variableScope for resolving binding properties of this object
     */
    public IObjectProperties(ObjectDefinition od, VariableScope variableScope, ViewContext viewContext) {
        mId = od.getId();
        mName = od.getName();
        mActions = od.actions();
        mActionBindings = od.actionBindings();
        mVisible = new Property<>(Bool.CREATOR, VISIBLE, od.getVisible(), variableScope);
        mVariableScope = variableScope;
        forwardEvents = od.getForwardEvents();
        this.viewContext = viewContext;
        register(mVisible);
        register(od.getVariableProperties());
        // A named object publishes a reference to itself under its name in its variable scope. A
        // null or empty name publishes nothing.
        if(!TextUtils.isEmpty(mName)) {
            getVariableScope().setVariableValueForName(mName, new ObjectReference(this));
        }
    }

    /**
     * @param si the storyboard interface associated with the object
     * @param event the name of the action
     * @return true if action with name event is defined for this object, false otherwise
     */
    public boolean canPerformAction(StoryboardInterface si, String event) {
        // Only actions whose isEnabled holds right now count, so an event whose actions are all
        // disabled reports false.
        List<ActionConstructor> enabledActions = findEnabledActions(si, event);
        return (enabledActions != null && enabledActions.size() > 0);
    }

    /**
     * @param si the storyboard interface associated with the object
     * @param event the name of the action
     * @return a list of enabled action constructors for action from given event on this object
     */
    public List<ActionConstructor> findEnabledActions(StoryboardInterface si, String event) {
        // Each candidate keeps the scope its isEnabled check must run in, because template actions
        // are checked in a different scope from the object's own.
        List<ActionConstructorWithScope> constructorsWithScope = new ArrayList<>();
        /*
         * Evaluate constructors always in the object's variable scope
         */
        VariableScope actionConstructorsVariableScope = getVariableScope();

        /*
         * First search for actions in action span
         */
        List<ActionConstructor> acs = mActions.get(event);
        if (acs != null) {
            for(ActionConstructor ac : acs) {
                constructorsWithScope.add(new ActionConstructorWithScope(ac, actionConstructorsVariableScope));
            }
        }

        // With no storyboard interface, storyboard actions are not looked up here.
        if(si != null) {
            /*
             * Second, search for any other actions in the storyboard interface.
             */
            Map<String, List<ActionConstructor>> syntheticActions = si.getObjectActions(mId);
            if (syntheticActions != null) {
                List<ActionConstructor> acsi = syntheticActions.get(event);
                if (acsi != null) {
                    for (ActionConstructor ac : acsi) {
                        constructorsWithScope.add(new ActionConstructorWithScope(ac, actionConstructorsVariableScope));
                    }
                }
            }
        }

        /*
         * For actions from templates, use the parent template action scope
         */
        VariableScope templateInstanceActionScope = viewContext.getActionVariableScope();

        /*
         * Finally, search for actions that are defined in action span of a parent object if this
         * is a template object
         */
        if(forwardEvents != null) {
            IndexedLabel indexedLabel = forwardEvents.get(event);
            if(indexedLabel != null) {
                // -1 means no template parent id was set, so the parent's template actions cannot
                // be looked up.
                if(templateParentId != -1) {
                    SparseArray<List<ActionConstructor>> templateActions = si != null ? si.getTemplateActions(templateParentId) : null;
                    if(templateActions != null) {
                        List<ActionConstructor> acps = templateActions.get(indexedLabel.getIndex());
                        if(acps != null) {
                            for(ActionConstructor ac : acps) {
                                constructorsWithScope.add(new ActionConstructorWithScope(ac, templateInstanceActionScope));
                            }
                        }
                    } else {
                        Logger.logError("No forward events in interface for template object parent: "+templateParentId);
                    }
                } else {
                    Logger.logError("Objects template parent object id is -1 for object id: "+getId());
                }
            } else {
                Logger.logError("Forward event is null");
            }
        }

        // Results come in this order: own actions, then storyboard actions, then template actions.
        // Disabled ones are dropped only after collection, so each is tested in its own scope.
        List<ActionConstructor> outputConstructors = new ArrayList<>();
        for(ActionConstructorWithScope acws : constructorsWithScope){
            if(acws.actionConstructor.isEnabled(acws.variableScope)) {
                outputConstructors.add(acws.actionConstructor);
            }
        }
        return outputConstructors;
    }

    /**
     * @return object id
     */
    public final int getId() {
        return mId;
    }

    /**
     * @return this objects template parent object id (-1 if this is not a template object)
     */
    public int getTemplateParentId() {
        return templateParentId;
    }

    /**
     * @return this objects variable scope
     */
    public VariableScope getVariableScope() {
        return mVariableScope;
    }

    /**
     * @return property that defines the visibility of this object
     */
    public Property<Bool> getVisible() {
        return mVisible;
    }

    /**
     * Performs an action named "event" on the provided object.
     * @param object on which to perform the event
     * @param event to be executed on the object
     * @return if the event was executed
     */
    public boolean performAction(final IObject<?> object, final String event) {
        // Supplies a fresh empty map, so every bound name gets a null value.
        return performAction(object, event, new HashMap<String, Type.Any<?>>());
    }

    /**
     * @param templateParentId of this object (-1 if this is not a template object)
     */
    public void setTemplateParentId(int templateParentId) {
        this.templateParentId = templateParentId;
    }

    /**
     * Sets a new value to the local variable scope of the object.
     * @param name of the variable
     * @param value to be set to the variable
     */
    public void setVariable(String name, Type.Any value) {
        getVariableScope().setVariableValueForName(name, value);
    }

    /**
     * Performs an action named "event" on the provided object.
     * @param object on which to perform the event
     * @param event to be executed on the object
     * @param listener passed to each action that is run
     * @return if the event was executed
     */
    public boolean performAction(final IObject<?> object, final String event, final ActionListener listener) {
        // The lookup and all actions run inside one UpdateScheduler batch, and its Boolean result
        // is returned to the caller.
        return UpdateScheduler.getInstance().runBatched(new UpdateScheduler.Computation<Boolean>() {
            @Override
            public Boolean run() {
                // This map is always empty, so every name in the action bindings is bound to null
                // below.
                Map<String, Type.Any<?>> parameters = new HashMap<>();
                // execute each with the event source
                final List<ActionConstructor> enabledActions = findEnabledActions(object.getStoryboardInterface(), event);
                if (enabledActions == null || enabledActions.size() == 0) {
                    return false;
                }

                // Bind parameters and create event context
                Map<String, String> actionBind = mActionBindings.get(event);
                Map<String, Type.Any> envBoundVars = new HashMap<>();
                if (actionBind != null) {
                    for (String key : actionBind.keySet()) {
                        envBoundVars.put(key, parameters.get(key));
                    }
                }
                // The bound names are layered over the template action scope when there is one,
                // otherwise over the object's own scope.
                EventContext ec = new EventContext(object,
                        new VariableScope(viewContext.getActionVariableScope() == null ? getVariableScope() : viewContext.getActionVariableScope(), envBoundVars)
                );

                // Run actions with the listener
                boolean ret = false;
                for (ActionConstructor action : enabledActions) {
                    // Unlike the parameter overload, this runs each action with the listener
                    // instead of calling execute.
                    action.run(ec, false, listener);
                    // The list is non-empty at this point, so the method returns true whenever any
                    // action was enabled.
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * Performs an action named "event" on the provided object.
     * @param object on which to perform the event
     * @param event to be executed on the object
     * @param parameters parameters provided for the object
     * @return if the event was executed
     */
    public boolean performAction(final IObject object, final String event, final Map<String, Type.Any<?>> parameters) {
        return UpdateScheduler.getInstance().runBatched(new UpdateScheduler.Computation<Boolean>() {
            @Override
            public Boolean run() {
                // execute each with the event source
                final List<ActionConstructor> enabledActions = findEnabledActions(object.getStoryboardInterface(), event);
                if (enabledActions == null || enabledActions.size() == 0) {
                    return false;
                }

                // Bind parameters and create event context
                Map<String, String> actionBind = mActionBindings.get(event);
                Map<String, Type.Any> envBoundVars = new HashMap<>();
                if (actionBind != null) {
                    for (String key : actionBind.keySet()) {
                        envBoundVars.put(key, parameters.get(key));
                    }
                }
                EventContext ec = new EventContext(object,
                        new VariableScope(viewContext.getActionVariableScope() == null ? getVariableScope(): viewContext.getActionVariableScope(), envBoundVars)
                );

                // Run actions
                boolean ret = false;
                for (ActionConstructor action : enabledActions) {
                    action.execute(ec, false);
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * @param parent parent object of this object
     * @param templateActionParentProperties object properties to register actions for template objects from (null if this is not a part of template)
     * @return an initialized object based on it's properties
     */
    public abstract O init(Parent parent, IObjectProperties templateActionParentProperties);

    /**
     * Pairs a constructor with the scope its isEnabled check must use.
     */
    private class ActionConstructorWithScope {
        ActionConstructor actionConstructor;
        VariableScope variableScope;
        public ActionConstructorWithScope(ActionConstructor actionConstructor, VariableScope variableScope) {
            this.actionConstructor = actionConstructor;
            this.variableScope = variableScope;
        }
    }
}
