/*
 * Binds a ConstraintLayout row showing a user's icon, name and phone, and gives typed references
 * to those three views. inflate builds the view tree and hands its root to bind, which resolves
 * each child by id and creates the instance only when all three are found. A missing child makes
 * bind throw a NullPointerException carrying that child's resource name, so a partly filled
 * binding is never returned.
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

public final class Gmv2ItemUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accessControlUserIcon;

  @NonNull
  public final TextView accessControlUserName;

  @NonNull
  public final TextView accessControlUserPhone;

  private Gmv2ItemUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accessControlUserIcon, @NonNull TextView accessControlUserName,
      @NonNull TextView accessControlUserPhone) {
    this.rootView = rootView;
    this.accessControlUserIcon = accessControlUserIcon;
    this.accessControlUserName = accessControlUserName;
    this.accessControlUserPhone = accessControlUserPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no parent layout parameters and is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624292, parent, false);
    // Attaching is a separate step, so the view passed to bind is the inflated root and not the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemUserInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Children are checked in the order icon, name, phone, and the first one that is absent is
      // the one reported.
      id = 2131427363;
      ImageView accessControlUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserIcon == null) {
        break missingId;
      }

      id = 2131427364;
      TextView accessControlUserName = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserName == null) {
        break missingId;
      }

      id = 2131427365;
      TextView accessControlUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserPhone == null) {
        break missingId;
      }

      // Casting the root requires a ConstraintLayout; any other type throws ClassCastException
      // after all lookups succeed.
      return new Gmv2ItemUserInfoBinding((ConstraintLayout) rootView, accessControlUserIcon,
          accessControlUserName, accessControlUserPhone);
    }
    // Runs only after a break, turning the remembered id into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
