/*
 * Binds the views of an inflated ConstraintLayout layout made of a Material TextInputLayout, its
 * TextInputEditText and four text views. Each inflate overload inflates the layout and passes it
 * to bind. bind looks up the six children by ID in a fixed order and returns a holder with all of
 * them, or throws a NullPointerException naming the first one missing. The private constructor
 * means bind is the only way to get an instance.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentManualSerialEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout barcodeScanManualInput;

  /**
   * Looked up by its own ID rather than reached through the layout above, so both the wrapper and
   * the edit field must be present for bind to succeed.
   */
  @NonNull
  public final TextInputEditText barcodeScanManualInputInner;

  @NonNull
  public final TextView barcodeScanManualInstructionsTitle;

  @NonNull
  public final TextView barcodeScanManualNegative;

  @NonNull
  public final TextView barcodeScanManualPositive;

  @NonNull
  public final TextView barcodeScanManualTitle;

  private FragmentManualSerialEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout barcodeScanManualInput,
      @NonNull TextInputEditText barcodeScanManualInputInner,
      @NonNull TextView barcodeScanManualInstructionsTitle,
      @NonNull TextView barcodeScanManualNegative, @NonNull TextView barcodeScanManualPositive,
      @NonNull TextView barcodeScanManualTitle) {
    this.rootView = rootView;
    this.barcodeScanManualInput = barcodeScanManualInput;
    this.barcodeScanManualInputInner = barcodeScanManualInputInner;
    this.barcodeScanManualInstructionsTitle = barcodeScanManualInstructionsTitle;
    this.barcodeScanManualNegative = barcodeScanManualNegative;
    this.barcodeScanManualPositive = barcodeScanManualPositive;
    this.barcodeScanManualTitle = barcodeScanManualTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManualSerialEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManualSerialEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the inflated root, not the parent; a non-null parent
    // still shapes its layout params.
    View root = inflater.inflate(2131624234, parent, false);
    if (attachToParent) {
      // The caller must pass a non-null parent when asking to attach, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManualSerialEntryBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each null result breaks out of the labeled block with id set to the failing ID; when all six
    // lookups pass, the return inside the block skips the error code after it.
    missingId: {
      id = 2131427848;
      // The generic result is cast to TextInputLayout, so a view with this ID of a different class
      // throws ClassCastException rather than breaking out.
      TextInputLayout barcodeScanManualInput = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualInput == null) {
        break missingId;
      }

      id = 2131427849;
      TextInputEditText barcodeScanManualInputInner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualInputInner == null) {
        break missingId;
      }

      id = 2131427850;
      TextView barcodeScanManualInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualInstructionsTitle == null) {
        break missingId;
      }

      id = 2131427851;
      TextView barcodeScanManualNegative = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualNegative == null) {
        break missingId;
      }

      id = 2131427852;
      TextView barcodeScanManualPositive = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualPositive == null) {
        break missingId;
      }

      id = 2131427853;
      TextView barcodeScanManualTitle = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualTitle == null) {
        break missingId;
      }

      // The root cast happens only here, after all children are found, and throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentManualSerialEntryBinding((ConstraintLayout) rootView,
          barcodeScanManualInput, barcodeScanManualInputInner, barcodeScanManualInstructionsTitle,
          barcodeScanManualNegative, barcodeScanManualPositive, barcodeScanManualTitle);
    }
    // The message gives the id's resource entry name, which is easier to match against the layout
    // than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
