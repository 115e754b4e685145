/*
 * Gives typed access to the cell_guest_list_invite layout: a LinearLayout root holding one
 * ImageView looked up by ID. The inflate overloads inflate the layout and hand the root to bind.
 * bind resolves the image view and builds the immutable holder, or throws if that view is missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView inviteUserImageview;

  private CellGuestListInviteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView inviteUserImageview) {
    this.rootView = rootView;
    this.inviteUserImageview = inviteUserImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so that the parent only supplies layout params; when
    // attachToParent is true the view is added by hand, so a null parent then fails at addView.
    View root = inflater.inflate(R.layout.cell_guest_list_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListInviteBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.invite_user_imageview;
      ImageView inviteUserImageview = ViewBindings.findChildViewById(rootView, id);
      if (inviteUserImageview == null) {
        break missingId;
      }

      // Casting the root to LinearLayout makes a root of another type fail with ClassCastException
      // rather than a missing-ID error.
      return new CellGuestListInviteBinding((LinearLayout) rootView, inviteUserImageview);
    }
    // id still holds invite_user_imageview when the break is taken, so the message names exactly
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
