/*
 * Binds the cell_guest_list_v2_user layout, a ConstraintLayout root, to nine children. These are a
 * Barrier, four ImageViews named icon0 to icon3, a Space, the user image, and two TextViews for
 * the name and schedule info. The inflate overloads inflate the layout and delegate to bind. bind
 * resolves every child by ID in a fixed sequence, and the first miss aborts with that ID's name.
 * Barrier and Space are required like visible views, so a layout must contain them for binding to
 * succeed.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListV2UserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon0;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final Space statusIconSpace;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userScheduleInfo;

  private CellGuestListV2UserBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ImageView icon0, @NonNull ImageView icon1,
      @NonNull ImageView icon2, @NonNull ImageView icon3, @NonNull Space statusIconSpace,
      @NonNull ImageView userImage, @NonNull TextView userName,
      @NonNull TextView userScheduleInfo) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.icon0 = icon0;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.statusIconSpace = statusIconSpace;
    this.userImage = userImage;
    this.userName = userName;
    this.userScheduleInfo = userScheduleInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListV2UserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListV2UserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is always false at inflation, the parent's layout params are applied without
    // attaching. The optional addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.cell_guest_list_v2_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListV2UserBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The order barrier, icon0 to icon3, status_icon_space, userImage, userName,
      // userScheduleInfo decides which name is reported. For example, a layout missing icon2 and
      // userName throws naming icon2, because userName is never searched for.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.icon0;
      ImageView icon0 = ViewBindings.findChildViewById(rootView, id);
      if (icon0 == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.status_icon_space;
      Space statusIconSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusIconSpace == null) {
        break missingId;
      }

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

      id = R.id.userScheduleInfo;
      TextView userScheduleInfo = ViewBindings.findChildViewById(rootView, id);
      if (userScheduleInfo == null) {
        break missingId;
      }

      // All nine lookups have succeeded by this point; the root must also be a ConstraintLayout or
      // the cast throws ClassCastException.
      return new CellGuestListV2UserBinding((ConstraintLayout) rootView, barrier, icon0, icon1,
          icon2, icon3, statusIconSpace, userImage, userName, userScheduleInfo);
    }
    // The id left by the failing step is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
