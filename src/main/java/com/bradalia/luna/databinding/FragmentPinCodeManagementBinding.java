/*
 * Binds the PIN code management layout to typed view references. It exposes the title, the image,
 * the PIN text field with its Material container, the show-code checkbox with its label, and the
 * save and deactivate text views. inflate creates R.layout.fragment_pin_code_management and passes
 * the root to bind, which looks up all eight children by ID before building the holder. The first
 * absent ID ends the lookups with a NullPointerException naming it, so callers either get every
 * field set or no binding at all.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentPinCodeManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView managePinDeactivate;

  @NonNull
  public final ImageView managePinImage;

  @NonNull
  public final TextView managePinSave;

  @NonNull
  public final CheckBox managePinShowEntryCodeCheckbox;

  @NonNull
  public final TextView managePinShowEntyCodeTextView;

  @NonNull
  public final TextView managePinTitle;

  /**
   * The editable field, looked up separately from its TextInputLayout container below; both must
   * be present for bind to succeed.
   */
  @NonNull
  public final TextInputEditText managePinValue;

  @NonNull
  public final TextInputLayout managePinValueContainer;

  /**
   * Private; bind calls it only after all eight lookups have returned non-null views.
   */
  private FragmentPinCodeManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView managePinDeactivate, @NonNull ImageView managePinImage,
      @NonNull TextView managePinSave, @NonNull CheckBox managePinShowEntryCodeCheckbox,
      @NonNull TextView managePinShowEntyCodeTextView, @NonNull TextView managePinTitle,
      @NonNull TextInputEditText managePinValue,
      @NonNull TextInputLayout managePinValueContainer) {
    this.rootView = rootView;
    this.managePinDeactivate = managePinDeactivate;
    this.managePinImage = managePinImage;
    this.managePinSave = managePinSave;
    this.managePinShowEntryCodeCheckbox = managePinShowEntryCodeCheckbox;
    this.managePinShowEntyCodeTextView = managePinShowEntyCodeTextView;
    this.managePinTitle = managePinTitle;
    this.managePinValue = managePinValue;
    this.managePinValueContainer = managePinValueContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinCodeManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root carries no container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinCodeManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. If attaching is
    // requested, it is done afterwards with addView, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_pin_code_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinCodeManagementBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before calling findChildViewById, and on a null result the break
    // carries that id to the message built after the block. For example, a layout missing
    // manage_pin_save but not the two views before it reports manage_pin_save.
    missingId: {
      id = R.id.manage_pin_deactivate;
      TextView managePinDeactivate = ViewBindings.findChildViewById(rootView, id);
      if (managePinDeactivate == null) {
        break missingId;
      }

      id = R.id.manage_pin_image;
      ImageView managePinImage = ViewBindings.findChildViewById(rootView, id);
      if (managePinImage == null) {
        break missingId;
      }

      id = R.id.manage_pin_save;
      TextView managePinSave = ViewBindings.findChildViewById(rootView, id);
      if (managePinSave == null) {
        break missingId;
      }

      id = R.id.manage_pin_show_entry_code_checkbox;
      CheckBox managePinShowEntryCodeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (managePinShowEntryCodeCheckbox == null) {
        break missingId;
      }

      id = R.id.manage_pin_show_enty_code_text_view;
      TextView managePinShowEntyCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (managePinShowEntyCodeTextView == null) {
        break missingId;
      }

      id = R.id.manage_pin_title;
      TextView managePinTitle = ViewBindings.findChildViewById(rootView, id);
      if (managePinTitle == null) {
        break missingId;
      }

      id = R.id.manage_pin_value;
      // Resolved from the root by its own ID, independent of managePinValueContainer, which is
      // found next.
      TextInputEditText managePinValue = ViewBindings.findChildViewById(rootView, id);
      if (managePinValue == null) {
        break missingId;
      }

      id = R.id.manage_pin_value_container;
      TextInputLayout managePinValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (managePinValueContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentPinCodeManagementBinding((ConstraintLayout) rootView, managePinDeactivate,
          managePinImage, managePinSave, managePinShowEntryCodeCheckbox, managePinShowEntyCodeTextView,
          managePinTitle, managePinValue, managePinValueContainer);
    }
    // Only reached via break; turns the stored numeric ID into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
