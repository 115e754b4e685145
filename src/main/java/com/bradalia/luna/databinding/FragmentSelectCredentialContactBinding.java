/*
 * Binds the views of the fragment_select_credential_contact layout to typed fields so callers can
 * reach them without repeated lookups. Either inflate overload builds the view tree and hands it
 * to bind. bind casts the root to CoordinatorLayout, finds two TextViews and one included view by
 * id, and passes the included view to UserNamePopupBinding.bind. A binding object exists only when
 * every required view was found; otherwise bind throws a NullPointerException that names the first
 * id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class FragmentSelectCredentialContactBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  // Holds the same object as rootView, because bind casts the root itself instead of looking up a
  // child.
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView selectCredentialContactContinue;

  @NonNull
  public final TextView selectCredentialContactTitleMessage;

  // Keeps the result of UserNamePopupBinding.bind on the included view, not the raw View found by
  // id.
  @NonNull
  public final UserNamePopupBinding selectCredentialLock;

  // Private, so instances come only from bind, which checks each view for null before passing it
  // here.
  private FragmentSelectCredentialContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView selectCredentialContactContinue,
      @NonNull TextView selectCredentialContactTitleMessage,
      @NonNull UserNamePopupBinding selectCredentialLock) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.selectCredentialContactContinue = selectCredentialContactContinue;
    this.selectCredentialContactTitleMessage = selectCredentialContactTitleMessage;
    this.selectCredentialLock = selectCredentialLock;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectCredentialContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // The inflater gets parent only for layout parameters and never attaches the root itself; when
  // attachToParent is true the root is added here, so parent must be non-null or addView throws
  // NullPointerException.
  @NonNull
  public static FragmentSelectCredentialContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_credential_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectCredentialContactBinding bind(@NonNull View rootView) {
    // Because the cast runs before any lookup, a root that is not a CoordinatorLayout fails with
    // ClassCastException instead of the missing-id message.
    CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the view that was not found, and
      // the remaining lookups are skipped.
      id = R.id.select_credential_contact_continue;
      TextView selectCredentialContactContinue = ViewBindings.findChildViewById(rootView, R.id.select_credential_contact_continue);
      if (selectCredentialContactContinue == null) {
        break missingId;
      }
      id = R.id.select_credential_contact_title_message;
      TextView selectCredentialContactTitleMessage = ViewBindings.findChildViewById(rootView, R.id.select_credential_contact_title_message);
      if (selectCredentialContactTitleMessage == null) {
        break missingId;
      }
      id = R.id.select_credential_lock;
      View selectCredentialLock = ViewBindings.findChildViewById(rootView, R.id.select_credential_lock);
      if (selectCredentialLock == null) {
        break missingId;
      }
      UserNamePopupBinding binding_selectCredentialLock = UserNamePopupBinding.bind(selectCredentialLock);

      return new FragmentSelectCredentialContactBinding((CoordinatorLayout) rootView, coordinatorLayoutF, selectCredentialContactContinue, selectCredentialContactTitleMessage, binding_selectCredentialLock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
