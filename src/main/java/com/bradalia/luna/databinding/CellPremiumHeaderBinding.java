/*
 * Binds the cell_premium_header layout, a ConstraintLayout root with an icon, a header TextView
 * and a top View, to typed fields. inflate creates and optionally attaches the tree, then bind
 * resolves the three children by id; all must exist for a binding to be returned, otherwise a
 * NullPointerException names the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellPremiumHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView subscriptionHeaderIcon;

  @NonNull
  public final TextView subscriptionHeaderText;

  /**
   * Typed as a plain View, so the lookup accepts any view type with this id.
   */
  @NonNull
  public final View subscriptionHeaderTop;

  private CellPremiumHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView subscriptionHeaderIcon, @NonNull TextView subscriptionHeaderText,
      @NonNull View subscriptionHeaderTop) {
    this.rootView = rootView;
    this.subscriptionHeaderIcon = subscriptionHeaderIcon;
    this.subscriptionHeaderText = subscriptionHeaderText;
    this.subscriptionHeaderTop = subscriptionHeaderTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPremiumHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPremiumHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but returns the new root itself; with
    // attachToParent true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.cell_premium_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPremiumHeaderBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // id is set before each lookup; for example, if subscription_header_text is absent the block
    // is left at the second check and the top view is never searched.
    missingId: {
      id = R.id.subscription_header_icon;
      ImageView subscriptionHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHeaderIcon == null) {
        break missingId;
      }

      id = R.id.subscription_header_text;
      TextView subscriptionHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHeaderText == null) {
        break missingId;
      }

      id = R.id.subscription_header_top;
      View subscriptionHeaderTop = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHeaderTop == null) {
        break missingId;
      }

      return new CellPremiumHeaderBinding((ConstraintLayout) rootView, subscriptionHeaderIcon,
          subscriptionHeaderText, subscriptionHeaderTop);
    }
    // getResourceName maps the id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
