/*
 * Binds the cell_premium layout, three TextViews inside a FrameLayout root, to public final
 * fields. Both inflate overloads create the view and route it through bind, which checks the
 * children by id in order and throws naming the first absent one.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellPremiumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView premiumCellHousename;

  @NonNull
  public final TextView premiumCellStatus;

  @NonNull
  public final TextView premiumCellSubtext;

  /**
   * Private, so instances come only from bind, after every child has been found non-null.
   */
  private CellPremiumBinding(@NonNull FrameLayout rootView,
      @NonNull TextView premiumCellHousename, @NonNull TextView premiumCellStatus,
      @NonNull TextView premiumCellSubtext) {
    this.rootView = rootView;
    this.premiumCellHousename = premiumCellHousename;
    this.premiumCellStatus = premiumCellStatus;
    this.premiumCellSubtext = premiumCellSubtext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPremiumBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // Lookup order is housename, status, subtext; if both status and subtext are missing, only
    // premium_cell_status appears in the message, because the first failure breaks out at once.
    missingId: {
      id = R.id.premium_cell_housename;
      TextView premiumCellHousename = ViewBindings.findChildViewById(rootView, id);
      if (premiumCellHousename == null) {
        break missingId;
      }

      id = R.id.premium_cell_status;
      TextView premiumCellStatus = ViewBindings.findChildViewById(rootView, id);
      if (premiumCellStatus == null) {
        break missingId;
      }

      id = R.id.premium_cell_subtext;
      TextView premiumCellSubtext = ViewBindings.findChildViewById(rootView, id);
      if (premiumCellSubtext == null) {
        break missingId;
      }

      // The cast requires the root of cell_premium to be a FrameLayout.
      return new CellPremiumBinding((FrameLayout) rootView, premiumCellHousename, premiumCellStatus,
          premiumCellSubtext);
    }
    // Only reached via break; id still holds the value assigned just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
