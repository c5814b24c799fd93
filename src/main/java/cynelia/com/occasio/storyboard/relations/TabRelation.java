/*
 * Tab relation: a target interface id plus a tab title, image and visibility, each held as a
 * Property resolved against the storyboard's variable scope. create parses the properties before
 * the target, so a JSON error in the properties surfaces before the target check. The getters read
 * current values without subscribing to updates.
 */
package cynelia.com.occasio.storyboard.relations;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertySet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

public class TabRelation extends StoryboardRelation<TabRelation.TabRelationProperties> {

	public static class TabRelationProperties extends PropertySet {

		private final Property<Text> tabTitle;

		private final Property<ImageDataType> tabImage;

		public final Property<Bool> visible;

		public TabRelationProperties(JSONObject json, VariableScope variableScope) throws JSONException {

			// Title and image come from the required "properties" object, while visibility comes
			// from an optional top-level "visible" object, passed as null when absent.
			JSONObject properties = json.getJSONObject("properties");

			tabTitle = new Property<Text>(Text.CREATOR, properties, "tab_title", variableScope);

			tabImage = new Property<ImageDataType>(ImageDataType.CREATOR, properties, "tab_image", variableScope);

			JSONObject jsonVisible = null;
			if (json.has("visible")) {
				jsonVisible = json.getJSONObject("visible");
			}
			visible = new Property<Bool>(Bool.CREATOR, "visible", jsonVisible, variableScope);
			// Only the visibility property is registered with the set.
			register(visible);
		}
	}

	private TabRelation(JSONObject json, TabRelationProperties properties) throws StoryboardIncorrectJSON {
		super(properties);
		// Zero doubles as the default for a missing key, so an explicit target of 0 is rejected
		// too.
		target = json.optInt("target", 0);
		if (0 == target) {
			throw new StoryboardIncorrectJSON("Relation target is missing or invalid");
		}
	}

	public static TabRelation create(final JSONObject json, final VariableScope variableScope) throws StoryboardIncorrectJSON, JSONException {
		TabRelationProperties properties = new TabRelationProperties(json, variableScope);
		return new TabRelation(json, properties);
	}

	public ImageDescription getTabImage() {
		if (!hasTabImage()) {
			return null;
		}
		// hasTabImage has already checked each step of this chain, so the value and its
		// description are present.
		return getOwner().tabImage.getOptionalValueIgnoringUpdates().getDescription(NullUpdatables.INSTANCE);
	}

	public String getTabTitle() {
		if (getOwner().tabTitle.getOptionalValueIgnoringUpdates() == null) {
			return "";
		} else {
			return getOwner().tabTitle.getOptionalValueIgnoringUpdates().getValue();
		}
	}

	public boolean isVisible() {
		if (getOwner().visible.getOptionalValueIgnoringUpdates() != null) {
			return getOwner().visible.getOptionalValueIgnoringUpdates().getValue();
		} else {
			// Visible by default when no value is set.
			return true;
		}
	}

	/**
	 * Short-circuits so each step runs only once the previous one is non-null; the description is
	 * requested here and again in getTabImage.
	 */
	public boolean hasTabImage() {
		return getOwner().tabImage != null && getOwner().tabImage.getOptionalValueIgnoringUpdates() != null && getOwner().tabImage.getOptionalValueIgnoringUpdates().getDescription(NullUpdatables.INSTANCE) != null;
	}
}
