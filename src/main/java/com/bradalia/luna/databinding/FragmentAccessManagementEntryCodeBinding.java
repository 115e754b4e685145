/*
 * Binds the views of the entry code layout into typed, final fields so that a caller can reach
 * each view without its own lookups. A caller either inflates the layout through one of the two
 * inflate methods, which hand the new root to bind, or passes an already inflated root to bind
 * directly. bind looks up twelve child views by id and builds the object only when every one is
 * found; otherwise it throws, naming the first id it could not find. Because every field is final,
 * the object keeps the same view references for its whole life.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentAccessManagementEntryCodeBinding implements ViewBinding {
  /**
   * The root of the inflated layout, kept private and exposed only through getRoot; bind casts the
   * incoming view to ConstraintLayout, so a root of any other type fails with a ClassCastException
   * before this is set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView changeEntryCodeTitle;

  @NonNull
  public final Button deactivatePinCode;

  @NonNull
  public final EditText enterPincode;

  @NonNull
  public final TextInputLayout entryCodeContainer;

  @NonNull
  public final TextInputEditText entryCodeEditText;

  @NonNull
  public final View entryCodeOverlay;

  @NonNull
  public final ImageView entryCodeUserIcon;

  @NonNull
  public final TextView errorToLoad;

  @NonNull
  public final ProgressBar loadingEntryCodeView;

  @NonNull
  public final Button manageEntryCode;

  @NonNull
  public final Button savePinCode;

  @NonNull
  public final MaterialCheckBox showEntryCodeCheckbox;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * child view for null.
   */
  private FragmentAccessManagementEntryCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView changeEntryCodeTitle, @NonNull Button deactivatePinCode,
      @NonNull EditText enterPincode, @NonNull TextInputLayout entryCodeContainer,
      @NonNull TextInputEditText entryCodeEditText, @NonNull View entryCodeOverlay,
      @NonNull ImageView entryCodeUserIcon, @NonNull TextView errorToLoad,
      @NonNull ProgressBar loadingEntryCodeView, @NonNull Button manageEntryCode,
      @NonNull Button savePinCode, @NonNull MaterialCheckBox showEntryCodeCheckbox) {
    this.rootView = rootView;
    this.changeEntryCodeTitle = changeEntryCodeTitle;
    this.deactivatePinCode = deactivatePinCode;
    this.enterPincode = enterPincode;
    this.entryCodeContainer = entryCodeContainer;
    this.entryCodeEditText = entryCodeEditText;
    this.entryCodeOverlay = entryCodeOverlay;
    this.entryCodeUserIcon = entryCodeUserIcon;
    this.errorToLoad = errorToLoad;
    this.loadingEntryCodeView = loadingEntryCodeView;
    this.manageEntryCode = manageEntryCode;
    this.savePinCode = savePinCode;
    this.showEntryCodeCheckbox = showEntryCodeCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementEntryCodeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root gets no layout params from a container and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementEntryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching so that inflate returns the layout's own root rather than
    // the parent, while the parent still supplies the root's layout params; attaching is done on
    // the next line instead.
    View root = inflater.inflate(R.layout.fragment_access_management_entry_code, parent, false);
    // If the flag is true and the parent is null, this call fails with a NullPointerException, so
    // attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessManagementEntryCodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each lookup sets id first and then searches the children of rootView, in field order, so
    // when several views are absent the error names the earliest one; for example, a missing
    // enter_pincode stops the search before entry_code_container is ever looked up.
    missingId: {
      id = R.id.change_entry_code_title;
      TextView changeEntryCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (changeEntryCodeTitle == null) {
        break missingId;
      }

      id = R.id.deactivate_pin_code;
      Button deactivatePinCode = ViewBindings.findChildViewById(rootView, id);
      if (deactivatePinCode == null) {
        break missingId;
      }

      id = R.id.enter_pincode;
      EditText enterPincode = ViewBindings.findChildViewById(rootView, id);
      if (enterPincode == null) {
        break missingId;
      }

      id = R.id.entry_code_container;
      TextInputLayout entryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (entryCodeContainer == null) {
        break missingId;
      }

      id = R.id.entry_code_edit_text;
      TextInputEditText entryCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (entryCodeEditText == null) {
        break missingId;
      }

      id = R.id.entry_code_overlay;
      View entryCodeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (entryCodeOverlay == null) {
        break missingId;
      }

      id = R.id.entry_code_user_icon;
      ImageView entryCodeUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (entryCodeUserIcon == null) {
        break missingId;
      }

      id = R.id.error_to_load;
      TextView errorToLoad = ViewBindings.findChildViewById(rootView, id);
      if (errorToLoad == null) {
        break missingId;
      }

      id = R.id.loading_entry_code_view;
      ProgressBar loadingEntryCodeView = ViewBindings.findChildViewById(rootView, id);
      if (loadingEntryCodeView == null) {
        break missingId;
      }

      id = R.id.manage_entry_code;
      Button manageEntryCode = ViewBindings.findChildViewById(rootView, id);
      if (manageEntryCode == null) {
        break missingId;
      }

      id = R.id.save_pin_code;
      Button savePinCode = ViewBindings.findChildViewById(rootView, id);
      if (savePinCode == null) {
        break missingId;
      }

      id = R.id.show_entry_code_checkbox;
      MaterialCheckBox showEntryCodeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (showEntryCodeCheckbox == null) {
        break missingId;
      }

      // This point is reached only after all twelve lookups succeed, so every field of the new
      // object is non-null.
      return new FragmentAccessManagementEntryCodeBinding((ConstraintLayout) rootView,
          changeEntryCodeTitle, deactivatePinCode, enterPincode, entryCodeContainer,
          entryCodeEditText, entryCodeOverlay, entryCodeUserIcon, errorToLoad, loadingEntryCodeView,
          manageEntryCode, savePinCode, showEntryCodeCheckbox);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message reads like "Missing required view with ID: <package>:id/save_pin_code" rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
