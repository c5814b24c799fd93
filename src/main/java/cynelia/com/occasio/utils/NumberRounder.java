package cynelia.com.occasio.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding strategies by name, for rounding amounts to whole minor units.
 */
public final class NumberRounder {
    public static final NumberRounder instance = new NumberRounder();

    /**
     * Rounds a value to a whole number.
     */
    public interface Rounding {
        double round(double value);
    }

    private NumberRounder() {

    }

    /**
     * Names: "up" and "down" (away from and towards zero), "ceiling", "floor", "half_up",
     * "half_down" and "half_even". A missing or unknown name rounds half up, as money usually is.
     */
    public Rounding roundingFor(String strategy) {
        final RoundingMode mode = modeFor(strategy);
        return value -> new BigDecimal(Double.toString(value)).setScale(0, mode).doubleValue();
    }

    private static RoundingMode modeFor(String strategy) {
        if (strategy == null) {
            return RoundingMode.HALF_UP;
        }
        switch (strategy.toLowerCase(java.util.Locale.ROOT).replace("_", "")) {
            case "up":
                return RoundingMode.UP;
            case "down":
                return RoundingMode.DOWN;
            case "ceiling":
                return RoundingMode.CEILING;
            case "floor":
                return RoundingMode.FLOOR;
            case "halfdown":
                return RoundingMode.HALF_DOWN;
            case "halfeven":
                return RoundingMode.HALF_EVEN;
            default:
                return RoundingMode.HALF_UP;
        }
    }
}
