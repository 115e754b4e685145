/*
 * Binds the activity_register_credential layout, which needs just one looked-up child: the header,
 * wrapped as an ActionbarTransparentBinding. bind casts the root first, so a wrong root type
 * throws ClassCastException before the header is searched for. A missing header makes bind throw a
 * NullPointerException naming header_ActionBar.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityRegisterCredentialBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final ActionbarTransparentBinding headerActionBar;

  private ActivityRegisterCredentialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull ActionbarTransparentBinding headerActionBar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; with attachToParent true it must be non-null for
    // the addView call.
    View root = inflater.inflate(R.layout.activity_register_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterCredentialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      // header_ActionBar is the only ID checked, so it is the only name the error message can
      // carry.
      id = R.id.header_ActionBar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarTransparentBinding binding_headerActionBar = ActionbarTransparentBinding.bind(headerActionBar);

      return new ActivityRegisterCredentialBinding((CoordinatorLayout) rootView, coordinatorLayout,
          binding_headerActionBar);
    }
    // Reached only when the header lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
