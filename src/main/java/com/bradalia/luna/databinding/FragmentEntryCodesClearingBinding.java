package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding class for the entry-codes clearing screen.
 */
@SuppressWarnings("checkstyle:all")
public final class FragmentEntryCodesClearingBinding implements ViewBinding {
  /**
   * Root constraint layout container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Footer text of the screen.
   */
  @NonNull
  public final TextView clearEntryCodesFooter;

  /**
   * Title text introducing the screen.
   */
  @NonNull
  public final TextView clearEntryCodesTitle;

  /**
   * Description text of the enrollment step.
   */
  @NonNull
  public final TextView enrollModuleDesc;

  /**
   * Progress bar of the enrollment step.
   */
  @NonNull
  public final ProgressBar enrollModuleProgress;

  /**
   * Container for the image fragment.
   */
  @NonNull
  public final FragmentContainerView imageHolder;

  private FragmentEntryCodesClearingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clearEntryCodesFooter, @NonNull TextView clearEntryCodesTitle,
      @NonNull TextView enrollModuleDesc, @NonNull ProgressBar enrollModuleProgress,
      @NonNull FragmentContainerView imageHolder) {
    this.rootView = rootView;
    this.clearEntryCodesFooter = clearEntryCodesFooter;
    this.clearEntryCodesTitle = clearEntryCodesTitle;
    this.enrollModuleDesc = enrollModuleDesc;
    this.enrollModuleProgress = enrollModuleProgress;
    this.imageHolder = imageHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates view bindings from the layout XML.
   *
   * @param inflater inflater provided by the host
   * @return bound instance
   */
  @NonNull
  public static FragmentEntryCodesClearingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates view bindings from the layout XML while optionally attaching to a parent.
   *
   * @param inflater inflater provided by the host
   * @param parent optional parent to attach to
   * @param attachToParent whether to attach the inflated view
   * @return bound instance
   */
  @NonNull
  public static FragmentEntryCodesClearingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root that bind() expects.
    // Any parent only lends layout params.
    View root = inflater.inflate(2131624218, parent, false);
    if (attachToParent) {
      // The view is added only on request. If parent is null while attachToParent is true, this
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing layout hierarchy to a binding instance.
   *
   * @param rootView root of the inflated layout
   * @return bound instance
   */
  @NonNull
  public static FragmentEntryCodesClearingBinding bind(@NonNull View rootView) {
    int id;
    // Reaching the lines after this block always means one lookup broke out, because success
    // returns from inside.
    missingId: {
      // id is updated before each lookup, so the error names the first view that is absent, in
      // this order: footer, title, description, progress, image holder.
      id = 2131428169;
      TextView clearEntryCodesFooter = ViewBindings.findChildViewById(rootView, id);
      if (clearEntryCodesFooter == null) {
        break missingId;
      }

      id = 2131428170;
      TextView clearEntryCodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (clearEntryCodesTitle == null) {
        break missingId;
      }

      id = 2131428500;
      TextView enrollModuleDesc = ViewBindings.findChildViewById(rootView, id);
      if (enrollModuleDesc == null) {
        break missingId;
      }

      id = 2131428501;
      ProgressBar enrollModuleProgress = ViewBindings.findChildViewById(rootView, id);
      if (enrollModuleProgress == null) {
        break missingId;
      }

      id = 2131428808;
      // This must find a FragmentContainerView. A different view class under this ID fails on the
      // cast, not on the null check.
      FragmentContainerView imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a ConstraintLayout. Any other root throws a
      // ClassCastException.
      return new FragmentEntryCodesClearingBinding((ConstraintLayout) rootView,
          clearEntryCodesFooter, clearEntryCodesTitle, enrollModuleDesc, enrollModuleProgress,
          imageHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
