/*
 * Wraps the choose-event layout under a ConstraintLayout root: a nested header binding, six
 * CustomImageTextView rows and a done Button. Both inflate overloads inflate fragment_choose_event
 * and route the result through bind. bind resolves the children in a fixed order and throws at the
 * first one that is absent. Every field is final and set once by the private constructor, so a
 * binding exists only after every child has been found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.CustomImageTextView;

public final class FragmentChooseEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a raw view. Its root is the view found under the
   * chooseEventHeader ID, so callers reach the header's children through this object.
   */
  @NonNull
  public final HeaderActivityBinding chooseEventHeader;

  @NonNull
  public final CustomImageTextView chooseSmartAlertAutoLock;

  @NonNull
  public final Button chooseSmartAlertDone;

  @NonNull
  public final CustomImageTextView chooseSmartAlertDoorAjar;

  @NonNull
  public final CustomImageTextView chooseSmartAlertLinkedLock;

  @NonNull
  public final CustomImageTextView chooseSmartAlertManualLock;

  @NonNull
  public final CustomImageTextView chooseSmartAlertOneTouchLock;

  @NonNull
  public final CustomImageTextView chooseSmartAlertUserOperation;

  private FragmentChooseEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderActivityBinding chooseEventHeader,
      @NonNull CustomImageTextView chooseSmartAlertAutoLock, @NonNull Button chooseSmartAlertDone,
      @NonNull CustomImageTextView chooseSmartAlertDoorAjar,
      @NonNull CustomImageTextView chooseSmartAlertLinkedLock,
      @NonNull CustomImageTextView chooseSmartAlertManualLock,
      @NonNull CustomImageTextView chooseSmartAlertOneTouchLock,
      @NonNull CustomImageTextView chooseSmartAlertUserOperation) {
    this.rootView = rootView;
    this.chooseEventHeader = chooseEventHeader;
    this.chooseSmartAlertAutoLock = chooseSmartAlertAutoLock;
    this.chooseSmartAlertDone = chooseSmartAlertDone;
    this.chooseSmartAlertDoorAjar = chooseSmartAlertDoorAjar;
    this.chooseSmartAlertLinkedLock = chooseSmartAlertLinkedLock;
    this.chooseSmartAlertManualLock = chooseSmartAlertManualLock;
    this.chooseSmartAlertOneTouchLock = chooseSmartAlertOneTouchLock;
    this.chooseSmartAlertUserOperation = chooseSmartAlertUserOperation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not parent, comes back and can be handed to
    // bind. Attachment, when wanted, is done separately below.
    View root = inflater.inflate(R.layout.fragment_choose_event, parent, false);
    // parent must be non-null whenever attachToParent is true. The one-argument overload always
    // passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseEventBinding bind(@NonNull View rootView) {
    // The first required child that is missing ends the lookup and is reported by its ID.
    int id;
    missingId: {
      id = R.id.chooseEventHeader;
      // Fetched as a plain View because it is only handed on to HeaderActivityBinding.bind, not
      // stored directly.
      View chooseEventHeader = ViewBindings.findChildViewById(rootView, id);
      if (chooseEventHeader == null) {
        break missingId;
      }
      // The nested bind runs before any alert row is looked up. Whatever it does with the header
      // view therefore happens before the remaining IDs are checked.
      HeaderActivityBinding binding_chooseEventHeader = HeaderActivityBinding.bind(chooseEventHeader);

      // Each step assigns id before its lookup, so at any break id names exactly the child that
      // was missing.
      id = R.id.chooseSmartAlertAutoLock;
      CustomImageTextView chooseSmartAlertAutoLock = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartAlertAutoLock == null) {
        break missingId;
      }

      id = R.id.chooseSmartAlertDone;
      Button chooseSmartAlertDone = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartAlertDone == null) {
        break missingId;
      }

      id = R.id.chooseSmartAlertDoorAjar;
      CustomImageTextView chooseSmartAlertDoorAjar = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartAlertDoorAjar == null) {
        break missingId;
      }

      id = R.id.chooseSmartAlertLinkedLock;
      CustomImageTextView chooseSmartAlertLinkedLock = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartAlertLinkedLock == null) {
        break missingId;
      }

      id = R.id.chooseSmartAlertManualLock;
      CustomImageTextView chooseSmartAlertManualLock = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartAlertManualLock == null) {
        break missingId;
      }

      id = R.id.chooseSmartAlertOneTouchLock;
      CustomImageTextView chooseSmartAlertOneTouchLock = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartAlertOneTouchLock == null) {
        break missingId;
      }

      id = R.id.chooseSmartAlertUserOperation;
      CustomImageTextView chooseSmartAlertUserOperation = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartAlertUserOperation == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException after
      // all lookups have already succeeded.
      return new FragmentChooseEventBinding((ConstraintLayout) rootView, binding_chooseEventHeader,
          chooseSmartAlertAutoLock, chooseSmartAlertDone, chooseSmartAlertDoorAjar,
          chooseSmartAlertLinkedLock, chooseSmartAlertManualLock, chooseSmartAlertOneTouchLock,
          chooseSmartAlertUserOperation);
    }
    // Turns the numeric ID into its resource name. For example, a missing done button gives a
    // message ending in chooseSmartAlertDone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
