/*
 * Binds the share-options bottom-sheet layout to typed fields: a constraint-layout root and two
 * linear-layout rows. inflate builds the view tree detached, adds it to the parent when asked,
 * then passes it to bind. bind finds each child by ID and throws if any child is absent.
 */
package cynelia.com.occasio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.LayoutIds;

public final class BottomSheetExtendedShareOptionsBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayout saveLinearLayout;

  @NonNull
  public final LinearLayout shareLinearLayout;

  private BottomSheetExtendedShareOptionsBinding(@NonNull ConstraintLayout root,
      @NonNull LinearLayout saveLinearLayout, @NonNull LinearLayout shareLinearLayout) {
    this.root = root;
    this.saveLinearLayout = saveLinearLayout;
    this.shareLinearLayout = shareLinearLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static BottomSheetExtendedShareOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout root itself. With true,
    // it would return the parent, and bind would cast the wrong view.
    View root = inflater.inflate(LayoutIds.bottom_sheet_extended_share_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetExtendedShareOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the error path. At that point id still
    // holds the ID being searched, so the message names the first missing view.
    missingId: {
      id = ResourceIds.save_linear_layout;
      LinearLayout saveLinearLayout = rootView.findViewById(id);
      if (saveLinearLayout == null) {
        break missingId;
      }

      id = ResourceIds.share_linear_layout;
      LinearLayout shareLinearLayout = rootView.findViewById(id);
      if (shareLinearLayout == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a ConstraintLayout. Any other root type
      // throws ClassCastException here.
      return new BottomSheetExtendedShareOptionsBinding((ConstraintLayout) rootView,
          saveLinearLayout, shareLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
