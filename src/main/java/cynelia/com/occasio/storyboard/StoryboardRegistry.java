/*
 * Process-wide fallback store of screen definitions and single storyboard interfaces, consulted by
 * Storyboard when an id is not found locally. getInstance lazily creates the one shared instance
 * under a class lock. Lookups return null for unknown ids.
 */
package cynelia.com.occasio.storyboard;

import android.util.SparseArray;

import cynelia.com.occasio.ui.ScreenDefinitions;

public class StoryboardRegistry {

	private static StoryboardRegistry instance;

	public static synchronized StoryboardRegistry getInstance() {
		if (null == instance) {
			instance = new StoryboardRegistry();
		}
		return instance;
	}

	private final SparseArray<ScreenDefinitions> interfaces;

	private final SparseArray<StoryboardInterface.SingleInterface> storyboardInterfaces;

	public StoryboardRegistry() {
		interfaces = new SparseArray<ScreenDefinitions>();
		storyboardInterfaces = new SparseArray<StoryboardInterface.SingleInterface>();
	}

	public ScreenDefinitions getInterface(int id) {
		return interfaces.get(id);
	}

	public StoryboardInterface.SingleInterface getStoryboardInterface(int id) {
		return storyboardInterfaces.get(id);
	}
}
