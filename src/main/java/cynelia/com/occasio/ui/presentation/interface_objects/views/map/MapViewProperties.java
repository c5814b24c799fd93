/*
 * Collects a map view's configuration from its object definition: the map, path network, route
 * endpoints, alert texts and display flags. Each Property is read from the definition's properties
 * map under a string key and resolved against the parent scope. Two values are not read from the
 * definition but kept as dynamic properties, the route destination and the map center. Child
 * definitions become replicated annotation properties. Once the constructor has built and
 * registered them, initBaseView hands this object to a new MapView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapViewProperties extends BaseViewV2Properties<MapView> {

    /**
     * Fields without the private modifier are package-visible, so classes in this package, such as
     * MapView, can read them directly.
     */
    final Property<MapType> mMap;
    /**
     * Private, so only this class can read it.
     */
    private final Property<Bool> mShowsUserLocation;
    final Property<PathNetwork> mPathNetwork;
    final Property<Location> mDirectionsFrom;
    /**
     * Built with StaticDefinedCollection.constructor() instead of a CREATOR, because the value is
     * a collection of locations and not a single one.
     */
    final Property<StaticDefinedCollection<Location>> mDirectionsTo;
    final Property<Text> mRouteAlertErrorTitle;
    final Property<Text> mRouteAlertErrorMessage;
    final Property<Text> mRouteAlertDisabledTitle;
    final Property<Text> mRouteAlertDisabledMessage;
    final Property<Text> mRouteAlertUseDisabledRoute;
    final Property<Text> mRouteAlertUseNormalRoute;
    final Property<Bool> mShowTemporaryCategoryButton;
    final Property<Text> mRouteAlertNoDisabledRouteTitle;
    final Property<Text> mRouteAlertNoDisabledRouteMessage;
    final Property<Bool> mShowsControls;

    /**
     * Read from the "route_mode" key as an Enumeration.
     */
    final Property<Enumeration> routeMode;

    final Property<Region> mLegolandUserTrack;
    /**
     * Not backed by a definition key and created under the name "RouteDestination", so its value
     * comes from code at run time.
     */
    final DynamicProperty<Location> mRouteDestination;

    /**
     * Built from the definition's children, not its properties, so each child definition yields
     * one MapAnnotationProperties entry.
     */
    final ReplicatableCollection<MapAnnotationProperties> mAnnotations;

    /**
     * Settable dynamic property named "Location" that can parse values with Location.CREATOR and
     * has no definition key behind it.
     */
    final SettableDynamicProperty<Location> mapCenterLocation;

    /**
     * The super call must come first, because the fields below use the same definition and scope
     * that the base properties were built from.
     */
    public MapViewProperties(ViewObjectDefinition objectDefinition, VariableScope parentScope, ViewContext viewContext) {
        super(objectDefinition, parentScope, viewContext);

        // Each line uses the same pattern: a creator for the value type, the definition's
        // properties, the key, the parent scope and the flag true.
        mMap = new Property<>(MapType.CREATOR, objectDefinition.getProperties(), "map", parentScope, true);
        mShowsUserLocation = new Property<>(Bool.CREATOR, objectDefinition.getProperties(), "shows_user_location", parentScope, true);
        mPathNetwork = new Property<>(PathNetwork.CREATOR, objectDefinition.getProperties(), "path_network", parentScope, true);
        mDirectionsFrom = new Property<>(Location.CREATOR, objectDefinition.getProperties(), "direction_from", parentScope, true);
        mDirectionsTo = new Property<>(StaticDefinedCollection.constructor(), objectDefinition.getProperties(), "direction_to", parentScope, true);
        mRouteAlertErrorTitle = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_error_alert_title", parentScope, true);
        mRouteAlertErrorMessage = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_error_alert_message", parentScope, true);
        mRouteAlertDisabledTitle = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_disabled_alert_title", parentScope, true);
        mRouteAlertDisabledMessage = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_disabled_alert_message", parentScope, true);
        // This field takes the "..._use_normal" key and the next field takes the
        // "..._use_disabled" key.
        mRouteAlertUseDisabledRoute = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_disabled_alert_use_normal", parentScope, true);
        mRouteAlertUseNormalRoute = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_disabled_alert_use_disabled", parentScope, true);
        mShowTemporaryCategoryButton = new Property<>(Bool.CREATOR, objectDefinition.getProperties(), "temp_category_selector", parentScope, true);
        mRouteAlertNoDisabledRouteTitle = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_disabled_not_available_alert_title", parentScope, true);
        mRouteAlertNoDisabledRouteMessage = new Property<>(Text.CREATOR, objectDefinition.getProperties(), "route_disabled_not_available_alert_message", parentScope, true);
        mShowsControls = new Property<>(Bool.CREATOR, objectDefinition.getProperties(), "shows_controls", parentScope, true);

        routeMode = new Property<>(Enumeration.CREATOR, objectDefinition.getProperties(),"route_mode",parentScope,true);

        mLegolandUserTrack = new Property<>(Region.CREATOR, objectDefinition.getProperties(), "legoland_user_track", parentScope, true);

        mRouteDestination = new DynamicProperty<>("RouteDestination", null);

        mAnnotations = new ReplicatableCollection<>(parentScope, new ReplicatableCollectionProperties<>(objectDefinition.getChildren()), viewContext);

        mapCenterLocation = new SettableDynamicProperty<>("Location", Location.CREATOR, null);

        // Registers the listed definition-backed properties. The flags mShowsControls and
        // mShowTemporaryCategoryButton, routeMode and mLegolandUserTrack are built above but do
        // not appear in either register call.
        register(
                mMap, mDirectionsFrom, mDirectionsTo, mPathNetwork, mShowsUserLocation, mRouteAlertErrorTitle,
                mRouteAlertErrorMessage, mRouteAlertDisabledTitle, mRouteAlertDisabledMessage, mRouteAlertUseDisabledRoute,
                mRouteAlertUseNormalRoute,
                mRouteAlertNoDisabledRouteTitle, mRouteAlertNoDisabledRouteMessage
        );


        // Registers the two dynamic properties separately from the definition-backed ones.
        register(
                mRouteDestination,
                mapCenterLocation
        );
    }

    @Override
    public MapView initBaseView(Parent parent) {
        return new MapView(parent, this);
    }
}
