/*
 * Binds the cell_airbnb_select_keypad_holder layout, exposing a CheckBox, the keypad name TextView
 * and two ImageViews. bind looks the four children up in declaration order under the root and
 * breaks out at the first one not found, so the exception reports exactly one ID. When all four
 * resolve, the root is cast to ConstraintLayout and passed with them to the private constructor;
 * the inflate overloads only create the tree and delegate to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellAirbnbSelectKeypadHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox airbnbKeypadCheckbox;

  @NonNull
  public final TextView airbnbSelectKeypadName;

  @NonNull
  public final ImageView keypadImage;

  @NonNull
  public final ImageView keypadRequirements;

  private CellAirbnbSelectKeypadHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox airbnbKeypadCheckbox, @NonNull TextView airbnbSelectKeypadName,
      @NonNull ImageView keypadImage, @NonNull ImageView keypadRequirements) {
    this.rootView = rootView;
    this.airbnbKeypadCheckbox = airbnbKeypadCheckbox;
    this.airbnbSelectKeypadName = airbnbSelectKeypadName;
    this.keypadImage = keypadImage;
    this.keypadRequirements = keypadRequirements;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAirbnbSelectKeypadHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAirbnbSelectKeypadHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root; it is attached only through
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_airbnb_select_keypad_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAirbnbSelectKeypadHolderBinding bind(@NonNull View rootView) {
    int id;
    // Order of lookups: checkbox, name, keypad_image, keypad_requirements; a root missing only
    // keypad_requirements passes three checks before the break.
    missingId: {
      id = R.id.airbnb_keypad_checkbox;
      CheckBox airbnbKeypadCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (airbnbKeypadCheckbox == null) {
        break missingId;
      }

      id = R.id.airbnb_select_keypad_name;
      TextView airbnbSelectKeypadName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbSelectKeypadName == null) {
        break missingId;
      }

      id = R.id.keypad_image;
      ImageView keypadImage = ViewBindings.findChildViewById(rootView, id);
      if (keypadImage == null) {
        break missingId;
      }

      id = R.id.keypad_requirements;
      ImageView keypadRequirements = ViewBindings.findChildViewById(rootView, id);
      if (keypadRequirements == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after every child lookup has succeeded.
      return new CellAirbnbSelectKeypadHolderBinding((ConstraintLayout) rootView,
          airbnbKeypadCheckbox, airbnbSelectKeypadName, keypadImage, keypadRequirements);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
