/*
 * Wraps one map marker's configuration. It reads the marker's icon, label, location, popover text
 * and selection state from MapAnnotationProperties, each as an optional value resolved against an
 * IUpdatables. Missing values fall back to defaults: unselected, a (0, 0) location, or null for
 * icon and text data. Selection is the one piece of state written back. setSelected stores it in
 * the properties and triggers a select or deselect action, and the stored value in turn drives the
 * z-index. updateBounds caches a tap-target rectangle in iconClickBounds, worked out from the
 * map's current projection.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation;

import android.graphics.Point;
import android.graphics.Typeface;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MarkerCategories;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover.MapPopoverProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class MapAnnotation extends cynelia.com.occasio.ui.presentation.interface_objects.Object<MapAnnotationProperties>
{
    /**
     * A selected marker gets the higher z-index, so it is drawn above unselected ones.
     */
    private static final int SELECTED_Z_INDEX = 1;
    private static final int UNSELECTED_Z_INDEX = 0;

    private AbstractApplier.Holder abstractApplier;

    /**
     * Set by updateBounds and null until that is first called; it matches the camera projection at
     * the time of that call.
     */
    public LatLngBounds iconClickBounds = null;

    private final static String TAG = "MapAnnotation";

    public MapAnnotation( Parent parent, MapAnnotationProperties properties )
    {
        super( parent, properties );
    }

    /**
     * A missing IsSelected value counts as false.
     */
    private boolean getSelected( IUpdatables updatables )
    {
        Bool selected = getProperties().mIsSelected.getOptionalValue( updatables );

        return selected != null ? selected.getValue() : false;
    }

    public Colour getIconColour( IUpdatables updatables )
    {
        return getProperties().mIconColour.getOptionalValue( updatables );
    }

    public ImageDataType getIconImage( IUpdatables updatables )
    {
        return getProperties().mIconImage.getOptionalValue( updatables );
    }

    public String getIconLabel( IUpdatables updatables )
    {
        Text label = getProperties().mIconLabel.getOptionalValue( updatables );

        return label != null ? label.getValue() : null;
    }

    public Typeface getIconTypeface( IUpdatables updatables )
    {
        Font font = getProperties().mIconLabelFont.getOptionalValue( updatables );

        return font != null ? font.getTypeface() : null;
    }

    public LatLng getLocation( IUpdatables updatables )
    {
        // Falls back to latitude and longitude zero when no location is configured. The property
        // is resolved twice, once for the check and once for the value.
        return getProperties().mLocation.getOptionalValue( updatables ) == null ? new LatLng( 0d, 0d ) : getProperties().mLocation.getOptionalValue( updatables ).getLatLng();
    }

    /**
     * Reads the Item record from the variable scope, follows its Category relation and then that
     * category's Parent, one level only. With no item or no category, the main id stays
     * MapView.EVERYTHING_CATEGORY_ID and the parent id stays null. A category without a parent
     * also leaves the parent id null.
     */
    public MarkerCategories getMarkerCategories()
    {
        RecordIdentifier mainCategoryId = MapView.EVERYTHING_CATEGORY_ID;
        RecordIdentifier parentCategoryId = null;

        Record item = (Record) getProperties().getVariableScope().getValueForVariableName( "Item", NullUpdatables.INSTANCE );

        if ( item != null )
        {
            Record mainCategory = item.getRelationSingle( "Category", NullUpdatables.INSTANCE );

            if ( mainCategory != null )
            {
                mainCategoryId = mainCategory.getIdentifier();
                Record parentCategory = mainCategory.getRelationSingle( "Parent", NullUpdatables.INSTANCE );

                if ( parentCategory != null )
                {
                    parentCategoryId = parentCategory.getIdentifier();
                }
            }
        }

        return new MarkerCategories( mainCategoryId, parentCategoryId );
    }

    public MapPopoverProperties getPopover()
    {
        return getProperties().mPopoverDefinition;
    }

    /**
     * Returns null both when there is no popover definition and when its text is unset.
     */
    public String getPopoverTitle( IUpdatables updatables )
    {
        if ( getPopover() == null )
        {
            return null;
        }

        Text text = getPopover().mText.getOptionalValue( updatables );

        return text != null ? text.getValue() : null;
    }

    public int getZindex( IUpdatables updatables )
    {
        return getSelected( updatables ) ? SELECTED_Z_INDEX : UNSELECTED_Z_INDEX;
    }

    /**
     * The value is stored before the action runs, so anything the action reads from IsSelected
     * already sees the new state.
     */
    public void setSelected( boolean selected )
    {
        getProperties().mIsSelected.setValue( new Bool( selected ) );
        getProperties().performAction( this, selected ? "select" : "deselect" );
    }

    /**
     * Calculates the bounding box for the map icon
     *
     * @param map GoogleMap object needed to calculate projection from screen coordinates to location coordinates
     * @param iconSize Distance in screen pixels from the icon's position to each edge of its bounds
     */
    public void updateBounds( GoogleMap map, Float iconSize )
    {
        // Example: if the location projects to screen point (100, 200) and iconSize is 24, the
        // corners (124, 224) and (76, 176) are converted back to coordinates and the bounds span
        // both.
        Point point = map.getProjection().toScreenLocation( this.getLocation( NullUpdatables.INSTANCE ) );
        iconClickBounds = new LatLngBounds.Builder()
                .include( map.getProjection().fromScreenLocation( new Point( Math.round( point.x + iconSize ), Math.round( point.y + iconSize ) ) ) )
                .include( map.getProjection().fromScreenLocation( new Point( Math.round( point.x - iconSize ), Math.round( point.y - iconSize ) ) ) )
                .build();
    }
}
