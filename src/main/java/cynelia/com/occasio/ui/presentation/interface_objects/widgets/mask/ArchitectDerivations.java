/*
 * Asks an optional architect to derive new measure specs for a view, returning null when there is
 * no architect so callers keep their original specs.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.View;

public final class ArchitectDerivations {
  public static IOccasioArchitect.Derivation deriveFromArchitect(IOccasioArchitect iOccasioArchitect, View v, int wms, int hms) {
    IOccasioArchitect.Derivation derivation;
    if (iOccasioArchitect != null) {
      derivation = iOccasioArchitect.derive(v, wms, hms);
    } else {
      derivation = null;
    }
    return derivation;
  }
}
