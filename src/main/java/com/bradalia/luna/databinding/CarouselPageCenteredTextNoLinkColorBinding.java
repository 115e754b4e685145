/*
 * Binds the carousel_page_centered_text_no_link_color layout to typed fields for its image and
 * text. The child IDs match those looked up for carousel_page, but this class inflates its own
 * layout resource, so the two bindings are not interchangeable. inflate builds the tree and
 * forwards it to bind, which finds each child and then casts the root.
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

public final class CarouselPageCenteredTextNoLinkColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView carouselPageImage;

  @NonNull
  public final TextView carouselPageText;

  private CarouselPageCenteredTextNoLinkColorBinding(@NonNull ConstraintLayout rootView,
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
  public static CarouselPageCenteredTextNoLinkColorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent given, the root's XML layout parameters are not applied until the view is
    // added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselPageCenteredTextNoLinkColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.carousel_page_centered_text_no_link_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselPageCenteredTextNoLinkColorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.carousel_page_image;
      // findChildViewById searches the views below the root, not the root itself, and yields null
      // when nothing matches, which triggers the break below.
      ImageView carouselPageImage = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageImage == null) {
        break missingId;
      }

      id = R.id.carousel_page_text;
      TextView carouselPageText = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageText == null) {
        break missingId;
      }

      return new CarouselPageCenteredTextNoLinkColorBinding((ConstraintLayout) rootView,
          carouselPageImage, carouselPageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces as a NullPointerException naming the resource, so a mismatch
    // between layout and binding fails here rather than on later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
