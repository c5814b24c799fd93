/*
 * Reads a collection view's settings from its object definition once, in the constructor. The
 * section children go into a replicatable collection, header and footer are built as separate view
 * properties, and every layout and scrolling key becomes a Property in the given scope.
 * initBaseView then creates the CollectionView over this object, and scrollToTop only fires
 * mScrollToTop rather than scrolling anything itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode;
import cynelia.com.occasio.io.types.data.ui.ColumnSizePriority;
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a collection view. Its children are the "collection_view_group" sections, except a
 * child tagged "header" or "footer", which is shown before or after the cells. The layout settings
 * the adapter reads without null checks fall back to one full-width square column when unset.
 */
public class CollectionViewProperties extends BaseViewV2Properties<CollectionView> implements Scroll.Scrollable {

    /**
     * Child tags are matched exactly with String.equals, both when filtering sections and when
     * looking up header and footer.
     */
    private static final String HEADER_TAG = "header";
    private static final String FOOTER_TAG = "footer";

    /**
     * Sections only; header- and footer-tagged children are kept out so they are not repeated as
     * sections.
     */
    public final ReplicatableCollection<CollectionViewGroupProperties> mChildren;
    /**
     * Built directly in the interface's scope by getChildWithTag, outside the section replication.
     */
    public final IOccasioCompatibleProperties<?> mHeaderDefinition;
    public final IOccasioCompatibleProperties<?> mFooterDefinition;

    /**
     * Settings from here to mRowSizeRatio go through property() and always carry a value; from
     * mScrollMode on they are plain Properties with no fallback.
     */
    public final Property<Number> mColumnCount;
    public final Property<ColumnSizeMode> mColumnCountMode;
    public final Property<ColumnDirection> mColumnDirection;
    public final Property<ColumnSizeMode> mColumnGapMode;
    public final Property<Number> mColumnGapRatio;
    public final Property<Number> mColumnGapSize;
    public final Property<Bool> mColumnOuterGaps;
    public final Property<Number> mColumnSize;
    public final Property<ColumnSizeMode> mColumnSizeMode;
    public final Property<ColumnSizePriority> mColumnSizePriority;
    public final Property<Number> mRowCount;
    public final Property<ColumnSizeMode> mRowGapMode;
    public final Property<Number> mRowGapRatio;
    public final Property<Number> mRowGapSize;
    public final Property<Bool> mRowOuterGaps;
    public final Property<Number> mRowSize;
    public final Property<ColumnSizeMode> mRowSizeMode;
    public final Property<Number> mRowSizeRatio;
    public final Property<CollectionScrollMode> mScrollMode;
    public final Property<Number> mInitialItem;
    public final Property<Bool> mAutoscrollEnabled;
    public final Property<Number> mAutoscrollDuration;
    public final Property<Number> mAutoscrollDelay;
    public final Property<PageIndicatorStyle> mPageIndicatorStyle;
    public final Property<Colour> mPageIndicatorColour;
    public final Property<Colour> mPageIndicatorUnselectedColour;
    public final Property<Colour> mPageIndicatorBackgroundColour;

    /**
     * Fired by the script "scroll" action; the view scrolls back to the first item.
     */
    public final UpdateManager mScrollToTop = new UpdateManager();

    public CollectionViewProperties(ViewObjectDefinition definition, VariableScope scope, ViewContext viewContext) {
        super(definition, scope, viewContext);

        // Children keep their definition order; only the two tagged ones are dropped.
        List<ObjectDefinition<CollectionViewGroupProperties>> groups = new ArrayList<>();
        for (ObjectDefinition<CollectionViewGroupProperties> child : definition.<CollectionViewGroupProperties>getChildren()) {
            if (!HEADER_TAG.equals(child.getTag()) && !FOOTER_TAG.equals(child.getTag())) {
                groups.add(child);
            }
        }
        // Handed the same scope and view context, so sections are replicated in the interface's
        // scope.
        mChildren = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<>(groups), viewContext);
        // The same tag constants serve lookup and filtering, so a child is either a section or the
        // header/footer, never both.
        mHeaderDefinition = (IOccasioCompatibleProperties<?>) definition.getChildWithTag(scope, HEADER_TAG, viewContext);
        mFooterDefinition = (IOccasioCompatibleProperties<?>) definition.getChildWithTag(scope, FOOTER_TAG, viewContext);

        // With an empty properties object the fallbacks give: column count 1 in Fixed mode, column
        // size mode Fill, no column or row gaps and no outer gaps, row size mode Ratio with ratio
        // 1, and Vertical column direction.
        JSONObject json = definition.getProperties();
        mColumnCount = property(Number.CREATOR, json, "column_count", scope, new Number(1));
        mColumnCountMode = property(ColumnSizeMode.CREATOR, json, "column_count_mode", scope, ColumnSizeMode.Fixed);
        mColumnDirection = property(ColumnDirection.CREATOR, json, "column_direction", scope, ColumnDirection.Vertical);
        mColumnGapMode = property(ColumnSizeMode.CREATOR, json, "column_gap_mode", scope, ColumnSizeMode.Fixed);
        mColumnGapRatio = property(Number.CREATOR, json, "column_gap_ratio", scope, new Number(0));
        mColumnGapSize = property(Number.CREATOR, json, "column_gap_size", scope, new Number(0));
        mColumnOuterGaps = property(Bool.CREATOR, json, "column_outer_gaps", scope, new Bool(false));
        mColumnSize = property(Number.CREATOR, json, "column_size", scope, new Number(0));
        mColumnSizeMode = property(ColumnSizeMode.CREATOR, json, "column_size_mode", scope, ColumnSizeMode.Fill);
        mColumnSizePriority = property(ColumnSizePriority.CREATOR, json, "column_size_priority", scope, ColumnSizePriority.Count);
        mRowCount = property(Number.CREATOR, json, "row_count", scope, new Number(1));
        mRowGapMode = property(ColumnSizeMode.CREATOR, json, "row_gap_mode", scope, ColumnSizeMode.Fixed);
        mRowGapRatio = property(Number.CREATOR, json, "row_gap_ratio", scope, new Number(0));
        mRowGapSize = property(Number.CREATOR, json, "row_gap_size", scope, new Number(0));
        mRowOuterGaps = property(Bool.CREATOR, json, "row_outer_gaps", scope, new Bool(false));
        mRowSize = property(Number.CREATOR, json, "row_size", scope, new Number(0));
        mRowSizeMode = property(ColumnSizeMode.CREATOR, json, "row_size_mode", scope, ColumnSizeMode.Ratio);
        mRowSizeRatio = property(Number.CREATOR, json, "row_size_ratio", scope, new Number(1));
        // These keys get no constant fallback: a missing key is left to Property's own handling,
        // unlike the layout keys above.
        mScrollMode = new Property<>(CollectionScrollMode.CREATOR, json, "scroll_mode", scope);
        mInitialItem = new Property<>(Number.CREATOR, json, "initial_item", scope);
        mAutoscrollEnabled = new Property<>(Bool.CREATOR, json, "autoscroll_enabled", scope);
        mAutoscrollDuration = new Property<>(Number.CREATOR, json, "autoscroll_duration", scope);
        mAutoscrollDelay = new Property<>(Number.CREATOR, json, "autoscroll_delay", scope);
        mPageIndicatorStyle = new Property<>(PageIndicatorStyle.CREATOR, json, "page_indicator_style", scope);
        // The JSON keys spell "color" while the fields spell Colour.
        mPageIndicatorColour = new Property<>(Colour.CREATOR, json, "page_indicator_color", scope);
        mPageIndicatorUnselectedColour = new Property<>(Colour.CREATOR, json, "page_indicator_unselected_color", scope);
        mPageIndicatorBackgroundColour = new Property<>(Colour.CREATOR, json, "page_indicator_background_color", scope);
    }

    /**
     * The adapter reads these settings without null checks, so an absent key becomes the constant
     * fallback.
     */
    private static <T> Property<T> property(Creator.Castable<T> creator, JSONObject json, String key, VariableScope scope, T fallback) {
        // has is true for a key mapped to JSON null as well, so an explicit null takes the JSON
        // path, not the fallback.
        if (json.has(key)) {
            return new Property<>(creator, json, key, scope);
        }
        // The fallback is wrapped in a TypedProperty under the same key, so callers get a Property
        // either way.
        return new Property<>(new TypedProperty<>(fallback, key), scope);
    }

    /**
     * Does not scroll directly; it fires mScrollToTop, and the scroll back happens in whatever
     * listens to that manager.
     */
    @Override
    public void scrollToTop() {
        mScrollToTop.fireUpdate();
    }

    /**
     * Reached through BaseViewV2Properties.initView from ViewProperties.init, which adds the
     * visibility binding; each call creates a new CollectionView over this same properties object.
     */
    @Override
    public CollectionView initBaseView(Parent parent) {
        return new CollectionView(parent, this);
    }
}
