/*
 * Wraps a layout that exposes no child views, keeping only its root; inflate adds the layout into
 * a caller-supplied parent and binds that parent, so getRoot returns the parent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ViewProgressBubbleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewProgressBubbleBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_progress_bubble, parent);
    return ViewProgressBubbleBinding.bind(parent);
  }

  @NonNull
  public static ViewProgressBubbleBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only validation; a null rootView fails here rather than
    // later when getRoot is used.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewProgressBubbleBinding(rootView);
  }
}
