/*
 * Binds the views of the fragment_select_credential_lock layout to typed fields: a RecyclerView
 * and three TextViews under a CoordinatorLayout root. The inflate overloads build the tree and
 * pass its root to bind. bind looks up each child by id in a fixed order and constructs the
 * binding only when all of them are found. If any lookup returns null, bind throws a
 * NullPointerException naming the first missing id, and later ids are not checked.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class FragmentSelectCredentialLockBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  // Exposed as a plain RecyclerView; nothing in this class sets an adapter or layout manager on
  // it.
  @NonNull
  public final RecyclerView chooseLockList;

  // Same object as rootView, because bind casts the root instead of finding a child.
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView selectCredentialLockContinue;

  @NonNull
  public final TextView selectCredentialLockListTitle;

  @NonNull
  public final TextView selectCredentialLockTitleMessage;

  private FragmentSelectCredentialLockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView chooseLockList, @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView selectCredentialLockContinue,
      @NonNull TextView selectCredentialLockListTitle,
      @NonNull TextView selectCredentialLockTitleMessage) {
    this.rootView = rootView;
    this.chooseLockList = chooseLockList;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.selectCredentialLockContinue = selectCredentialLockContinue;
    this.selectCredentialLockListTitle = selectCredentialLockListTitle;
    this.selectCredentialLockTitleMessage = selectCredentialLockTitleMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectCredentialLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Passing false to the inflater still lets parent supply layout parameters, and attaching is
  // done separately afterwards. As a result, attachToParent true with a null parent throws
  // NullPointerException at addView.
  @NonNull
  public static FragmentSelectCredentialLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_credential_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectCredentialLockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup first records its id, so a break leaves id naming exactly the view that was
      // missing; for example, a null chooseLockList exits with id equal to R.id.choose_lock_list.
      id = R.id.choose_lock_list;
      RecyclerView chooseLockList = ViewBindings.findChildViewById(rootView, R.id.choose_lock_list);
      if (chooseLockList == null) {
        break missingId;
      }
      // This cast runs only after the list is found, so a missing list is reported before a wrong
      // root type could raise ClassCastException.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.select_credential_lock_continue;
      TextView selectCredentialLockContinue = ViewBindings.findChildViewById(rootView, R.id.select_credential_lock_continue);
      if (selectCredentialLockContinue == null) {
        break missingId;
      }
      id = R.id.select_credential_lock_list_title;
      TextView selectCredentialLockListTitle = ViewBindings.findChildViewById(rootView, R.id.select_credential_lock_list_title);
      if (selectCredentialLockListTitle == null) {
        break missingId;
      }
      id = R.id.select_credential_lock_title_message;
      TextView selectCredentialLockTitleMessage = ViewBindings.findChildViewById(rootView, R.id.select_credential_lock_title_message);
      if (selectCredentialLockTitleMessage == null) {
        break missingId;
      }
      return new FragmentSelectCredentialLockBinding((CoordinatorLayout) rootView, chooseLockList, coordinatorLayoutF, selectCredentialLockContinue, selectCredentialLockListTitle, selectCredentialLockTitleMessage);
    }
    // Gives the full name in "package:type/entry" form, e.g.
    // "com.bradalia.luna:id/choose_lock_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
