/*
 * Adapts Android's LinearLayout to the Occasio view contract with the same delegation as the
 * FrameLayout widget. Appliers go to an ApplierContainer; the properties and host screens come
 * from a ParentHelper built from the parent element; drawing and measuring pass through an
 * optional compat and architect. Draw steps wrap the framework call in pre and post hooks, and
 * measuring uses the architect's derived specs when there are any. StandardRecyclerViewCell builds
 * its image and text column on top of it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;
import android.view.View;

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

/**
 * Linear layout that joins the Occasio property and drawing hooks. Architect and compat stay null until set, and until then every hook does nothing.
 */
public class LinearLayout<P extends IOccasioCompatibleProperties> extends android.widget.LinearLayout implements IOccasioCompatible<P> {
  /**
   * Collects the appliers passed to either apply overload.
   */
  private final ApplierContainer applierContainer;
  /**
   * Gives the properties, and the activity, fragments and storyboard interface that the getters
   * return.
   */
  private final ParentHelper<P> parentHelper;
  private IOccasioArchitect iOccasioArchitect;
  private IOccasioCompat iOccasioCompat;

  public LinearLayout(Parent element, P properties) {
    // The context comes from the parent element, which must therefore be able to provide one at
    // construction.
    super(element.getContext());
    this.applierContainer = new ApplierContainer();
    this.parentHelper = new ParentHelper<>(element, properties);
  }

  @Override
  public <T> void apply(SingleApplier<T> singleApplier, AnyProperty<T> property) {
    this.applierContainer.apply(singleApplier, property);
  }

  @Override
  public void apply(AbstractApplier abstractApplier) {
    this.applierContainer.apply(abstractApplier);
  }

  @Override
  public void draw(Canvas canvas) {
    // The pre hook draws before the framework draws the background and children, so it ends up
    // beneath them; the post hook ends up on top.
    CompatDispatch.preDraw(this.iOccasioCompat, this, canvas);
    super.draw(canvas);
    CompatDispatch.postDraw(this.iOccasioCompat, this, canvas);
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // The margins give each child's offset in this view's coordinates; children without margin
    // params are drawn from the parent at no offset.
    if (child.getLayoutParams() instanceof android.widget.LinearLayout.MarginLayoutParams) {
      // Android's LinearLayout.LayoutParams are margin params, so children added with them, like a
      // standard cell's image, take this branch.
      android.widget.LinearLayout.MarginLayoutParams params = (android.widget.LinearLayout.MarginLayoutParams) child.getLayoutParams();
      CompatDispatch.drawChildFromParent(child, canvas, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    } else {
      CompatDispatch.drawChildFromParent(child, canvas, 0, 0, 0, 0);
    }
    // The framework draw of the child follows the dispatch, so dispatched drawing lies under the
    // child.
    return super.drawChild(canvas, child, drawingTime);
  }

  @Override
  public void drawFromParent(Canvas canvas, int l, int t, int r, int b) {
    CompatDispatch.drawFromParent(this.iOccasioCompat, this, canvas, l, t, r, b);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Called from within draw, between its pre and post hooks, and before the children are drawn.
    CompatDispatch.preOnDraw(this.iOccasioCompat, this, canvas);
    super.onDraw(canvas);
    CompatDispatch.postOnDraw(this.iOccasioCompat, this, canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With no architect the derivation is null and the incoming specs are used unchanged.
    IOccasioArchitect.Derivation derivation = ArchitectDerivations.deriveFromArchitect(this.iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
    if (derivation != null) {
      // The architect's width and height specs replace the parent's for this whole measure pass,
      // children included.
      super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
    this.iOccasioArchitect = iOccasioArchitect;
    // Forces a new measure so the architect just set takes effect.
    requestLayout();
  }

  @Override
  public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
    this.iOccasioCompat = iOccasioCompat;
    CompatDispatch.connectCompat(this.iOccasioCompat, this);
  }

  @Override
  public P getProperties() {
    return this.parentHelper.getProperties();
  }

  @Override
  public View getAsAndroidView() {
    // This same object is what callers add to Android view groups.
    return this;
  }

  @Override
  public InterfaceFragment getInterfaceFragment() {
    // Host lookups delegate to the helper made from the parent element.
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
}
