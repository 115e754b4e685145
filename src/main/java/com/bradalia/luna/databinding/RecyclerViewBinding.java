/*
 * Holds an inflated recycler_view layout, whose one view is a RecyclerView exposed both as the
 * root and as content. inflate always ends in bind, which does the casting.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

/**
 * Typed handle to the recycler_view layout: the RecyclerView itself is the root, under the id
 * content.
 */
public final class RecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView content;

  private RecyclerViewBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed here only for its layout params; the view is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewBinding bind(@NonNull View rootView) {
    // The root itself is the RecyclerView, so content and rootView are the same object; both casts
    // throw ClassCastException if the layout's root is anything else.
    RecyclerView content = (RecyclerView) rootView;

    return new RecyclerViewBinding((RecyclerView) rootView, content);
  }
}
