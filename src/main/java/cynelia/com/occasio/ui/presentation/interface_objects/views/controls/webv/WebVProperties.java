/*
 * Turns a web view definition's JSON properties into typed, scope-bound properties, which WebV
 * reads directly through the package-private fields. The constructor builds each property once,
 * uses flag to put a constant false in place of any missing boolean key, creates the settable
 * "CurrentPage" variable, and registers all eight with the base class. getUrl resolves the address
 * on demand and passes the caller's updatables through. initBaseView creates the WebV bound to
 * this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

/**
 * Settings of the web view. The flags read false when the definition leaves them out, and the
 * page shown is published as the variable "CurrentPage" (an empty Text until a page has loaded).
 */
public class WebVProperties extends BaseViewV2Properties<WebV> {

    final Property<Url> mUrl;
    final SettableDynamicProperty<Text> mCurrentPage;
    final Property<Bool> mAllowsNavigation;
    final Property<Bool> mShowsBrowserControl;
    final Property<Bool> mShowsNavigationControls;
    final Property<Bool> mShowsProgressIndicator;
    final Property<Text> mConnectionAlertTitle;
    final Property<Text> mConnectionAlertMessage;

    public WebVProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        JSONObject json = definition.getProperties();
        mUrl = new Property<>(Url.CREATOR, json, "url", scope);
        // Seeded with a Text around null rather than a null reference, so readers get a value
        // object before the first page loads.
        mCurrentPage = new SettableDynamicProperty<>("CurrentPage", Text.CREATOR, new Text(null));
        mAllowsNavigation = flag(json, "allows_navigation", scope);
        mShowsBrowserControl = flag(json, "shows_browser_control", scope);
        mShowsNavigationControls = flag(json, "shows_navigation_controls", scope);
        mShowsProgressIndicator = flag(json, "shows_progress_indicator", scope);
        // Unlike the four flags, the alert texts are built directly, so a missing key gets no
        // default here.
        mConnectionAlertTitle = new Property<>(Text.CREATOR, json, "connection_alert_title", scope);
        mConnectionAlertMessage = new Property<>(Text.CREATOR, json, "connection_alert_message", scope);

        register(mUrl, mCurrentPage, mAllowsNavigation, mShowsBrowserControl, mShowsNavigationControls,
                mShowsProgressIndicator, mConnectionAlertTitle, mConnectionAlertMessage);
    }

    /**
     * WebV reads these flags without null checks, so an absent key becomes a constant false.
     */
    private static Property<Bool> flag(JSONObject json, String key, VariableScope scope) {
        // Checks for the key first. When it is present, the value is read from the JSON through
        // the scope. For example, with no "allows_navigation" key the result is a fixed Bool false
        // under that key name.
        if (json.has(key)) {
            return new Property<>(Bool.CREATOR, json, key, scope);
        }
        return new Property<>(new TypedProperty<>(new Bool(false), key), scope);
    }

    /**
     * @return the configured address as text, or null when none is set
     */
    public String getUrl(IUpdatables updatables) {
        // Nullable read: for example, with no "url" key the method returns null instead of a Url,
        // so the caller must handle null.
        Url url = mUrl.getOptionalValue(updatables);
        return url != null ? url.getValue() : null;
    }

    @Override
    public WebV initBaseView(Parent parent) {
        return new WebV(parent, this);
    }
}
