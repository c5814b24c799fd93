/*
 * Turns the class name of a view definition into a fresh constructor object for that kind of
 * interface object. Names are compared exactly and case-sensitively, and several names can share
 * one constructor class. Any name not listed, including the "template" marker that
 * ObjectDefinition records for template instances, yields null instead of an exception.
 */
package cynelia.com.occasio.ui.presentation;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener.BeaconListenerConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator.ActivityIndicatorConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode.BarcodeConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button.ButtonConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field.DateFieldConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch.SwitchConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageVConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label.LabelConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control.SegmentedControlConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider.SliderConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv.WebVConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout.DirectionalLayoutConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout.OverlayLayoutViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom.CustomRecyclerViewCellConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard.StandardRecyclerViewCellConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapViewConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover.MapPopoverConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.views.qr.CameraQrViewConstructor;
import cynelia.com.occasio.ui.presentation.menu_controls.interface_button.InterfaceButtonConstructor;

public class ViewConstructorFactory {

    /**
     * Each call creates a new constructor instance, so callers never share one; a null viewClass
     * throws NullPointerException from the string switch before any case is tried.
     */
    public static <T extends IObjectProperties> ObjectConstructor.Definition<T> createObjectConstructor(
            String viewClass
    ) {
        // Raw type, returned unchecked as ObjectConstructor.Definition<T>. T is whatever the
        // caller asks for and is not checked against the name, so a mismatch only shows up as a
        // ClassCastException where T is used.
        final ObjectConstructor.Definition definition;

        // Java compares the string by hashCode and then equals, so "Button" or " button" match
        // nothing.
        switch (viewClass) {
            // "button" and "interface_button" are separate names. The latter builds
            // InterfaceButtonConstructor from a subpackage of menu_controls, where
            // InterfaceControl also lives; GlobalToolbar turns a list of InterfaceControl into
            // menu items.
            case "button":
                definition = new ButtonConstructor();
                break;

            case "switch":
                definition = new SwitchConstructor();
                break;

            // JSON names differ from class names: "image" builds ImageVConstructor, and a near
            // miss such as "imageView" matches no case and returns null.
            case "image":
                definition = new ImageVConstructor();
                break;

            // The four table names build the RecycleList and RecyclerView cell constructors for
            // the table, the group, the standard cell and the custom cell.
            case "table":
                definition = new RecycleListViewConstructor();
                break;

            case "table_group":
                definition = new RecycleListGroupConstructor();
                break;

            case "standard_table_cell":
                definition = new StandardRecyclerViewCellConstructor();
                break;

            case "custom_table_cell":
                definition = new CustomRecyclerViewCellConstructor();
                break;

            case "label":
                definition = new LabelConstructor();
                break;

            case "slider":
                definition = new SliderConstructor();
                break;

            // Map, annotation and popover are separate names, each with its own constructor.
            case "map":
                definition = new MapViewConstructor();
                break;

            case "map_annotation":
                definition = new MapAnnotationConstructor();
                break;

            case "map_popover":
                definition = new MapPopoverConstructor();
                break;

            case "barcode":
                definition = new BarcodeConstructor();
                break;

            case "interface_button":
                definition = new InterfaceButtonConstructor();
                break;

            // "camera_view" builds the constructor from the qr package.
            case "camera_view":
                definition = new CameraQrViewConstructor();
                break;

            // Collection view, group and cell follow the same three-level naming as the table
            // names above.
            case "collection_view":
                definition = new CollectionViewConstructor();
                break;

            case "collection_view_group":
                definition = new CollectionViewGroupConstructor();
                break;

            case "collection_view_cell":
                definition = new CollectionViewCellConstructor();
                break;

            case "activity_indicator":
                definition = new ActivityIndicatorConstructor();
                break;

            case "web":
                definition = new WebVConstructor();
                break;

            // Both direction names fall through to one case and the constructor is made with no
            // arguments, so the returned object does not record which name was asked for.
            case "horizontal_layout_view":
            case "vertical_layout_view":
                definition = new DirectionalLayoutConstructor();
                break;

            // The container variants share in the same way: horizontal and vertical give identical
            // constructor objects.
            case "horizontal_layout_container_view":
            case "vertical_layout_container_view":
                definition = new DirectionalLayoutContainerViewConstructor();
                break;

            // Overlay layouts, unlike directional ones, have a single name each for the view and
            // the container.
            case "overlay_layout_view":
                definition = new OverlayLayoutViewConstructor();
                break;

            case "overlay_layout_container_view":
                definition = new OverlayLayoutContainerViewConstructor();
                break;

            // The control and its item are separate names with separate constructors.
            case "segmented_control":
                definition = new SegmentedControlConstructor();
                break;

            case "segmented_control_item":
                definition = new SegmentedControlItemConstructor();
                break;

            case "payment_control":
                definition = new PaymentControlConstructor();
                break;

            // Text and date fields come from the form_controls package, as does "switch" above.
            case "text_field":
                definition = new TextFieldConstructor();
                break;

            case "date_field":
                definition = new DateFieldConstructor();
                break;

            // Listed with the views, although BeaconListenerConstructor lives outside the views
            // package.
            case "beacon_listener":
                definition = new BeaconListenerConstructor();
                break;

            default:
                // Unknown names end here, so the method returns null rather than throwing.
                definition = null;
                break;

        }
        // definition is assigned on every path through the switch, including default, so the
        // single return always has a value to give, possibly null.
        return definition;
    }

}
