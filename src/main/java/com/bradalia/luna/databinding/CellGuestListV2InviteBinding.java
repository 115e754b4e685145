/*
 * Exposes the userImage ImageView and userName TextView inside the cell_guest_list_v2_invite
 * layout, which has a ConstraintLayout root. The inflate overloads inflate the layout, optionally
 * attach it to a parent, and pass the root to bind. bind resolves both children by ID in order and
 * throws naming the first one it cannot find.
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

public final class CellGuestListV2InviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  private CellGuestListV2InviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView userImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListV2InviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListV2InviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent's layout params apply.
    // Attachment then happens by hand, so a null parent with attachToParent set fails at addView.
    View root = inflater.inflate(R.layout.cell_guest_list_v2_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListV2InviteBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // If both children are missing, the image lookup fails first and the message names
      // userImage; userName is only reported when the image was found.
      id = R.id.userImage;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Both lookups are non-null here; the cast requires the inflated or supplied root to be a
      // ConstraintLayout.
      return new CellGuestListV2InviteBinding((ConstraintLayout) rootView, userImage, userName);
    }
    // id keeps whichever of the two IDs failed, and that ID's resource name is put into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
