/*
 * Binds the payment control layout to typed fields. The root is a frame layout whose descendants
 * include a loading frame, a circular progress indicator and a linear layout. inflate creates the
 * tree detached, attaches it when asked, then calls bind. bind casts the root and resolves the
 * three descendants by ID, throwing with the resource name of the first one missing.
 */
package cynelia.com.occasio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.LayoutIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class PaymentControlFragmentViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * Holds the same object as root, because bind assigns the cast root view to both fields.
   */
  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final FrameLayout loadingFrame;

  @NonNull
  public final CircularProgressIndicator loadingProgressBar;

  @NonNull
  public final LinearLayout rootLinearLayout;

  private PaymentControlFragmentViewBinding(@NonNull FrameLayout root,
      @NonNull FrameLayout rootFrameLayout, @NonNull FrameLayout loadingFrame,
      @NonNull CircularProgressIndicator loadingProgressBar,
      @NonNull LinearLayout rootLinearLayout) {
    this.root = root;
    this.rootFrameLayout = rootFrameLayout;
    this.loadingFrame = loadingFrame;
    this.loadingProgressBar = loadingProgressBar;
    this.rootLinearLayout = rootLinearLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PaymentControlFragmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.payment_control_fragment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentControlFragmentViewBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup. A root that is not a FrameLayout therefore fails with
    // ClassCastException even when all children exist.
    FrameLayout rootFrameLayout = (FrameLayout) rootView;

    int id;
    // Each lookup stores its ID in id before searching, so the exception path below always reports
    // the view that was not found.
    missingId: {
      id = ResourceIds.payment_control_loading_frame_layout;
      FrameLayout loadingFrame = rootView.findViewById(id);
      if (loadingFrame == null) {
        break missingId;
      }

      id = ResourceIds.payment_control_loading_progress_bar;
      CircularProgressIndicator loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = ResourceIds.root_linear_layout_view;
      LinearLayout rootLinearLayout = rootView.findViewById(id);
      if (rootLinearLayout == null) {
        break missingId;
      }

      // rootView is cast a second time for root, which yields the same reference already held in
      // rootFrameLayout.
      return new PaymentControlFragmentViewBinding((FrameLayout) rootView, rootFrameLayout,
          loadingFrame, loadingProgressBar, rootLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
