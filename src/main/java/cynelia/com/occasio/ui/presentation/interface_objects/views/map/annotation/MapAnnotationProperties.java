/*
 * Parses a map annotation definition into typed properties and child definitions. It also derives
 * the marker's filter category from the Item record in its variable scope. The constructor reads
 * each display property by key and pulls out two children, the untagged annotation content and the
 * popover, plus an internal IsSelected flag that MapAnnotation reads and writes. init then creates
 * the MapAnnotation bound to this object, carrying a template parent id over from a previous
 * properties object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation;

import android.text.TextUtils;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.NamedCategory;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover.MapPopoverProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapAnnotationProperties extends IObjectProperties<MapAnnotation>
{
    final Property<Location> mLocation;
    final IOccasioCompatibleProperties<?> mAnnotationDefinition;
    final MapPopoverProperties mPopoverDefinition;
    final Property<ImageDataType> mIconImage;
    final Property<Colour> mIconColour;
    final Property<Text> mIconLabel;
    final Property<Font> mIconLabelFont;

    public final SettableDynamicProperty<Bool> mIsSelected;

    public MapAnnotationProperties( ViewObjectDefinition definition, VariableScope variableScope, ViewContext viewContext )
    {
        super( definition, variableScope, viewContext );

        mLocation                   = new Property<>( Location.CREATOR, definition.getProperties(), "location", variableScope );
        // The child with a null tag is the annotation's own content, and the child tagged popover
        // is its popover. MapAnnotation treats a null popover as having no title.
        mAnnotationDefinition       = (IOccasioCompatibleProperties<?>) definition.getChildWithTag( variableScope, null, viewContext );
        mPopoverDefinition          = (MapPopoverProperties) definition.getChildWithTag( variableScope, "popover", viewContext );
        mIconImage                  = new Property<>( ImageDataType.CREATOR, definition.getProperties(), "icon_image", variableScope );
        mIconColour                 = new Property<>( Colour.CREATOR, definition.getProperties(), "icon_color", variableScope );
        mIconLabel                  = new Property<>( Text.CREATOR, definition.getProperties(), "label", variableScope );
        mIconLabelFont              = new Property<>( Font.CREATOR, definition.getProperties(), "label_font", variableScope );

        // internal state properties
        mIsSelected                 = new SettableDynamicProperty<>( "IsSelected", Bool.CREATOR, new Bool( false ) );

        register( mLocation, mIconImage, mIconColour );
        register( mIsSelected );
    }

    /**
     * Follows Parent relations recursively until it reaches a record with no parent, and returns
     * that root. Example: category A with parent B, where B has no parent, returns B. A category
     * with no parent returns itself, and null returns null.
     */
    private Record getTopLevelCategory( Record item )
    {
        if ( item == null )
        {
            return null;
        }

        Record parentCategory = item.getRelationSingle( "Parent", NullUpdatables.INSTANCE );

        if ( parentCategory == null )
        {
            return item;
        }

        return getTopLevelCategory( parentCategory );
    }

    /**
     * Returns a category only when the scope holds an Item whose VisibleOnMap is true, whose
     * Category exists, and whose top-level category has a non-empty Name; every other case returns
     * null. The name and identifier come from the top-level category, not the item's direct one.
     */
    public NamedCategory getNamedCategory()
    {
        if ( getVariableScope() != null )
        {
            Record item = (Record) getVariableScope().getValueForVariableName( "Item", NullUpdatables.INSTANCE );

            if ( item != null && ( (Bool) item.getAttribute( "VisibleOnMap", NullUpdatables.INSTANCE ) ).getValue() )
            {
                Record primaryCategory = item.getRelationSingle( "Category", NullUpdatables.INSTANCE );

                if ( primaryCategory != null )
                {
                    Record startingCategory = getTopLevelCategory( primaryCategory );

                    if ( startingCategory != null )
                    {
                        Text name = (Text) startingCategory.getAttribute( "Name", NullUpdatables.INSTANCE );
                        if ( name != null )
                        {
                            String filterString = name.getValue();

                            if( !TextUtils.isEmpty( filterString ) )
                            {
                                return new NamedCategory( filterString, startingCategory.getIdentifier() );
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public MapAnnotation init( Parent parent, IObjectProperties previous )
    {
        // A template parent id of -1 is not copied, so this object keeps its own.
        if ( previous != null && previous.getTemplateParentId() != -1)
        {
            setTemplateParentId(previous.getTemplateParentId());
        }

        return new MapAnnotation( parent, this );
    }
}
