/*
 * Binds the access list layout, a LinearLayout root that holds one RecyclerView, so that callers
 * can reach the list without searching for it. inflate hands the new root to bind, which looks up
 * the RecyclerView by id and either returns the binding or throws, naming the id when the list is
 * absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessRecyclerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accessListRecycler;

  private FragmentAccessRecyclerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accessListRecycler) {
    this.rootView = rootView;
    this.accessListRecycler = accessListRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the returned view as the layout root; when
    // attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_access_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessRecyclerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.access_list_recycler;
      RecyclerView accessListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (accessListRecycler == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type fails with a
      // ClassCastException even when the list was found.
      return new FragmentAccessRecyclerBinding((LinearLayout) rootView, accessListRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
