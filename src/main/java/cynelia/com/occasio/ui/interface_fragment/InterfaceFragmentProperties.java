/*
 * Reads a screen's display settings from its JSON definition, each as a Property resolved against
 * a variable scope. Its getters turn unset values into null or false. The constructor is
 * package-private, so code outside this package builds instances through a PropertiesFactory,
 * which pairs stored JSON with a caller-supplied scope.
 */
package cynelia.com.occasio.ui.interface_fragment;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertySet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.StatusBarStyle;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class InterfaceFragmentProperties extends PropertySet {
    private final Property<StatusBarStyle> statusBarStyle;
    private final Property<Bool> statusBarFader;
    private final Property<Text> title;
    private final Property<ImageDataType> imageTitle;
    private final Property<Bool> navigationBarVisible;
    /**
     * Package-private so that InterfaceFragment can read it directly; an unset value means back
     * navigation is allowed.
     */
    final Property<Bool> forbidBackNavigation;

    InterfaceFragmentProperties(JSONObject json, VariableScope variableScope) {
        super();
        statusBarStyle = new Property<>(StatusBarStyle.CREATOR, json, "status_bar_style", variableScope);
        statusBarFader = new Property<>(Bool.CREATOR, json, "status_bar_fader", variableScope);
        title = new Property<>(Text.CREATOR, json, "title", variableScope);
        imageTitle = new Property<>(ImageDataType.CREATOR, json, "image_title", variableScope);
        navigationBarVisible = new Property<>(Bool.CREATOR, json, "navigation_bar_visible", variableScope);
        forbidBackNavigation = new Property<>(Bool.CREATOR, json, "forbid_back_navigation", variableScope);
        // Of the six properties, only title is passed to register.
        register(title);
    }

    /**
     * Returns null when the title property has no value.
     */
    public String getTitle(IUpdatables updatables) {
        if (null != title.getOptionalValue(updatables))
            return title.getOptionalValue(updatables).getValue();
        else
            return null;
    }

    public Property<ImageDataType> getImageTitle() {
        return imageTitle;
    }

    public boolean hasImageTitle(IUpdatables updatables) {
        return imageTitle.getOptionalValue(updatables) != null;
    }

    /**
     * An unset value counts as hidden.
     */
    public boolean isNavigationBarVisible(IUpdatables updatables) {
        if (null != navigationBarVisible.getOptionalValue(updatables))
            return navigationBarVisible.getOptionalValue(updatables).getValue();
        else
            return false;
    }

    public static interface PropertiesFactory {
        public InterfaceFragmentProperties create(VariableScope variableScope);

        /**
         * Keeps one JSONObject and builds a new properties instance on each call, so each variable
         * scope gets its own Property objects over the same JSON.
         */
        public static class JsonPropertiesFactory implements PropertiesFactory {
            private final JSONObject json;

            public JsonPropertiesFactory(JSONObject json) {
                this.json = json;
            }

            @Override
            public InterfaceFragmentProperties create(VariableScope variableScope) {
                return new InterfaceFragmentProperties(json, variableScope);
            }
        }
    }
}
