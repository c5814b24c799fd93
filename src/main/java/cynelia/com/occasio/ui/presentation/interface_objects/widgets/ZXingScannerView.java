/*
 * Wraps the barcode scanner view so it can sit in the app's view tree. Property appliers are
 * forwarded to an ApplierContainer, and parent, fragment and activity lookups go to a
 * ParentHelper. Measuring and drawing pass through an optional architect and an optional compat
 * hook. While drawing, the compat hook runs before and after the normal drawing, and each
 * IOccasioCompatible child gets to paint its back decorations on this view's canvas before it
 * draws itself. Both hooks start null and stay inert until their setters are called.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.ArchitectDerivations;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDispatch;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;

public class ZXingScannerView<P extends IOccasioCompatibleProperties> extends me.dm7.barcodescanner.zxing.ZXingScannerView implements IOccasioCompatible<P> {
  private final ApplierContainer applierContainer;
  private final ParentHelper<P> parentHelper;
  /**
   * Null until setOccasioArchitect; while null, onMeasure passes the incoming specs through
   * unchanged.
   */
  private IOccasioArchitect iOccasioArchitect;
  /**
   * Null until setOccasioCompat; every CompatDispatch call skips a null compat, so drawing then
   * behaves like the plain scanner view.
   */
  private IOccasioCompat iOccasioCompat;

  public ZXingScannerView(Parent element, P properties) {
    // The parent only supplies the Context here; it is also kept in parentHelper for the fragment
    // and activity lookups.
    super(element.getContext());
    this.applierContainer = new ApplierContainer();
    this.parentHelper = new ParentHelper<>(element, properties);
  }

  @Override
  public <T> void apply(SingleApplier<T> singleApplier, AnyProperty<T> property) {
    this.applierContainer.apply(singleApplier, property);
  }

  @Override
  public void draw(Canvas canvas) {
    // Runs before super.draw so that a clip the compat sets, such as the mask path, applies to the
    // background, the content and the children alike.
    CompatDispatch.preDraw(this.iOccasioCompat, this, canvas);
    super.draw(canvas);
    CompatDispatch.postDraw(this.iOccasioCompat, this, canvas);
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // Each child must carry FrameLayout.LayoutParams or this cast throws; the child's margins
    // become the offsets at which its shadow or back stroke lands on this canvas.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
    // Called before super.drawChild, so those decorations end up underneath the child itself.
    CompatDispatch.drawChildFromParent(child, canvas, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    return super.drawChild(canvas, child, drawingTime);
  }

  @Override
  public void drawFromParent(Canvas canvas, int l, int t, int r, int b) {
    CompatDispatch.drawFromParent(this.iOccasioCompat, this, canvas, l, t, r, b);
  }

  @Override
  public InterfaceFragment getInterfaceFragment() {
    return this.parentHelper.getInterfaceFragment();
  }

  @Override
  public MainActivity getMainActivity() {
    return this.parentHelper.getMainActivity();
  }

  @Override
  public ModalFragment getModalFragment() {
    return this.parentHelper.getModalFragment();
  }

  @Override
  public PushFragment getPushFragment() {
    return this.parentHelper.getPushFragment();
  }

  @Override
  public StoryboardInterface getStoryboardInterface() {
    return this.parentHelper.getStoryboardInterface();
  }

  @Override
  public void onDraw(Canvas canvas) {
    CompatDispatch.preOnDraw(this.iOccasioCompat, this, canvas);
    super.onDraw(canvas);
    CompatDispatch.postOnDraw(this.iOccasioCompat, this, canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The architect may replace the measure specs; a null architect or a null derivation falls
    // back to the specs the parent gave.
    IOccasioArchitect.Derivation derivation = ArchitectDerivations.deriveFromArchitect(this.iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
    if (derivation != null) {
      super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
    this.iOccasioArchitect = iOccasioArchitect;
  }

  @Override
  public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
    this.iOccasioCompat = iOccasioCompat;
    // Lets the new compat prepare this view at once, for example Mask turning drawing on; a null
    // compat is stored but nothing is connected.
    CompatDispatch.connectCompat(this.iOccasioCompat, this);
  }

  @Override
  public void apply(AbstractApplier abstractApplier) {
    this.applierContainer.apply(abstractApplier);
  }

  @Override
  public P getProperties() {
    // Unchecked cast; the constructor gave parentHelper a value of type P.
    return (P) this.parentHelper.getProperties();
  }

  @Override
  public View getAsAndroidView() {
    return this;
  }
}
