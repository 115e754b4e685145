/*
 * Binds the fragment_carousel layout to a PageIndicatorView and a ViewPager under a RelativeLayout
 * root. inflate ends in bind, which finds both children before it builds the holder and otherwise
 * throws, naming the absent one.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.bradalia.luna.R;
import com.rd.PageIndicatorView;

public final class FragmentCarouselBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PageIndicatorView carouselPageIndicator;

  @NonNull
  public final ViewPager carouselViewPager;

  /**
   * Private, so each instance comes from bind with both views already found.
   */
  private FragmentCarouselBinding(@NonNull RelativeLayout rootView,
      @NonNull PageIndicatorView carouselPageIndicator, @NonNull ViewPager carouselViewPager) {
    this.rootView = rootView;
    this.carouselPageIndicator = carouselPageIndicator;
    this.carouselViewPager = carouselViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached at inflation so bind gets the layout root. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCarouselBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The page indicator is checked first, so if both children are missing the exception names
    // carousel_page_indicator and the view pager is never looked up.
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

      // The cast needs the layout root to be a RelativeLayout.
      return new FragmentCarouselBinding((RelativeLayout) rootView, carouselPageIndicator,
          carouselViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
