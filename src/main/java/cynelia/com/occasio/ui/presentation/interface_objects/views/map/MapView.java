/*
 * Shows an interactive Google map inside the app's property-driven view framework. Once the
 * GoogleMap arrives asynchronously and the map type has bounds, one applier sets up the map:
 * custom tiles, camera limits, listeners, and nested appliers for location, route, markers, camera
 * and the route polyline. State is shared through Container fields (googleMap, currentLocation,
 * currentLocationInBounds, directions, height, viewHeight), which appliers read through
 * IUpdatables so they run again when those values change. A route goes from path network and
 * endpoints through MapManager to drawPath, then drawRoute, then the directions container, then
 * the polyline applier. Taps reach onMapTouch, which selects the nearest annotation, and the host
 * must forward lifecycle calls to the inner map view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cynelia.com.occasio.AppStrings;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.scream.functions.environment.ScreenHeight;
import cynelia.com.occasio.scream.functions.string_formatters.FormatDistance;
import cynelia.com.occasio.scream.functions.string_formatters.FormatTimeInterval;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.CollectionViewIds;
import cynelia.com.occasio.ui.FragmentLifecycleDispatcher;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogLauncher;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotation;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationDrawableIconGenerator;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationDrawableIconProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.google.CustomAssetsTileProvider;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.google.CustomLocationSource;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.MapManager;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.DisplayUtils;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.utils.LocationManager;
import geo.maps.spherical.util.GeoDistance;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapView
        extends FrameLayout<MapViewProperties>
        implements IOccasioCompatible<MapViewProperties>, CollectionViewIds.FragmentViewListener, OnMapTouchListener {

    public static final String TAG = "MapView";
    /**
     * Sentinel identifier with numeric id -1, placed first in namedCategories. applyCategoryFilter
     * compares against this exact instance, so picking the first dialog entry makes every marker
     * visible.
     */
    public static final RecordIdentifier EVERYTHING_CATEGORY_ID = new RecordIdentifier(new RecordIdentifier.IDType.Numeric(-1), RecordIdentifier.Source.Global);
    /**
     * Inflated Google map view that renders the map. This view is registered as its touch
     * listener, and the lifecycle methods below forward to it.
     */
    private final OccasioMapView baseMapView;

    /**
     * Reopens the uneven-terrain dialog when tapped. drawRoute changes its visibility only while
     * askUserForTerrainOption is true.
     */
    private final ImageView unevenTerrainBtn;
    /**
     * Shows the formatted distance and walking time of the drawn route. drawRoute clears it when
     * there is no route.
     */
    private final DirectionInfoTextView directionsInfoTv;
    /**
     * Last laid-out height, written by onLayout. applyCamera uses it to work out the bottom
     * padding for the region view. Equality is by value, and two nulls count as equal.
     */
    private final Container<Integer> height = new Container<Integer>(0) {
        public boolean equals(Integer a, Integer b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }
    };


    /**
     * Latest device position as a LatLng. It is seeded from the location condition's cache in the
     * constructor and may stay null until a position is known.
     */
    private final Container<LatLng> currentLocation = new Container<LatLng>(null) {
        public boolean equals(LatLng a, LatLng b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }
    };


    /**
     * Whether currentLocation lies inside the map type's bounds. It starts false and is written
     * only by a nested applier once the map is set up. It drives the my-location button, the map's
     * location layer, and applyCamera's choice between following the user and framing the region.
     */
    private final Container<Boolean> currentLocationInBounds = new Container<Boolean>(false) {
        public boolean equals(Boolean a, Boolean b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }
    };

    /**
     * Route currently chosen for display, written only by drawRoute. The polyline applier and
     * applyCamera read it; null means no route is shown.
     */
    private final Container<MapManager.Directions> directions = new Container<MapManager.Directions> (null) {
        public boolean equals(MapManager.Directions a, MapManager.Directions b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }
    };

    /**
     * Height from onSizeChanged, zero until the first size pass. applyCamera uses it for the first
     * zoom to route bounds.
     */
    private final Container<Integer> viewHeight = new Container<Integer>(0) {
        public boolean equals(Integer a, Integer b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }
    };

    /**
     * Holds the Asking, Allow or Avoid answer about uneven terrain. drawPath reads it through
     * updatables to choose the route variant, and the dialog listener and route-mode applier write
     * it.
     */
    private final UnevenWarning unevenWarning = new UnevenWarning();

    /**
     * Markers currently on the map. The per-marker applier sets each marker's tag to its
     * MapAnnotation, and the touch, camera-idle and category code cast that tag back.
     * removeMapAnnotations empties the set.
     */
    private final Set<com.google.android.gms.maps.model.Marker> markers = new HashSet<com.google.android.gms.maps.model.Marker>();
    /**
     * Held weakly so this view does not keep a removed annotation alive. It is cleared whenever
     * the selection is dropped.
     */
    private WeakReference<MapAnnotation> lastSelectedMapAnnotation;

    /**
     * The three can-show flags are set false right after their dialog is shown and nothing here
     * sets them back. Each dialog therefore appears at most once for the life of this view.
     */
    private boolean canShowRouteError = true;
    private boolean canShowNoDisabledRouteError = true;
    private boolean canShowTerrainDialog = true;
    /**
     * Index in namedCategories of the current filter. It is passed to the dialog as the
     * preselected item.
     */
    private int selectedCategory = 0;
    /**
     * Becomes true only after a route zoom was done with a nonzero viewHeight. Until then each
     * camera pass with a route frames it again, so a zoom done before sizing gets repeated.
     */
    private boolean firstRouteBoundsZoomCompleted = false;
    /**
     * Set false when routeMode is "normal" or "disabled". That stops drawPath from opening the
     * terrain dialog and stops drawRoute from changing the terrain button.
     */
    private boolean askUserForTerrainOption = true;
    /**
     * Zoom seen at the last camera idle, boxed and unboxed for the comparison. The starting -1
     * differs from any real zoom, so the first idle always recomputes annotation click bounds.
     */
    private Float zoomLevel = -1f;
    
    /**
     * Builds the category dialog's choices. Index 0 is always the "everything" entry tied to
     * EVERYTHING_CATEGORY_ID, and the constructor relies on that when it labels the selector
     * button.
     */
    private final LazyLoader<List<NamedCategory>> namedCategories = new LazyLoader<List<NamedCategory>>() {
        protected List<NamedCategory> getInstanceOf() {
            final List<NamedCategory> out = new ArrayList<NamedCategory>();
            out.add(new NamedCategory(getContext().getString(AppStrings.native_objects_mapView_categorySelectorDialog_options_everything), EVERYTHING_CATEGORY_ID));

            // The set drops categories shared by several annotations. Because it is a HashSet, the
            // order of the entries after the first is not fixed.
            final Set<NamedCategory> set = new HashSet<NamedCategory>();
            final int count = getProperties().mAnnotations.getNumberOfItems();
            for(int i = 0; i < count; i++) {
                final NamedCategory category = getProperties().mAnnotations.viewAtIndex(i).getNamedCategory();
                if(category != null) set.add(category);
            }
            out.addAll(set);
            return out;
        }
    };


    /**
     * Turns each location update into a LatLng for currentLocation. It is registered in the
     * constructor together with a MapViewLocationCondition.
     */
    private final DetailedObserver<Location, LocationManager.Condition> mLocationObserver = new DetailedObserver<Location, LocationManager.Condition>() {
        @Override
        protected void update(Location location) {
            currentLocation.setValue(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    };

    /**
     * Animates to the new mapCenterLocation at zoom 20 with no tilt or bearing. The values are
     * read without subscribing, so only this observer reacts.
     */
    private final Observer centerMapLocationObserver = new Observer() {
        @Override
        protected void update() {
            CameraPosition defaultPosition = new CameraPosition(new LatLng(getProperties().mapCenterLocation.getOptionalValueIgnoringUpdates().getLat(), getProperties().mapCenterLocation.getOptionalValueIgnoringUpdates().getLng()), 20, 0, 0);
            // animateToCameraUpdate drops the move if the view is 300 px or smaller in either
            // dimension.
            animateToCameraUpdate(googleMap.getOptionalValue(NullUpdatables.INSTANCE), CameraUpdateFactory.newCameraPosition(defaultPosition), null, "location_button");
        }
    };
    
    /**
     * OK sets Avoid and CANCEL sets Allow, and each records the preference for analytics. Any
     * other button leaves the state at Asking, so drawPath keeps waiting.
     */
    private final DialogListener routeUnevenWarningListener = new DialogListener.LookupListener() {
        public void onEvent(final DialogEvent dialogEvent) {
            switch(dialogEvent.button) {
                case OK:
                    unevenWarning.setState(UnevenWarning.State.Avoid);
                    AnalyticsReporter.getInstance().trackEvent("wayfinding", "changed_route_preferences", new AnalyticsReporter.EventParam("avoid_uneven_terrain", new PrimitiveWrapper.Boolean(true)));
                    break;
                case CANCEL:
                    unevenWarning.setState(UnevenWarning.State.Allow);
                    AnalyticsReporter.getInstance().trackEvent("wayfinding", "changed_route_preferences", new AnalyticsReporter.EventParam("avoid_uneven_terrain", new PrimitiveWrapper.Boolean(false)));
                    break;
                default:
            }
        }
    };

    /**
     * Stays null until onMapReady supplies the map. Equality is by identity. Because the set-up
     * applier reads it through updatables, supplying the map starts the whole configuration.
     */
    private final Container<GoogleMap> googleMap = new Container<GoogleMap>(null) {
        public boolean equals(GoogleMap a, GoogleMap b) {
            return a == b;
        }
    };

    public MapView(Parent parent, MapViewProperties properties) {
        super(parent, properties);

        // Inflates the map layout into this view, so the findViewById calls below resolve children
        // of this instance.
        android.widget.FrameLayout.inflate(getContext(), LayoutIds.google_map_v, this);

        baseMapView = findViewById(ResourceIds.base_map_view);
        baseMapView.setOnMapTouchListener(this);
        // The map arrives asynchronously. Until then every applier that needs googleMap finds null
        // and does nothing.
        baseMapView.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(final GoogleMap googleMap) {
                MapView.this.googleMap.setValue(googleMap);
            }
        });

        unevenTerrainBtn = findViewById(ResourceIds.uneven_terrain_btn);
        unevenTerrainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowUnevenTerrainMsg();
            }
        });

        getProperties().mapCenterLocation.addObserver(centerMapLocationObserver);

        directionsInfoTv = findViewById(ResourceIds.directions_info_label_tv);

        // Does nothing until both a known location and a ready map exist. It then animates to the
        // location at the map type's maximum zoom.
        final ImageView myLocationButton = findViewById(ResourceIds.my_location_button);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final LatLng lastKnownLocation = currentLocation.getOptionalValueIgnoringUpdates();
                final GoogleMap map = googleMap.getOptionalValueIgnoringUpdates();
                if(lastKnownLocation == null || map == null) return;

                AnalyticsReporter.getInstance().trackEvent("map", "centered_location");
                animateToCurrentLocation(googleMap.getOptionalValueIgnoringUpdates(), getProperties().mMap.getOptionalValueIgnoringUpdates(), NullUpdatables.INSTANCE, "myLocationButton");
            }
        });
        // The my-location button is shown only while the current location is inside the map
        // bounds, and it follows that container as it changes.
        apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                myLocationButton.setVisibility(currentLocationInBounds.getOptionalValue(updatables) ? VISIBLE : GONE);
            }
        });
        // Maps routeMode to the terrain choice. "normal" allows uneven terrain without asking,
        // "disabled" avoids it without asking, and any other value allows it but lets drawPath
        // ask. A null mode leaves the state unchanged.
        apply(new SingleApplier<Enumeration>() {
            @Override
            public void apply(final Enumeration enumValue) {
                if(enumValue != null) {
                    String mode = enumValue.toString();
                    Log.e("ROUTE_MODE",mode);
                    if(mode.equalsIgnoreCase("normal")) {
                        unevenWarning.setState(UnevenWarning.State.Allow);
                        askUserForTerrainOption = false;
                    } else if(mode.equalsIgnoreCase("disabled")){
                        unevenWarning.setState(UnevenWarning.State.Avoid);
                        askUserForTerrainOption = false;
                    } else { //default
                        unevenWarning.setState(UnevenWarning.State.Allow);
                        askUserForTerrainOption = true;
                    }
                }
            }
        }, getProperties().routeMode);

        final TextView categorySelector = findViewById(ResourceIds.category_selector_btn);
        categorySelector.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final Context context = getContext();
                if(context == null) return;

                // Names are built in namedCategories order, so the index the dialog returns maps
                // straight back to a category.
                final String[] names = new String[namedCategories.get().size()];
                for(int i = 0; i < namedCategories.get().size(); i++) {
                    names[i] = namedCategories.get().get(i).getName();
                }
                DialogLauncher.showSingleChoiceDialog(context, categoryListener, context.getString(AppStrings.native_objects_mapView_categorySelectorDialog_title), names, selectedCategory, true);
            }
        });
        // Assigned after the click listener is created but before any click can happen. The
        // listener reads the final field at click time, so it is already set.
        categoryListener = new DialogListener.LookupListener() {
            @Override
            public void onEvent(final DialogEvent dialogEvent) {
                if(dialogEvent.button != DialogEvent.DialogButton.ITEM_SELECTED) return;

                // Ignores indexes outside the list, so an out-of-range dialog event changes
                // nothing.
                if(dialogEvent.index >= 0 && dialogEvent.index < namedCategories.get().size()) {
                    final NamedCategory category = namedCategories.get().get(dialogEvent.index);
                    final String categoryName = category.getName();
                    selectedCategory = dialogEvent.index;
                    categorySelector.setText(categoryName);
                    applyCategoryFilter(category.getRecordIdentifier(), NullUpdatables.INSTANCE);
                }
            }
        };

        // The condition's cached position seeds currentLocation, so bounds checks and the
        // my-location button can work before the first fresh fix.
        MapViewLocationCondition condition = new MapViewLocationCondition();

        currentLocation.setValue(condition.getCachedLatLng());
        LocationManager.getInstance().addObserverWithCondition(mLocationObserver, condition);
        // Registers for fragment view callbacks, which arrive at onAttach and onDetach.
        parent.getInterfaceFragment().addFragmentViewListener(this);

        final RelativeLayout controlsContainer = findViewById(ResourceIds.controls_container);
        // mShowsControls shows or hides the control overlay and turns the compass on or off
        // together. A null value leaves both as they are, and the compass part applies only once
        // the map exists.
        apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                final Bool bool = getProperties().mShowsControls.getOptionalValue(updatables);
                if(bool != null) {
                    controlsContainer.setVisibility(bool.getValue() ? VISIBLE : GONE);
                    if(googleMap.getOptionalValue(updatables) != null) {
                        googleMap.getOptionalValue(updatables).getUiSettings().setCompassEnabled(bool.getValue());
                    }
                }
            }
        });

        // When the temporary category button is shown, it starts labelled with the "everything"
        // entry at index 0. When hidden, its text is cleared.
        apply(new SingleApplier<Bool>() {
            @Override
            public void apply(final Bool visible) {
                if(visible != null && visible.getValue()) {
                    categorySelector.setVisibility(VISIBLE);
                    categorySelector.setText(namedCategories.get().get(0).getName());
                } else {
                    categorySelector.setVisibility(GONE);
                    categorySelector.setText(null);
                }
            }
        }, getProperties().mShowTemporaryCategoryButton);

        // Main set-up, which runs again whenever the map, the map type or its bounds change. The
        // tile overlay is kept in a field so each run can remove the one added before.
        apply(new AbstractApplier() {
            private TileOverlay existingTileOverlay;
            public void apply(final ApplierContainer container, final IUpdatables updatables) {
                final GoogleMap googleMap = MapView.this.googleMap.getOptionalValue(updatables);
                final MapType mapType = getProperties().mMap.getOptionalValue(updatables);

                // Without its manifest the map is left as it is; reading the bounds subscribes
                // to the media item, so this runs again when it changes.
                if(googleMap != null && mapType != null && mapType.getBounds(updatables) != null) {
                    // Turns off the base map and built-in layers so only the custom asset tiles
                    // show. It also limits zoom and camera target to the map type's range and
                    // bounds.
                    googleMap.setLocationSource(new CustomLocationSource());
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                    googleMap.setIndoorEnabled(false);
                    googleMap.setBuildingsEnabled(false);
                    googleMap.setTrafficEnabled(false);
                    googleMap.setMaxZoomPreference(mapType.getMaxZoom(updatables));
                    googleMap.setMinZoomPreference(mapType.getMinZoom(updatables));
                    googleMap.setLatLngBoundsForCameraTarget(mapType.getBounds(updatables));
                    // Consumes marker taps so the default marker behaviour does not happen.
                    // Selection is done in onMapTouch using the annotations' click bounds.
                    googleMap.setOnMarkerClickListener(marker -> true);
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(final com.google.android.gms.maps.model.Marker marker) {
                            // Posted to the view's handler, so the popover's "select" action runs
                            // after the info-window callback returns. The marker's tag must
                            // already hold its annotation.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    final MapAnnotation mapAnnotation = (MapAnnotation) marker.getTag();
                                    mapAnnotation.getPopover().performAction(mapAnnotation, "select");
                                }
                            });
                        }
                    });
                    googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                        @Override
                        public void onCameraMove() {
                            // Publishes the camera target to mapCenterLocation on every move, in
                            // the app's own Location type.
                            getProperties().mapCenterLocation.setValue(new cynelia.com.occasio.io.types.data.individual.Location(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude));
                        }
                    });
                    googleMap.setOnCameraIdleListener(() -> {
                        // Click bounds depend on the icon radius at the current zoom. They are
                        // recomputed only when an idle camera shows a different zoom.
                        if (googleMap.getCameraPosition().zoom != zoomLevel){
                            zoomLevel = googleMap.getCameraPosition().zoom;
                            for (com.google.android.gms.maps.model.Marker marker : markers) {
                                MapAnnotation mapAnnotation = (MapAnnotation) marker.getTag();
                                mapAnnotation.updateBounds(googleMap, MapAnnotationDrawableIconGenerator.getAnnotationIconRadius());
                            }
                        }
                    });

                    baseMapView.setParentScrollView(BaseViewV2Properties.getParentScrollView(getParent()));

                    // Removes the previous overlay so repeated runs do not stack tile layers.
                    if(existingTileOverlay != null) existingTileOverlay.remove();
                    existingTileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomAssetsTileProvider(mapType, updatables)));

                    googleMap.getUiSettings().setMapToolbarEnabled(false); // The button that takes the user to Google Maps or to the Google Play store
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false); // We create our own instead of using the google one
                    googleMap.getUiSettings().setIndoorLevelPickerEnabled(false); // Overlay that lets you select overground/underground floors
                    googleMap.getUiSettings().setCompassEnabled(true); // appears when the map is rotated
                    googleMap.getUiSettings().setTiltGesturesEnabled(false); // Disables tilting into a 3D view

                    // Nested appliers registered on the container run and rerun on their own, so a
                    // change in one input redoes only its own step.
                    container.apply(new AbstractApplier() {
                        @Override
                        public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                            // Recomputed when the location or the map type's bounds change. A null
                            // location is passed straight to isWithinBounds.
                            currentLocationInBounds.setValue(mapType.isWithinBounds(currentLocation.getOptionalValue(updatables), updatables));
                        }
                    });
                    container.apply(new AbstractApplier() {
                        @Override
                        public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                            // setMyLocationEnabled throws SecurityException when location
                            // permission is missing. The exception is caught and printed, so the
                            // rest of set-up still runs.
                            try {
                                googleMap.setMyLocationEnabled(currentLocationInBounds.getOptionalValue(updatables));
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Works out a route when a path network with a graph exists. A start outside
                    // the map bounds shows the route error, and no path clears any drawn route.
                    container.apply(new AbstractApplier() {
                        @Override
                        public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                            final PathNetwork pathNetwork = getProperties().mPathNetwork.getOptionalValue(updatables);
                            if(pathNetwork != null) {
                                final PathNetworkGraph graph = pathNetwork.getGraph(updatables);
                                if(graph != null) {
                                    cynelia.com.occasio.io.types.data.individual.Location location = null;
                                    if(getProperties().mDirectionsFrom.getOptionalValue(updatables) != null) {
                                        location = getProperties().mDirectionsFrom.getOptionalValue(updatables);
                                    }
                                    StaticDefinedCollection<cynelia.com.occasio.io.types.data.individual.Location> to = null;
                                    if(getProperties().mDirectionsTo.getOptionalValue(updatables) != null) {
                                        to = getProperties().mDirectionsTo.getOptionalValue(updatables);
                                    }

                                    if(location != null && to != null) {
                                        final List<cynelia.com.occasio.io.types.data.individual.Location> locations = to.getValues();
                                        if(!mapType.isWithinBounds(location.getLatLng(), updatables)) {
                                            showRouteError();
                                        } else {
                                            final MapManager.PossiblePaths possiblePaths = MapManager.getDirectionsPath(graph, location, locations);
                                            if(possiblePaths != null) {
                                                drawPath(possiblePaths, updatables);
                                            } else {
                                                drawRoute(null, false);
                                            }
                                        }
                                    } else {
                                        // With an endpoint missing, the error is shown only if a
                                        // property is unset. A set property whose value is not yet
                                        // available only logs.
                                        if(getProperties().mDirectionsFrom.isUnset() || getProperties().mDirectionsTo.isUnset()) {
                                            showRouteError();
                                        }
                                        Log.v(TAG, "drawRoute NOT AVAILABLE, from: " + (location == null ? "null" : location.toString()) + ", to: " + (to == null ? "null" : to.toString()));
                                    }
                                }
                            }
                        }
                    });
                    // Rebuilds all markers from scratch. Old ones are removed first, and adding
                    // the annotations collection to updatables makes any change to it rerun this.
                    container.apply(new AbstractApplier() {
                        public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                            removeMapAnnotations();
                            updatables.add(getProperties().mAnnotations);
                            final int count = getProperties().mAnnotations.getNumberOfItems();
                            for(int i = 0; i < count; i++) {
                                MapAnnotationProperties annotationProperties=getProperties().mAnnotations.viewAtIndex(i);
                                // Only annotations that init returns and that have a variable
                                // scope get a marker. updateBounds below is still called for every
                                // index.
                                final MapAnnotation annotation = annotationProperties.init(MapView.this, getProperties());
                                if(annotation != null && annotation.getProperties().getVariableScope() != null) {
                                    // The first options are read without subscribing and use the
                                    // default pin. The nested applier below then keeps position,
                                    // title, z-index, tag and icon up to date.
                                    final MarkerOptions markerOptions = new MarkerOptions().position(annotation.getLocation(NullUpdatables.INSTANCE)).title(annotation.getPopoverTitle(NullUpdatables.INSTANCE)).anchor(0.5f, 0.5f).zIndex(annotation.getZindex(NullUpdatables.INSTANCE)).icon(BitmapDescriptorFactory.defaultMarker());

                                    final com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(markerOptions);
                                    markers.add(marker);
                                    applier.apply((applier2, updatables2) -> {
                                        // Shows or hides the info window from the annotation's
                                        // mIsSelected. It calls show or hide only when the
                                        // window's state differs, and null counts as not selected.
                                        applier2.apply(value -> {
                                            if (value == null || !value.getValue()){
                                                if(marker.isInfoWindowShown()){
                                                    marker.hideInfoWindow();
                                                }
                                            } else {
                                                if(!marker.isInfoWindowShown()){
                                                    marker.showInfoWindow();
                                                }
                                            }
                                        }, annotation.getProperties().mIsSelected);
                                        // A rebuild clears markers, so an older applier that
                                        // reruns afterwards leaves its removed marker alone.
                                        if(markers.contains(marker)) {
                                            marker.setPosition(annotation.getLocation(updatables2));
                                            marker.setTitle(annotation.getPopoverTitle(updatables2));
                                            marker.setZIndex(annotation.getZindex(updatables2));
                                            marker.setTag(annotation);
                                            final MapAnnotationDrawableIconProperties iconProperties = new MapAnnotationDrawableIconProperties(annotation.getIconImage(updatables2).getDescription(updatables2), annotation.getIconColour(updatables2).getArgb(), annotation.getIconLabel(updatables2), annotation.getIconTypeface(updatables2));
                                            // A null bitmap leaves the current icon in place,
                                            // which starts as the default pin.
                                            Bitmap bitmap = MapAnnotationDrawableIconGenerator.generateIcon(iconProperties, parent, updatables2);
                                            if(bitmap != null){
                                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                            }
                                        }
                                    });
                                }
                                annotation.updateBounds(googleMap, MapAnnotationDrawableIconGenerator.getAnnotationIconRadius());
                            }
                            // Registered after the markers are added, so applyCamera sees the new
                            // marker set when it frames them.
                            applier.apply(new AbstractApplier() {
                                @Override
                                public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                                    applyCamera(googleMap, mapType, updatables);
                                }
                            });
                        }
                    });
                    // Draws the chosen route. It first removes the previous polyline, then adds
                    // the new line and labels, and publishes the route's destination to
                    // mRouteDestination. A null route only removes the old line.
                    container.apply(new AbstractApplier() {
                        private Polyline existingDirectionsPolyLine;
                        @Override
                        public void apply(final ApplierContainer applier, final IUpdatables updatables) {
                            if(existingDirectionsPolyLine != null) {
                                existingDirectionsPolyLine.remove();
                            }
                            final MapManager.Directions directions = MapView.this.directions.getOptionalValue(updatables);
                            if(directions != null) {
                                existingDirectionsPolyLine = googleMap.addPolyline(directions.path);
                                directionsInfoTv.setDirectionLabels(new DirectionLabels(
                                        FormatDistance.formatDistance(directions.distanceMeters),
                                        FormatTimeInterval.formatTimeInterval(directions.walkInSeconds)
                                ));

                                getProperties().mRouteDestination.setValue(directions.toLocation);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the selection before removing markers so no annotation stays marked as selected. Each
     * marker is taken off the map before the set is emptied.
     */
    private void removeMapAnnotations(){
        deselectCurrentSelectedMapMarker();
        if(markers != null && markers.size() > 0) {
            for(com.google.android.gms.maps.model.Marker m : markers) {
                m.remove();
            }
            markers.clear();
        }
    }

    /**
     * Clears the selected flag on the last annotation if it is still reachable, and drops the
     * reference in either case.
     */
    private void deselectCurrentSelectedMapMarker() {
        if(lastSelectedMapAnnotation != null) {
            final MapAnnotation mapAnnotation = lastSelectedMapAnnotation.get();
            if(mapAnnotation != null) mapAnnotation.setSelected(false);
            lastSelectedMapAnnotation = null;
        }
    }

    /**
     * Picks the camera target. With a region, the top padding is 60dp and the bottom padding is
     * the height minus 60dp and 45% of screen height. For example, height 2000, top 180 and the
     * 45% part 900 give a bottom padding of 920, leaving the band from 180 to 1080. It then
     * follows the user if in bounds, else frames the first sub-region.
     */
    private void applyCamera(final GoogleMap googleMap, final MapType mapType, final IUpdatables updatables) {
        final Region region = getProperties().mLegolandUserTrack.getOptionalValue(updatables);
        if(region != null) {
            final int height = this.height.getOptionalValue(updatables);
            final int mapPadding = DisplayUtils.dpToPx(60);
            final int bottomPadding = DisplayUtils.dpToPx(ScreenHeight.getScreenHeight() * .45f);
            googleMap.setPadding(0, mapPadding, 0, height - (mapPadding + bottomPadding));
            if(currentLocationInBounds.getOptionalValue(updatables)) {
                animateToCurrentLocation(googleMap, mapType, updatables, "applyCamera 1");
            } else {
                final Region.SubRegion subRegion = region.subRegions.get(0);
                final LatLng center = subRegion.getCenter();

                // Points at bearings 0, 90, 180 and 270 at the sub-region radius give bounds about
                // twice the radius across, centred on the sub-region. subRegions must have at
                // least one entry.
                final LatLng northEast = GeoDistance.offset(center, subRegion.radius, 0);
                final LatLng southEast = GeoDistance.offset(center, subRegion.radius, 90);
                final LatLng southWest = GeoDistance.offset(center, subRegion.radius, 180);
                final LatLng northWest = GeoDistance.offset(center, subRegion.radius, 270);
                final LatLngBounds latLngBounds = new LatLngBounds.Builder().include(northEast).include(southEast).include(southWest).include(northWest).build();
                animateToBounds(googleMap, latLngBounds, "applyCamera 2",0);
            }
        } else {
            googleMap.setPadding(0, 0, 0, 0);
            // Without a region, the order is: the route, then a single marker within 100 m, then
            // all visible markers, then the whole map bounds. Once the first route zoom is done, a
            // route leaves the camera where it is.
            final MapManager.Directions directions = this.directions.getOptionalValue(updatables);
            if(directions != null) {
                if(!firstRouteBoundsZoomCompleted) {
                    int height = viewHeight.getOptionalValue(updatables);
                    animateToBounds(googleMap, directions.getLatLngBounds(), "draw route", height);
                    // A zero viewHeight means the zoom used the current height instead, so the
                    // flag stays false and the next pass zooms again.
                    if(height != 0) firstRouteBoundsZoomCompleted = true;
                }
            } else if(markers.size() == 1) {
                for(com.google.android.gms.maps.model.Marker marker:markers){
                    zoomToMetres(googleMap,marker.getPosition());
                }
            } else if(!markers.isEmpty()) {
                final LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
                for(com.google.android.gms.maps.model.Marker marker : markers) {
                    // Hidden markers, for example ones filtered out by category, are left out of
                    // the framed bounds.
                    if (marker.isVisible()) {
                        latLngBoundsBuilder.include(marker.getPosition());
                    }
                }
                animateToBounds(googleMap, latLngBoundsBuilder.build(), "marker annotations",0);
            } else {
                animateToBounds(googleMap, mapType.getBounds(updatables),"map bounds",0);
            }
        }
    }

    /**
     * Frames a box 200 m across centred on the point, from 100 m offsets at four bearings. The
     * explicit size lets this work before layout: an unsized view uses 600×500. Padding is 1% of
     * width, for example 10 px at width 1080 or 0 when width is 0.
     */
    private void zoomToMetres(GoogleMap googleMap,LatLng latLng){
        final LatLng northEast = GeoDistance.offset(latLng, 100, 0);
        final LatLng southEast = GeoDistance.offset(latLng, 100, 90);
        final LatLng southWest = GeoDistance.offset(latLng, 100, 180);
        final LatLng northWest = GeoDistance.offset(latLng, 100, 270);

        final LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(northEast).include(southEast)
                .include(southWest).include(northWest).build();

        final int padding = (int) (getWidth() * .01);
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, getWidth() != 0 ? getWidth() : 600, getHeight() != 0 ? getHeight() : 500, padding);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Shows markers whose category or parent category is the chosen identifier, or all markers for
     * EVERYTHING_CATEGORY_ID. Comparison is with ==, so only the same identifier instance matches.
     * The camera is then reapplied so it frames what is now visible.
     */
    private void applyCategoryFilter(RecordIdentifier selectedCategory, IUpdatables updatables) {
        LatLngBounds.Builder latLngBoundsBuilder = null;
        for (com.google.android.gms.maps.model.Marker marker : markers) {
            final MapAnnotation mapAnnotation = (MapAnnotation) marker.getTag();

            final MarkerCategories markerCategories = mapAnnotation.getMarkerCategories();
            if (selectedCategory == EVERYTHING_CATEGORY_ID || selectedCategory == markerCategories.getMarkerCategory() || selectedCategory == markerCategories.getMarkerParentCategory()){
                marker.setVisible(true);
                if(latLngBoundsBuilder == null) latLngBoundsBuilder = new LatLngBounds.Builder();
                latLngBoundsBuilder.include(marker.getPosition());
            } else {
                marker.setVisible(false);
            }
        }
        applyCamera(googleMap.getOptionalValue(updatables), getProperties().mMap.getOptionalValue(updatables), updatables);
    }

    /**
     * Shown at most once, and only when a context, title and message all exist. If any is missing,
     * the flag stays true and a later call can still show it.
     */
    private void showRouteError() {
        if(canShowRouteError && getContext() != null && getProperties().mRouteAlertErrorTitle.getOptionalValueIgnoringUpdates() != null && getProperties().mRouteAlertErrorMessage.getOptionalValueIgnoringUpdates() != null) {
            DialogLauncher.showAlertDialog(getContext(), new DialogListener.LookupListener.NoOpListener(), getProperties().mRouteAlertErrorTitle.getOptionalValueIgnoringUpdates().getValue(), getProperties().mRouteAlertErrorMessage.getOptionalValueIgnoringUpdates().getValue(), new DialogAction(getContext().getString(android.R.string.ok)));
            canShowRouteError = false;
        }

    }

    private void drawPath(final MapManager.PossiblePaths possiblePaths, final IUpdatables updatables) {
        // When both a normal and an uneven-terrain-free route exist, the user is asked once, unless
        // the route mode already chose. No route is drawn while the answer is pending.
        if(possiblePaths.areMultipleRoutesAvailable()) {
            // Opens the dialog once. The state becomes Asking, so the switch below returns at
            // once.
            if(canShowTerrainDialog && askUserForTerrainOption){
                onShowUnevenTerrainMsg();
                canShowTerrainDialog = false;
            }
            final UnevenWarning.State unevenRoutePref = unevenWarning.getState(updatables);
           // A null state means no choice has been recorded yet, so the dialog is opened again
           // instead of drawing.
           if (unevenRoutePref != null) {
                switch(unevenRoutePref) {
                    case Asking:
                        return; //waiting for response
                    case Allow: //Normal route. Uneven terrain is allowed.
                        drawRoute(possiblePaths, false);
                        break;
                    case Avoid: //Disabled route. Uneven terrain is avoided.
                        drawRoute(possiblePaths, true);
                        break;
                }
            } else {
                onShowUnevenTerrainMsg();
            }
        } else {
            // Only one route exists. If it cannot avoid uneven terrain, the user is told once when
            // the alert has a title and a message, and the normal route is drawn either way.
            if(canShowNoDisabledRouteError && !possiblePaths.canAvoidUnevenTerrainDirections()
                    && getProperties().mRouteAlertNoDisabledRouteTitle.getOptionalValueIgnoringUpdates() != null && getProperties().mRouteAlertNoDisabledRouteMessage.getOptionalValueIgnoringUpdates() != null) { //a disabled route is not available
                final String msg =  getProperties().mRouteAlertNoDisabledRouteMessage.getOptionalValueIgnoringUpdates().getValue();
                final Context context = getContext();
                if(context != null) {
                    DialogLauncher.showAlertDialog(getContext(), new DialogListener.LookupListener.NoOpListener(), getProperties().mRouteAlertNoDisabledRouteTitle.getOptionalValueIgnoringUpdates().getValue(),
                            msg, new DialogAction(context.getString(android.R.string.ok)));
                }
                canShowNoDisabledRouteError = false;
            }
            drawRoute(possiblePaths, false); //draw the normal route
        }
    }

    /**
     * A null argument clears the route and its labels. Otherwise the flag goes to getDirections,
     * and drawPath passes true when the state is Avoid. Setting directions updates the polyline
     * applier and applyCamera.
     */
    private void drawRoute(final MapManager.PossiblePaths possiblePaths, final boolean showUnevenTerrain) {
        if(possiblePaths != null) {
            if (askUserForTerrainOption){
                // The terrain button is offered only when both route variants exist and the route
                // mode did not fix the choice.
                unevenTerrainBtn.setVisibility(possiblePaths.areMultipleRoutesAvailable() ? View.VISIBLE : View.GONE);
            }
            directions.setValue(possiblePaths.getDirections(showUnevenTerrain));
        } else {
            directions.setValue(null);
            directionsInfoTv.setDirectionLabels(null);
        }
    }

    /**
     * Fits the bounds into the given pixel size with 30dp padding on each side.
     */
    private static CameraUpdate getBoundsCameraUpdate(final LatLngBounds bounds, final int width, final int height) {
        return CameraUpdateFactory.newLatLngBounds(bounds, width, height, DisplayUtils.dpToPx(30));
    }
    /**
     * A height of 0 means the current view height. When the animation finishes, the callback
     * compares the view size with the size it used. If they differ, it animates again at the new
     * size and keeps itself as the callback, so it refits until the size is stable.
     */
    private void animateToBounds(final GoogleMap googleMap, final LatLngBounds bounds, final String source, int height) {
        final int originalWidth = getWidth();
        if(height == 0) { // Fall back to the view's current height
            height = getHeight(); }
        final int originalHeight = height;
        animateToCameraUpdate(googleMap, getBoundsCameraUpdate(bounds, originalWidth, height), new GoogleMap.CancelableCallback() {
            int width = originalWidth;
            int height = originalHeight;

            @Override
            public void onFinish() {
                final int width = MapView.this.getWidth();
                final int height = MapView.this.getHeight();
                if(width != this.width || height != this.height) {
                    this.width = width;
                    this.height = height;
                    animateToCameraUpdate(googleMap, getBoundsCameraUpdate(bounds, width, height), this, source + " 2 " + bounds.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        }, source + " 1 " + bounds.toString());
    }

    private void animateToCurrentLocation(final GoogleMap googleMap, final MapType mapType, final IUpdatables updatables, final String source) {
        // Zooms to the map type's maximum zoom. A null currentLocation is passed straight through
        // to the camera factory.
        animateToPoint(googleMap, currentLocation.getOptionalValue(updatables), mapType.getMaxZoom(updatables), source);
    }

    private void animateToPoint(final GoogleMap googleMap, final LatLng latLng, final float zoom, final String source) {
        animateToCameraUpdate(googleMap, CameraUpdateFactory.newLatLngZoom(latLng, zoom), null, source + " " + latLng + " " + zoom);
    }

    /**
     * Camera moves are skipped while the view is 300 px or smaller in either dimension. A skipped
     * move never calls its callback, so animateToBounds does not retry either.
     */
    private void animateToCameraUpdate(final GoogleMap googleMap, final CameraUpdate cameraUpdate, final GoogleMap.CancelableCallback cancelableCallback, final String source) {
        if(getWidth() != 0 && getHeight() != 0 && getWidth() > 300 && getHeight() > 300) {
            googleMap.animateCamera(cameraUpdate, 500, cancelableCallback);
        }
    }

    /**
     * The Google map view requires its host to forward these lifecycle events. Each method below
     * passes one straight to baseMapView, so the owning fragment must call them.
     */
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory()");
        baseMapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outstate) {
        baseMapView.onSaveInstanceState(outstate);
    }

    public void onCreate(Bundle savedInstanceState){
        baseMapView.onCreate(savedInstanceState);
    }

    public void onStart() {
        baseMapView.onStart();
    }

    public void onResume() {
        baseMapView.onResume();
    }

    public void onPause() {
        baseMapView.onPause();
    }

    public void onStop() {
        baseMapView.onStop();
    }

    public void onDestroy() {
        baseMapView.onDestroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height.setValue(bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oW, int oH) {
        super.onSizeChanged(w, h, oW, oH);
        viewHeight.setValue(h);
    }


    @Override
    public void onMapTouch(float x, float y) {
        final GoogleMap googleMap = MapView.this.googleMap.getOptionalValue(NullUpdatables.INSTANCE);
        if(googleMap == null) return;
        final LatLng latLng = googleMap.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));

        com.google.android.gms.maps.model.Marker closestMarker = null;
        Double closestMarkerDistance = 0d;
        for(com.google.android.gms.maps.model.Marker marker : markers) {
            final MapAnnotation mapAnnotation = (MapAnnotation) marker.getTag();
            if(mapAnnotation.iconClickBounds != null && mapAnnotation.iconClickBounds.contains(latLng)) {
                final Double distance = GeoDistance.distance(mapAnnotation.getLocation(NullUpdatables.INSTANCE), latLng);
                if(closestMarker == null || distance < closestMarkerDistance) {
                    closestMarker = marker;
                    closestMarkerDistance = distance;
                }
            }
        }
        deselectCurrentSelectedMapMarker();

        if(closestMarker != null) {
            final MapAnnotation mapAnnotation = (MapAnnotation) closestMarker.getTag();
            mapAnnotation.setSelected(true);
            lastSelectedMapAnnotation = new WeakReference<MapAnnotation>(mapAnnotation);
            closestMarker.showInfoWindow();
        }
    }

    /**
     * Assigned once in the constructor, after the category click listener that uses it.
     */
    private final DialogListener categoryListener;

    /**
     * Sets Asking before showing the dialog so drawPath waits for the answer. All four alert
     * properties must be present, since their values are read directly.
     */
    private void onShowUnevenTerrainMsg() {
        final Context context = getContext();
        if(context == null) return;
        unevenWarning.setState(UnevenWarning.State.Asking);

        DialogLauncher.showAlertDialogWithNegative(context, routeUnevenWarningListener,
                getProperties().mRouteAlertDisabledTitle.getOptionalValueIgnoringUpdates().getValue(),
                getProperties().mRouteAlertDisabledMessage.getOptionalValueIgnoringUpdates().getValue(),
                new DialogAction(getProperties().mRouteAlertUseNormalRoute.getOptionalValueIgnoringUpdates().getValue()),
                new DialogAction(getProperties().mRouteAlertUseDisabledRoute.getOptionalValueIgnoringUpdates().getValue()));

    }

    @Override
    public void onAttach() {
        FragmentLifecycleDispatcher.dispatchAttach(this);
    }

    @Override
    public void onDetach() {
        FragmentLifecycleDispatcher.dispatchDetach(this);
    }

}
