package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.ApplierSink;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;

/**
 * Contract of every visual object: an Android view that hosts objects, keeps its appliers and
 * takes the measuring (architect) and drawing (compat) hooks.
 */
public interface IOccasioCompatible<P extends IOccasioCompatibleProperties> extends IObject<P>, ApplierSink {

    View getAsAndroidView();

    @Override
    P getProperties();

    <T> void apply(SingleApplier<T> singleApplier, AnyProperty<T> property);

    @Override
    void apply(AbstractApplier abstractApplier);

    void setOccasioArchitect(IOccasioArchitect iOccasioArchitect);

    void setOccasioCompat(IOccasioCompat iOccasioCompat);

    /**
     * Called by the parent before this view draws, with the view's margins in the parent.
     */
    void drawFromParent(Canvas canvas, int l, int t, int r, int b);
}
