/*
 * Conditional action that picks among keyed options by an enumeration property. Every instance it
 * creates is a SelectedAction that receives the property, the option map, and the caller's parent,
 * keepOpen flag and listener; all choosing and switching happens there.
 */
package cynelia.com.occasio.actions.select;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

import java.util.Map;

public class SelectAction extends cynelia.com.occasio.actions.ConditionalAction {
	private final Property<Enumeration> selectProperty;
	/**
	 * Option key to an already bound child action; keys match the enumeration's raw values.
	 */
	private final Map<String, cynelia.com.occasio.actions.ConditionalAction> options;

	public SelectAction(Property<Bool> enabled,
						Property<Enumeration> selectProperty,
						Map<String, cynelia.com.occasio.actions.ConditionalAction> options) {
		super(enabled);

		this.selectProperty = selectProperty;
		this.options = options;
	}

	@Override
	protected cynelia.com.occasio.actions.select.SelectedAction createAction(Property<Bool> enabled, Parent parent,
																  boolean keepOpen, ActionListener listener) {
		// Every creation shares the same property and option map; only the per-run state lives in
		// the new instance.
		return new SelectedAction(selectProperty, options, enabled, parent, keepOpen, listener);
	}
}
