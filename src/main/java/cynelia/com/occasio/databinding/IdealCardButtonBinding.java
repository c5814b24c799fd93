/*
 * Binds the five views of the card button layout to typed fields under a relative-layout root.
 * inflate creates the tree without attaching it and adds it to the parent when asked. bind then
 * looks up each child by ID in declaration order and returns a binding only when every lookup
 * succeeds. Unlike the share-options binding, this class has no getter for the root, so callers
 * reach its views only through the public fields.
 */
package cynelia.com.occasio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.LayoutIds;

public final class IdealCardButtonBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatImageView idealImg;

  @NonNull
  public final ConstraintLayout innerContainer;

  @NonNull
  public final ConstraintLayout payByIdeal;

  @NonNull
  public final AppCompatTextView payWithTextPrefix;

  @NonNull
  public final AppCompatTextView payWithTextSuffix;

  private IdealCardButtonBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView idealImg,
      @NonNull ConstraintLayout innerContainer, @NonNull ConstraintLayout payByIdeal,
      @NonNull AppCompatTextView payWithTextPrefix,
      @NonNull AppCompatTextView payWithTextSuffix) {
    this.root = root;
    this.idealImg = idealImg;
    this.innerContainer = innerContainer;
    this.payByIdeal = payByIdeal;
    this.payWithTextPrefix = payWithTextPrefix;
    this.payWithTextSuffix = payWithTextSuffix;
  }

  @NonNull
  public static IdealCardButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout root, which bind later casts to
    // RelativeLayout.
    View root = inflater.inflate(LayoutIds.ideal_card_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdealCardButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first failure. When several views are absent,
    // the exception reports only the first one, for example ideal_img before inner_container.
    missingId: {
      id = ResourceIds.ideal_img;
      AppCompatImageView idealImg = rootView.findViewById(id);
      if (idealImg == null) {
        break missingId;
      }

      id = ResourceIds.inner_container;
      ConstraintLayout innerContainer = rootView.findViewById(id);
      if (innerContainer == null) {
        break missingId;
      }

      id = ResourceIds.pay_by_ideal;
      ConstraintLayout payByIdeal = rootView.findViewById(id);
      if (payByIdeal == null) {
        break missingId;
      }

      id = ResourceIds.pay_with_text_prefix;
      AppCompatTextView payWithTextPrefix = rootView.findViewById(id);
      if (payWithTextPrefix == null) {
        break missingId;
      }

      id = ResourceIds.pay_with_text_suffix;
      AppCompatTextView payWithTextSuffix = rootView.findViewById(id);
      if (payWithTextSuffix == null) {
        break missingId;
      }

      return new IdealCardButtonBinding((RelativeLayout) rootView, idealImg, innerContainer,
          payByIdeal, payWithTextPrefix, payWithTextSuffix);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
