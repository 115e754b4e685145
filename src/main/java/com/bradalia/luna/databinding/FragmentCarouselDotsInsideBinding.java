/*
 * Binds the carousel layout's page indicator and view pager to typed, final fields on a
 * FrameLayout root. Callers either inflate the layout through one of the two inflate overloads or
 * hand an existing root to bind. Both paths end in bind, which looks up each child by ID and
 * builds the object only when every child is found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.bradalia.luna.R;
import com.rd.PageIndicatorView;

public final class FragmentCarouselDotsInsideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PageIndicatorView carouselPageIndicator;

  @NonNull
  public final ViewPager carouselViewPager;

  private FragmentCarouselDotsInsideBinding(@NonNull FrameLayout rootView,
      @NonNull PageIndicatorView carouselPageIndicator, @NonNull ViewPager carouselViewPager) {
    this.rootView = rootView;
    this.carouselPageIndicator = carouselPageIndicator;
    this.carouselViewPager = carouselViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarouselDotsInsideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCarouselDotsInsideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root's layout params from it, while attachToRoot
    // false makes inflate return the layout root itself rather than parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_carousel_dots_inside, parent, false);
    // When attachToParent is true, parent must be non-null. The one-argument inflate passes null
    // and false, so its root is left detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCarouselDotsInsideBinding bind(@NonNull View rootView) {
    // The first required child that is missing ends the lookup and is reported by its ID.
    int id;
    missingId: {
      id = R.id.carousel_page_indicator;
      PageIndicatorView carouselPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageIndicator == null) {
        break missingId;
      }

      id = R.id.carousel_view_pager;
      ViewPager carouselViewPager = ViewBindings.findChildViewById(rootView, id);
      if (carouselViewPager == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException; the lookups above
      // do not check the root's type.
      return new FragmentCarouselDotsInsideBinding((FrameLayout) rootView, carouselPageIndicator,
          carouselViewPager);
    }
    // id still holds the last ID tried, which is the missing one. For example, if the indicator is
    // found but the pager is not, the message names carousel_view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
