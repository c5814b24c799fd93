/*
 * Shows one storyboard screen as a fragment. The screen id in the arguments selects a
 * ScreenDefinitions entry, and lazily built loaders derive from it the screen's properties, its
 * root view, its toolbar controls, and a map from event names to actions. Lifecycle steps fire the
 * actions for "open" (first view creation), "close" (onDestroy) and "pop_stack", and onViewCreated
 * configures the view's global toolbar through the applier holder. Back handling, analytics and
 * breadcrumbs read the properties with NullUpdatables.INSTANCE. Callers can also swap the root
 * layout's first child temporarily and register listeners for low-memory and save-state callbacks.
 */
package cynelia.com.occasio.ui.interface_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.ActionConstructor;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.CollectionViewIds;
import cynelia.com.occasio.ui.ConnectedFragment;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.ScreenDefinitions;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControlProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterfaceFragment extends ConnectedFragment implements
        Toolbar.OnMenuItemClickListener, Parent {

    /**
     * Arguments key for the storyboard interface id. screenDefinitionLoader reads it, so
     * newInstance or createArguments must have set it before first use.
     */
    private static final String INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID = "INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID";

    /**
     * The loaders form a chain: the screen definition comes first, then the properties and view
     * properties built against the fragment's variable scope, then the view built from the view
     * properties. Each get() reaches back through the earlier loaders as needed.
     */
    private final LazyLoader<ScreenDefinitions> screenDefinitionLoader =
                                            new LazyLoader<ScreenDefinitions>() {
        @Override
        protected ScreenDefinitions getInstanceOf() {
            return BaseOccasioApplication.getStoryboard().getInterface(getArguments()
                    .getInt(INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID));
        }
    };

    private final LazyLoader<InterfaceFragmentProperties> propertiesLoader =
                                            new LazyLoader<InterfaceFragmentProperties>() {

        @Override
        protected InterfaceFragmentProperties getInstanceOf() {
            return screenDefinitionLoader.get().createProperties(getVariableScope());
        }
    };

    private final LazyLoader<IOccasioCompatibleProperties<?>> viewPropertiesLoader =
                                                        new LazyLoader<IOccasioCompatibleProperties<?>>() {
        @Override
        protected IOccasioCompatibleProperties<?> getInstanceOf() {
            return screenDefinitionLoader.get().createViewProperties(getVariableScope(), getConnections());
        }
    };

    private final LazyLoader<IOccasioCompatible> viewLoader = new LazyLoader<IOccasioCompatible>() {
        @Override
        protected IOccasioCompatible getInstanceOf() {
            return viewPropertiesLoader.get().init(InterfaceFragment.this, null);
        }
    };

    /**
     * Maps an event name to its actions; for example, "open" maps to the actions that triggerEvent
     * runs on first view creation.
     */
    private final LazyLoader<Map<String, List<ActionConstructor>>> actionsLoader =
            new LazyLoader<Map<String, List<ActionConstructor>>>() {
                @Override
                protected Map<String, List<ActionConstructor>> getInstanceOf() {
                    return getStoryboardInterface().getInterfaceActions();
                }
            };

    private final AbstractApplier.Holder applierHolder = new AbstractApplier.Holder(
            new AbstractApplier() {
                @Override
                public void apply(ApplierContainer container, IUpdatables updatables) {
                    if (getView() != null) {
                        if (screenDefinitionLoader.get().getControlDefinitions() != null
                                && !screenDefinitionLoader.get().getControlDefinitions().isEmpty()) {
                            controls = new ArrayList<>();
                            for (ObjectDefinition<? extends InterfaceControlProperties<?>> def : screenDefinitionLoader.get().getControlDefinitions()) {
                                controls.add(def.init(getVariableScope(), new ViewContext()).init(InterfaceFragment.this, null));
                            }
                        }
                        getView().getGlobalToolbar().configureToolbar(InterfaceFragment.this, updatables);
                        getView().getGlobalToolbar().bindInterfaceControls(controls);
                        // Menu clicks come back to onMenuItemClick, which matches them against the
                        // controls built above.
                        getView().getGlobalToolbar().setOnMenuItemClickListener(InterfaceFragment.this);
                    }
                }
            });

    /**
     * Adds the interface id to the base arguments from ConnectedFragment, so a fragment created
     * this way can find its screen definition.
     */
    public static Bundle createArguments(@NonNull final String storyboardPath,
                                                final int id,
                                                final int variableScopeId,
                                                final String restorationId,
                                                final SegueConnections links) {
        Bundle args = ConnectedFragment.createBaseArguments(storyboardPath, variableScopeId,
                                            restorationId, links);
        args.putInt(INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID, id);
        return args;
    }

    public static InterfaceFragment newInstance(@NonNull final String storyboardPath, final int interfaceId,
                                                      final int variableScopeId, String restorationId,
                                                      SegueConnections connections) {
        InterfaceFragment fragment = new InterfaceFragment();
        fragment.setArguments(createArguments(storyboardPath, interfaceId, variableScopeId,
                                                restorationId, connections));
        return fragment;
    }

    private View savedView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The open event fires once per fragment instance, after the view properties exist but
        // before an InterfaceView wraps the view; viewLoader is cleared between the two steps.
        if (isFirstCreate) {
            isFirstCreate = false;
            viewPropertiesLoader.get();
            triggerEvent("open");
            viewLoader.clear();
        }
        // A new InterfaceView is made on each call, wrapping whatever viewLoader returns.
        return new InterfaceView(inflater.getContext(), viewLoader.get());
    }

    private boolean isFirstCreate = true;
    private List<InterfaceControl> controls;
    @Override
    public void onResume() {
        super.onResume();
        // The title is read once here for the breadcrumb and the analytics event, with
        // NullUpdatables as the updatables argument.
        IUpdatables updatables = NullUpdatables.INSTANCE;
        Logger.leaveBreadcrumb("InterfaceFragment: "
                + getInterfaceProperties().getTitle(updatables)
                + ", id: "
                + getStoryboardInterface().getId());

        final StringBuilder className = new StringBuilder();
        // For a screen named Home with interface id 12, the class value is "Occasio.Home.12".
        className.append("Occasio.").append(screenDefinitionLoader.get().getName()).append(".").append(getStoryboardInterface().getId());
        AnalyticsReporter.getInstance().trackEvent("screen",
                "viewed",
                new AnalyticsReporter.EventParam("title", new PrimitiveWrapper.String(propertiesLoader.get().getTitle(updatables))),
                new AnalyticsReporter.EventParam("class", new PrimitiveWrapper.String(className.toString())));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // make the root view able to take focus
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Focus is requested only after the view is made focusable. The toolbar is configured last
        // because the applier does nothing while getView() is null.
        focusView();
        applierHolder.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires the close actions after the superclass teardown has already run.
        triggerEvent("close");
    }

    public void replaceContentView(View view) {
        // The root view is cast to the app's FrameLayout, and only its first child is swapped.
        // With no child, nothing is replaced and savedView keeps its old value.
        FrameLayout frameLayout = (cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout) viewLoader.get().getAsAndroidView();
        View v = frameLayout.getChildAt(0);
        if (v != null) {
            savedView = v;
            // restoreSavedView reverses this by re-adding savedView and removing the replacement
            // it is given.
            frameLayout.removeView(v);
            frameLayout.addView(view);
        }
    }

    public void focusView() {
        View view = getView();
        if (null != view) {
            view.requestFocus();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // When back is forbidden the whole task goes to the background instead of popping, and
        // true tells the caller the press is handled; false leaves default handling.
        if (isBackNavigationForbidden(NullUpdatables.INSTANCE)) {
            getActivity().moveTaskToBack(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPopStack() {
        triggerEvent("pop_stack");
    }

    public boolean canNavigateBack(IUpdatables updatables) {
        // Back is allowed only if the parent class allows it and forbid_back_navigation is not true (unset allows it).
        return super.isBackNavigationAllowed() && !isBackNavigationForbidden(updatables);
    }

    /**
     * True only when forbid_back_navigation is set and true.
     */
    private boolean isBackNavigationForbidden(IUpdatables updatables) {
        // An unset property yields null, which counts as allowed.
        Bool forbid = propertiesLoader.get().forbidBackNavigation.getOptionalValue(updatables);
        return forbid != null && forbid.getValue();
    }

    public InterfaceFragmentProperties getInterfaceProperties() {
        return propertiesLoader.get();
    }


    /**
     * A missing or empty action list does nothing. Otherwise every action runs in list order with
     * one shared EventContext, and each is checked with isEnabled against the variable scope just
     * before it would run.
     */
    public void triggerEvent(String event) {
        List<ActionConstructor> actions = actionsLoader.get().get(event);
        if (null != actions && actions.size() != 0) {
            VariableScope variableScope = getVariableScope();
            EventContext context = new EventContext(InterfaceFragment.this, variableScope);
            for (ActionConstructor action : actions) {
                if (action.isEnabled(variableScope)) {
                    action.execute(context, false);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no controls, returning false leaves the click unhandled for the toolbar.
        if (controls == null)
            return false;

        for (InterfaceControl control : controls) {
            // The first control whose property id equals the menu item id is selected; later
            // controls with the same id are never reached.
            if (item.getItemId() == ((InterfaceControlProperties) control.getProperties()).getId()) {
                control.selected();
                return true;
            }
        }
        return false;
    }

    @Override
    public InterfaceView getView() {
        return (InterfaceView) super.getView();
    }

    @Override
    public boolean canPop() { return super.canPop(); }

    public void restoreSavedView(View view) {
        FrameLayout frameLayout = (cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout) viewLoader.get().getAsAndroidView();
        // Acts only when replaceContentView has saved a view; savedView is added back before the
        // replacement is removed.
        if (null != savedView) {
            frameLayout.addView(savedView);
            frameLayout.removeView(view);
        }
    } 

    /**
     * Forwards low-memory and save-state callbacks to the listeners added through
     * addFragmentViewListener.
     */
    private final CollectionViewIds.FragmentViewListeners fragmentViewListeners = new CollectionViewIds.FragmentViewListeners(this);

    public void addFragmentViewListener(CollectionViewIds.FragmentViewListener listener) {
        fragmentViewListeners.add(listener);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        fragmentViewListeners.dispatchLowMemory();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentViewListeners.dispatchSaveInstanceState(outState);
    }

    /**
     * Both calls need the view to exist; getView() is null before onCreateView and after the view
     * is destroyed.
     */
    public void addCustomView(View view) { getView().addCustomView(view); }
    public void removeCustomView(View view) { getView().removeCustomView(view); }
    @Override
    public InterfaceFragment getInterfaceFragment() { return this; }
    @Override
    public MainActivity getMainActivity() { return (MainActivity) getActivity(); }
    @Override
    public ModalFragment getModalFragment() {
        // Assumes the parent fragment is a PushFragment; any other parent fails the cast.
        return ((PushFragment) getParentFragment()).getModalFragment();
    }
    @Override
    public StoryboardInterface getStoryboardInterface() {
        return super.getStoryboardInterface();
    }
}
