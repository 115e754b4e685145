/*
 * Binds the cell_smart_alert layout, an image and a text view inside a ConstraintLayout root, to
 * public fields. inflate creates the tree, optionally attaches it to a parent, and hands the root
 * to bind, which finds both children by id or throws naming the missing one.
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

public final class CellSmartAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView smartAlertCellImage;

  @NonNull
  public final TextView smartAlertCellText;

  private CellSmartAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView smartAlertCellImage, @NonNull TextView smartAlertCellText) {
    this.rootView = rootView;
    this.smartAlertCellImage = smartAlertCellImage;
    this.smartAlertCellText = smartAlertCellText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSmartAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSmartAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not the parent, because attachToRoot is false; addView below does
    // the attaching when requested.
    View root = inflater.inflate(R.layout.cell_smart_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSmartAlertBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // Each id is assigned before its search, so a break carries the failing one: with the image
    // present and the text absent, the message names smart_alert_cell_text.
    missingId: {
      id = R.id.smart_alert_cell_image;
      ImageView smartAlertCellImage = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertCellImage == null) {
        break missingId;
      }

      id = R.id.smart_alert_cell_text;
      TextView smartAlertCellText = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertCellText == null) {
        break missingId;
      }

      return new CellSmartAlertBinding((ConstraintLayout) rootView, smartAlertCellImage,
          smartAlertCellText);
    }
    // getResourceName turns the numeric id into a readable package:type/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
