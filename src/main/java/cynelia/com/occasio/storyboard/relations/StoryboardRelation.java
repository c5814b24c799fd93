/*
 * Base for links from a storyboard interface to a target interface, each owning a property set.
 * fromJson picks the subclass from the "class" string, and only "tab" is accepted.
 */
package cynelia.com.occasio.storyboard.relations;

import cynelia.com.occasio.io.property.Owned;
import cynelia.com.occasio.io.property.PropertySet;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public abstract class StoryboardRelation<P extends PropertySet> extends Owned<P> {

	protected int target;

	protected StoryboardRelation(P owner) {
		super(owner);
	}

	/**
	 * Every failure, whether from the subclass or from an unknown class, is printed and rethrown
	 * as a StoryboardIncorrectJSON with the same message.
	 */
	public static StoryboardRelation fromJson(JSONObject jsonRelation, VariableScope variableScope) throws StoryboardIncorrectJSON {
		String relationClass = jsonRelation.optString("class");
		try {
			switch (relationClass) {
				case "tab":
					return TabRelation.create(jsonRelation, variableScope);
				default:
					throw new StoryboardIncorrectJSON("Relation class is missing, invalid or type does not exist");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new StoryboardIncorrectJSON("Relation class is missing, invalid or type does not exist");
		}
	}

	public int getTarget() {
		return target;
	}
}
