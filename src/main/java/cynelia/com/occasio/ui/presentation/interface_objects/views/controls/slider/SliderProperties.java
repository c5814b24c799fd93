/*
 * Holds the slider's minimum, maximum, increment size, colour and current value, each read from
 * the view definition's properties and resolved against the parent variable scope. It also creates
 * the Slider view that uses them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class SliderProperties extends BaseViewV2Properties<Slider> {
    final Property<Number> minimumValue;
    final Property<Number> maximumValue;
    final Property<Number> incrementSize;
    final Property<Colour> sliderColor;
    final SettableDynamicProperty<Number> value;

    public SliderProperties(ViewObjectDefinition viewDefinition, VariableScope parentVariableScope, ViewContext parentContext) {
        super(viewDefinition, parentVariableScope, parentContext);

        // initial_value is a local property, read once at construction only to seed value. It is
        // not kept after the constructor returns.
        AnyProperty<Number> initialValueTemp = new Property(Number.CREATOR, viewDefinition.getProperties(), "initial_value", parentVariableScope);
        minimumValue = new Property<>(Number.CREATOR, viewDefinition.getProperties(), "minimum_value", parentVariableScope);
        maximumValue = new Property<>(Number.CREATOR, viewDefinition.getProperties(), "maximum_value", parentVariableScope);
        incrementSize = new Property<>(Number.CREATOR, viewDefinition.getProperties(), "increment_size", parentVariableScope);
        sliderColor = new Property<>(Colour.CREATOR, viewDefinition.getProperties(), "color", parentVariableScope);
        // The Slider writes the bar position into value at run time and reads value to move the
        // bar. It starts from the initial value, or from null when the definition has none.
        value = new SettableDynamicProperty<>("Value", Number.CREATOR, initialValueTemp.getOptionalValueIgnoringUpdates());

        // Only value is passed to register. The Slider reads the range, increment and colour
        // properties directly.
        register(value);
    }

    @Override
    public Slider initBaseView(Parent parent) {
        return new Slider(parent, this);
    }
}
