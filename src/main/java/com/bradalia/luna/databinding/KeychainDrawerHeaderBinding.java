/*
 * Binds the keychain_drawer_header layout to four typed child references under a RelativeLayout
 * root. inflate builds the tree and then calls bind, and bind can also be run on a header view
 * inflated elsewhere. Children are looked up in declaration order. The first one missing aborts
 * the binding with a NullPointerException carrying that child's resource name, so no partially
 * filled binding is ever returned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class KeychainDrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout drawerHeaderContainer;

  @NonNull
  public final ImageButton keydrawHeaderButton;

  @NonNull
  public final TextView keydrawHeaderUsername;

  @NonNull
  public final ImageView keydrawUserPic;

  private KeychainDrawerHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout drawerHeaderContainer, @NonNull ImageButton keydrawHeaderButton,
      @NonNull TextView keydrawHeaderUsername, @NonNull ImageView keydrawUserPic) {
    this.rootView = rootView;
    this.drawerHeaderContainer = drawerHeaderContainer;
    this.keydrawHeaderButton = keydrawHeaderButton;
    this.keydrawHeaderUsername = keydrawHeaderUsername;
    this.keydrawUserPic = keydrawUserPic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeychainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeychainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here. Attachment happens
    // separately so that the returned binding's root is the header itself.
    View root = inflater.inflate(R.layout.keychain_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeychainDrawerHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // Each assignment to id comes before its lookup, so when a break fires, id names exactly the
      // child that was not found.
      id = R.id.drawer_header_container;
      FrameLayout drawerHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerHeaderContainer == null) {
        break missingId;
      }

      id = R.id.keydraw_header_button;
      ImageButton keydrawHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (keydrawHeaderButton == null) {
        break missingId;
      }

      id = R.id.keydraw_header_username;
      TextView keydrawHeaderUsername = ViewBindings.findChildViewById(rootView, id);
      if (keydrawHeaderUsername == null) {
        break missingId;
      }

      id = R.id.keydraw_user_pic;
      ImageView keydrawUserPic = ViewBindings.findChildViewById(rootView, id);
      if (keydrawUserPic == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even when all four children
      // exist.
      return new KeychainDrawerHeaderBinding((RelativeLayout) rootView, drawerHeaderContainer,
          keydrawHeaderButton, keydrawHeaderUsername, keydrawUserPic);
    }
    // Runs only after a break, so id is always the child that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
