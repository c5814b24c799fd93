package cynelia.com.occasio;

/**
 * Java's names for the dimension resources (R.dimen).
 */
public final class DimensionIds {
    public static final int pager_indicator_default_radius = R.dimen.pager_indicator_default_radius;
}
