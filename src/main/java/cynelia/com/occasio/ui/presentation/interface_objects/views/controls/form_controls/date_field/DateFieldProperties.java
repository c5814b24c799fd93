package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseFieldProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A date picked by the user, published as the variable "Date". "initial_date" is read once to seed
 * it, and "placeholder" shows while no date is set.
 */
public class DateFieldProperties extends BaseFieldProperties<DateField> {

    final SettableDynamicProperty<DateType> mDate;
    final Property<Text> mPlaceholder;

    public DateFieldProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        Property<DateType> initialDate = new Property<>(DateType.CREATOR, definition.getProperties(), "initial_date", scope);
        mDate = new SettableDynamicProperty<>("Date", DateType.CREATOR, initialDate.getOptionalValueIgnoringUpdates());
        mPlaceholder = new Property<>(Text.CREATOR, definition.getProperties(), "placeholder", scope);

        register(mDate);
    }

    /**
     * Goes through mDate, so the view and "change" follow.
     */
    public final void setDate(DateType date) {
        mDate.setValue(date);
    }

    @Override
    public DateField initBaseView(Parent parent) {
        return new DateField(parent, this);
    }
}
