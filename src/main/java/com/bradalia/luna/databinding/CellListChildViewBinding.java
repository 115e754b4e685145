/*
 * Binds a LinearLayout row made of a text label and a radio button icon, exposing both as final
 * fields alongside the root. The inflate overloads build the tree and hand it to bind, which looks
 * up child_text and then lock_pair_cell_radio_icon. bind returns a binding only if both are found;
 * otherwise it throws a NullPointerException naming the missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellListChildViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childText;

  @NonNull
  public final AppCompatRadioButton lockPairCellRadioIcon;

  private CellListChildViewBinding(@NonNull LinearLayout rootView, @NonNull TextView childText,
      @NonNull AppCompatRadioButton lockPairCellRadioIcon) {
    this.rootView = rootView;
    this.childText = childText;
    this.lockPairCellRadioIcon = lockPairCellRadioIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellListChildViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellListChildViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the row root, which bind needs; an attachToParent
    // of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_list_child_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellListChildViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource id.
    int id;
    // Order matters for the error message: child_text is checked first, so if both children are
    // absent only child_text is reported.
    missingId: {
      id = R.id.child_text;
      TextView childText = ViewBindings.findChildViewById(rootView, id);
      if (childText == null) {
        break missingId;
      }

      id = R.id.lock_pair_cell_radio_icon;
      AppCompatRadioButton lockPairCellRadioIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockPairCellRadioIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after the lookups succeed.
      return new CellListChildViewBinding((LinearLayout) rootView, childText, lockPairCellRadioIcon);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
