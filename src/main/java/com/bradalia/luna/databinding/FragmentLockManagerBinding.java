/*
 * Binds the fragment_lock_manager layout. inflate parses it and passes the root to bind, which
 * finds the required TabLayout and ViewPager2 children and wraps them with the root cast to
 * LinearLayout. If either child is missing, binding ends with a NullPointerException that names
 * its resource.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bradalia.luna.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentLockManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout lockTabs;

  @NonNull
  public final ViewPager2 lockViewPager;

  private FragmentLockManagerBinding(@NonNull LinearLayout rootView, @NonNull TabLayout lockTabs,
      @NonNull ViewPager2 lockViewPager) {
    this.rootView = rootView;
    this.lockTabs = lockTabs;
    this.lockViewPager = lockViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always gets the layout root. When attachToParent is true,
    // the addView below attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lock_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockManagerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // If lockTabs is missing, lockViewPager is never searched and the message names lockTabs. If
    // only lockViewPager is missing, id has already moved on to it before the break.
    missingId: {
      id = R.id.lockTabs;
      TabLayout lockTabs = ViewBindings.findChildViewById(rootView, id);
      if (lockTabs == null) {
        break missingId;
      }

      id = R.id.lockViewPager;
      ViewPager2 lockViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lockViewPager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Otherwise it throws
      // ClassCastException, and only after both lookups have succeeded.
      return new FragmentLockManagerBinding((LinearLayout) rootView, lockTabs, lockViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
