/*
 * Gives typed access to the carousel_page layout's image and text children. Callers either inflate
 * the layout through one of the two inflate methods, both of which end in bind, or pass an
 * existing root straight to bind; an instance is returned only once every required child has been
 * found.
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

public final class CarouselPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView carouselPageImage;

  @NonNull
  public final TextView carouselPageText;

  private CarouselPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView carouselPageImage, @NonNull TextView carouselPageText) {
    this.rootView = rootView;
    this.carouselPageImage = carouselPageImage;
    this.carouselPageText = carouselPageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.carousel_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselPageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is one exit for any failed lookup: each break skips the return and lands
    // on the error path, where id still holds the ID that was being searched.
    missingId: {
      id = R.id.carousel_page_image;
      ImageView carouselPageImage = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageImage == null) {
        break missingId;
      }

      id = R.id.carousel_page_text;
      TextView carouselPageText = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a ConstraintLayout, even
      // when both children were found.
      return new CarouselPageBinding((ConstraintLayout) rootView, carouselPageImage,
          carouselPageText);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
