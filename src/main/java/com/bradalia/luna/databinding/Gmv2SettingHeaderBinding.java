/*
 * Binds a LinearLayout header made of a description text and an image, and also exposes the root a
 * second time as headerLayout. bind checks for the description first and then the image, and
 * throws with the resource name of whichever is missing first. Besides its own inflate methods, it
 * is also called from Gmv2SettingRecyclerLayoutBinding, which passes it a child view found inside
 * a larger layout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Gmv2SettingHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView imageView;

  private Gmv2SettingHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull LinearLayout headerLayout, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.description = description;
    this.headerLayout = headerLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2SettingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2SettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the header root, which must be a LinearLayout.
    View root = inflater.inflate(2131624293, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2SettingHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The description is checked before the root is cast, so a missing description is reported
      // even when the root has the wrong type.
      id = 2131428323;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root view itself serves as the header layout.
      LinearLayout headerLayout = (LinearLayout) rootView;

      id = 2131428805;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // rootView and headerLayout are the same object, and this second cast cannot fail because
      // the earlier one already succeeded.
      return new Gmv2SettingHeaderBinding((LinearLayout) rootView, description, headerLayout,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
