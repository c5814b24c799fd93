/*
 * Exposes colour resource ids as fields; each holds an int id that is resolved into a colour value
 * through a Context's resources, and is never the colour itself.
 */
package cynelia.com.occasio;

/**
 * Java's names for the colour resources (R.color).
 */
public final class ColorResources {
    public static final int darker_grey = R.color.darker_grey;
    public static final int light_grey = R.color.light_grey;
    public static final int navigation_bar_accessory_color = R.color.navigation_bar_accessory_color;
    public static final int navigation_bar_color = R.color.navigation_bar_color;
    public static final int navigation_bar_title_color = R.color.navigation_bar_title_color;
    public static final int white = R.color.white;
}
