/*
 * Reads a segmented control's definition into properties bound to the scope: the item children as
 * a replicatable collection, a colour from the "color" key, and a settable selected index. The
 * constructor does all the reading. initBaseView later hands this object to a new
 * SegmentedControl, which reads the package-private fields directly.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * One segment per "segmented_control_item" child (children may be replicated). The chosen segment's
 * index is the variable "SelectedIndex", seeded once from "initial_index" (0 when unset).
 */
public class SegmentedControlProperties extends BaseViewV2Properties<SegmentedControl> {

    final ReplicatableCollection<SegmentedControlItemProperties> mItems;
    final Property<Colour> mColour;
    final SettableDynamicProperty<Number> mSelectedIndex;

    public SegmentedControlProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // A child definition may expand into several items when it is replicated, so the number of
        // segments can differ from the number of child definitions.
        mItems = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(definition.<SegmentedControlItemProperties>getChildren()), viewContext);
        mColour = new Property<>(Colour.CREATOR, definition.getProperties(), "color", scope);

        Property<Number> initialIndex = new Property<>(Number.CREATOR, definition.getProperties(), "initial_index", scope);
        // Read once, outside update tracking, so a later change to "initial_index" does not move
        // the current selection; for example, with no "initial_index" key the value is null and
        // SelectedIndex starts at 0.
        Number initial = initialIndex.getOptionalValueIgnoringUpdates();
        mSelectedIndex = new SettableDynamicProperty<>("SelectedIndex", Number.CREATOR, initial != null ? initial : new Number(0));

        // Registers the colour and the selected index with the base properties; mItems and the
        // local initialIndex are not passed here.
        register(mColour, mSelectedIndex);
    }

    @Override
    public SegmentedControl initBaseView(Parent parent) {
        return new SegmentedControl(parent, this);
    }
}
