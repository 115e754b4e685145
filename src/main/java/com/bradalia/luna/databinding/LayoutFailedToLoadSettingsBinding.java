/*
 * Binds the layout_failed_to_load_settings layout: two text views and a button under a
 * ConstraintLayout root. The root is also published as noInternetLayout. inflate produces the tree
 * and hands it to bind, which checks each child by id and throws a NullPointerException with the
 * resource name of the first one absent.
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

public final class LayoutFailedToLoadSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView header;

  @NonNull
  public final ConstraintLayout noInternetLayout;

  @NonNull
  public final Button retry;

  private LayoutFailedToLoadSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView body, @NonNull TextView header,
      @NonNull ConstraintLayout noInternetLayout, @NonNull Button retry) {
    this.rootView = rootView;
    this.body = body;
    this.header = header;
    this.noInternetLayout = noInternetLayout;
    this.retry = retry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFailedToLoadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFailedToLoadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is attached by addView only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_failed_to_load_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFailedToLoadSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // This field is the root itself, taken between the header and retry lookups with no search.
      // If the root is not a ConstraintLayout, the cast throws ClassCastException after body and
      // header were already found.
      ConstraintLayout noInternetLayout = (ConstraintLayout) rootView;

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      // rootView and noInternetLayout both end up holding this same root view.
      return new LayoutFailedToLoadSettingsBinding((ConstraintLayout) rootView, body, header,
          noInternetLayout, retry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
