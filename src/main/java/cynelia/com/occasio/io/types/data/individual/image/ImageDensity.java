/*
 * Maps screen dpi values and integer scale multipliers to four density levels, each carrying a
 * multiplier and a dpi.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum ImageDensity {

	/**
	 * None takes the device's current dpi when the enum loads, with a multiplier of one.
	 */
	None(1, Resources.getSystem().getDisplayMetrics().densityDpi),
	OneTimes(1, DisplayMetrics.DENSITY_DEFAULT),
	TwoTimes(2, DisplayMetrics.DENSITY_DEFAULT * 2),
	ThreeTimes(3, DisplayMetrics.DENSITY_DEFAULT * 3),
	;

	private final int multiplier;
	private final int dpi;

	ImageDensity(int multiplier, int dpi) {
		this.multiplier = multiplier;
		this.dpi = dpi;
	}

	/**
	 * Only the listed values map to one or two times. Every other dpi, including 0, maps to
	 * ThreeTimes, so both 480 and 100 give ThreeTimes.
	 */
	public static ImageDensity fromDpi(int density) {
		switch (density) {
			case 120:
			case DisplayMetrics.DENSITY_DEFAULT:
				return OneTimes;
			case DisplayMetrics.DENSITY_DEFAULT * 2:
			case 213:
			case 240:
			case 280:
				return TwoTimes;
		}
		return ThreeTimes;
	}

	public static ImageDensity fromMultiplier(int multiplier) {
		switch (multiplier) {
			case 1:
				return OneTimes;
			case 2:
				return TwoTimes;
			case 3:
				return ThreeTimes;
		}
		// Any multiplier outside one to three gives None, including the 0 that parse uses when a
		// manifest entry has no ratio.
		return None;
	}

	public static ImageDensity fromDisplay() {
		return fromDpi(Resources.getSystem().getDisplayMetrics().densityDpi);
	}

	public int getDpi() {
		return dpi;
	}

	public int getMultiplier() {
		return multiplier;
	}
}
