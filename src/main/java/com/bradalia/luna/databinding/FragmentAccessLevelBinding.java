/*
 * Wraps the fragment_access_level layout, a LinearLayout with an explanation text and a RadioGroup
 * with guest, none and owner buttons, in typed fields. Inflate creates the view, and bind resolves
 * the five children by id in a fixed order. It returns a binding only when every one is found;
 * otherwise it throws with the first missing id's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accessLevelExplanationTextview;

  /**
   * The group and its three buttons are each searched from rootView independently. The binding
   * does not check that the buttons actually sit inside this RadioGroup.
   */
  @NonNull
  public final RadioGroup accessLevelGroup;

  @NonNull
  public final RadioButton accessLevelGuestButton;

  @NonNull
  public final RadioButton accessLevelNoneButton;

  @NonNull
  public final RadioButton accessLevelOwnerButton;

  private FragmentAccessLevelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accessLevelExplanationTextview, @NonNull RadioGroup accessLevelGroup,
      @NonNull RadioButton accessLevelGuestButton, @NonNull RadioButton accessLevelNoneButton,
      @NonNull RadioButton accessLevelOwnerButton) {
    this.rootView = rootView;
    this.accessLevelExplanationTextview = accessLevelExplanationTextview;
    this.accessLevelGroup = accessLevelGroup;
    this.accessLevelGuestButton = accessLevelGuestButton;
    this.accessLevelNoneButton = accessLevelNoneButton;
    this.accessLevelOwnerButton = accessLevelOwnerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so layout params come from the parent, then adds the view
   * only when attachToParent is true. A true flag with a null parent throws.
   */
  @NonNull
  public static FragmentAccessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_access_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is explanation text, group, guest, none, owner. If the group is missing, the
   * block breaks there: the three buttons are never searched and the message names
   * access_level_group.
   */
  @NonNull
  public static FragmentAccessLevelBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.access_level_explanation_textview;
      TextView accessLevelExplanationTextview = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelExplanationTextview == null) {
        break missingId;
      }

      id = R.id.access_level_group;
      RadioGroup accessLevelGroup = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelGroup == null) {
        break missingId;
      }

      id = R.id.access_level_guest_button;
      RadioButton accessLevelGuestButton = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelGuestButton == null) {
        break missingId;
      }

      id = R.id.access_level_none_button;
      RadioButton accessLevelNoneButton = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelNoneButton == null) {
        break missingId;
      }

      id = R.id.access_level_owner_button;
      RadioButton accessLevelOwnerButton = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelOwnerButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after all five children are found.
      return new FragmentAccessLevelBinding((LinearLayout) rootView,
          accessLevelExplanationTextview, accessLevelGroup, accessLevelGuestButton,
          accessLevelNoneButton, accessLevelOwnerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
