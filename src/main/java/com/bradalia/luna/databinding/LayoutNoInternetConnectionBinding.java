/*
 * Binds the layout_no_internet_connection layout: header and body text views and a retry button
 * under a ConstraintLayout root, with that root also exposed as noInternetLayout. inflate creates
 * the tree and passes it to bind. bind checks the three children in order and stops at the first
 * one missing with a NullPointerException naming its id, so a returned binding always has every
 * field filled.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutNoInternetConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodytextNointernet;

  @NonNull
  public final TextView internetConnectionHeader;

  @NonNull
  public final ConstraintLayout noInternetLayout;

  @NonNull
  public final Button retryInternetConnection;

  private LayoutNoInternetConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bodytextNointernet, @NonNull TextView internetConnectionHeader,
      @NonNull ConstraintLayout noInternetLayout, @NonNull Button retryInternetConnection) {
    this.rootView = rootView;
    this.bodytextNointernet = bodytextNointernet;
    this.internetConnectionHeader = internetConnectionHeader;
    this.noInternetLayout = noInternetLayout;
    this.retryInternetConnection = retryInternetConnection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; the root is attached afterwards by addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_no_internet_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoInternetConnectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // A miss here leaves id as bodytext_nointernet. Later ids are never tried, so at most one
      // missing view is reported per call.
      id = R.id.bodytext_nointernet;
      TextView bodytextNointernet = ViewBindings.findChildViewById(rootView, id);
      if (bodytextNointernet == null) {
        break missingId;
      }

      id = R.id.internet_connection_header;
      TextView internetConnectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (internetConnectionHeader == null) {
        break missingId;
      }

      // The root is reused as this field without a lookup. A root of any other type fails this
      // cast with ClassCastException after the two text views were found.
      ConstraintLayout noInternetLayout = (ConstraintLayout) rootView;

      id = R.id.retry_internet_connection;
      Button retryInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (retryInternetConnection == null) {
        break missingId;
      }

      // rootView and noInternetLayout are one and the same object in the resulting binding.
      return new LayoutNoInternetConnectionBinding((ConstraintLayout) rootView, bodytextNointernet,
          internetConnectionHeader, noInternetLayout, retryInternetConnection);
    }
    // Reports the missing child by its resource name rather than its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
