/*
 * Holds a title, a content text and an image from the dialog_upsell layout, under a
 * ConstraintLayout root. inflate builds the layout from the app's own resources and hands the root
 * to bind. bind looks up content, image_view and title in that order and throws a
 * NullPointerException naming the first one it cannot find.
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

import com.appsflyer.R;

public final class DialogUpsellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView title;

  private DialogUpsellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
      @NonNull ImageView imageView, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.imageView = imageView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpsellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is fully qualified because the simple name R in this file refers to the
    // imported class.
    View root = inflater.inflate(com.bradalia.luna.R.layout.dialog_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpsellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content and title ids come from the imported R class, while the layout and image_view use
      // com.bradalia.luna.R. Each lookup succeeds only if the inflated layout carries that exact id
      // value.
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.bradalia.luna.R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three lookups succeed.
      return new DialogUpsellBinding((ConstraintLayout) rootView, content, imageView, title);
    }
    // For example, a layout without image_view passes the content check and breaks with id set to
    // com.bradalia.luna.R.id.image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
