/*
 * Common contract for replications: the visible objects in order, and a way to make and bind view
 * holders for them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

import java.util.List;

public interface ReplicatableObject<P extends IObjectProperties> extends UpdatingType {

	@NonNull List<P> getVisibleObjects();
	/**
	 * position indexes the list returned by getVisibleObjects.
	 */
	void initViewHolderAtIndex(@NonNull P viewHolder, int position);
	@Nullable P viewHolderForType();
}
