/*
 * Inflates or wraps the activity_having_problems layout and exposes its RelativeLayout root plus
 * six children as public final fields: two RelativeLayouts, an ImageButton, two FrameLayouts and a
 * TextView. Every inflate path ends in bind, which resolves each child by ID in a fixed order. It
 * either builds the binding with all six children or throws an exception naming the first ID not
 * found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityHavingProblemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout havingProblemsActionBar;

  @NonNull
  public final ImageButton havingProblemsActionBarButton;

  @NonNull
  public final FrameLayout havingProblemsBackButtonRipple;

  @NonNull
  public final FrameLayout havingProblemsFooterButton;

  @NonNull
  public final TextView rateAppActionBarTitle;

  @NonNull
  public final RelativeLayout rateAppFooter;

  private ActivityHavingProblemsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout havingProblemsActionBar,
      @NonNull ImageButton havingProblemsActionBarButton,
      @NonNull FrameLayout havingProblemsBackButtonRipple,
      @NonNull FrameLayout havingProblemsFooterButton, @NonNull TextView rateAppActionBarTitle,
      @NonNull RelativeLayout rateAppFooter) {
    this.rootView = rootView;
    this.havingProblemsActionBar = havingProblemsActionBar;
    this.havingProblemsActionBarButton = havingProblemsActionBarButton;
    this.havingProblemsBackButtonRipple = havingProblemsBackButtonRipple;
    this.havingProblemsFooterButton = havingProblemsFooterButton;
    this.rateAppActionBarTitle = rateAppActionBarTitle;
    this.rateAppFooter = rateAppFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHavingProblemsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build the root's layout params from, and the
    // view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHavingProblemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the optional addView below does. As a result, the returned
    // root is the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.activity_having_problems, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, in which case parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHavingProblemsBinding bind(@NonNull View rootView) {
    // Updated before each lookup; after a break it is the ID whose lookup returned null.
    int id;
    // The first null lookup breaks out, so the constructor only ever receives six non-null views.
    missingId: {
      id = R.id.having_problems_action_bar;
      RelativeLayout havingProblemsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsActionBar == null) {
        break missingId;
      }

      id = R.id.having_problems_action_bar_button;
      ImageButton havingProblemsActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsActionBarButton == null) {
        break missingId;
      }

      id = R.id.having_problems_back_button_ripple;
      FrameLayout havingProblemsBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.having_problems_footer_button;
      FrameLayout havingProblemsFooterButton = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsFooterButton == null) {
        break missingId;
      }

      id = R.id.rate_app_action_bar_title;
      TextView rateAppActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateAppActionBarTitle == null) {
        break missingId;
      }

      id = R.id.rate_app_footer;
      RelativeLayout rateAppFooter = ViewBindings.findChildViewById(rootView, id);
      if (rateAppFooter == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not itself a RelativeLayout.
      return new ActivityHavingProblemsBinding((RelativeLayout) rootView, havingProblemsActionBar,
          havingProblemsActionBarButton, havingProblemsBackButtonRipple, havingProblemsFooterButton,
          rateAppActionBarTitle, rateAppFooter);
    }
    // For example, when rate_app_footer is absent, the five earlier lookups succeed and id is left
    // at R.id.rate_app_footer. That resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
