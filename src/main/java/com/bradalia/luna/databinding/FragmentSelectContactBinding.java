/*
 * Binds the fragment_select_contact layout, a RelativeLayout holding a title message, several
 * dividers, two button texts, a disclaimer, a header and a ListView. Either inflate overload
 * inflates the layout and passes its root to bind. bind fetches ten children in a fixed order and
 * builds the holder only if all of them exist; otherwise it throws, naming the first missing id.
 * The divider fields are typed as plain View, so any view class at those ids is accepted, while
 * the other fields require ListView or TextView.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSelectContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any widget declared at this id satisfies the lookup; the same holds
   * for the other three divider fields.
   */
  @NonNull
  public final View selectContactAugContactsDivider;

  @NonNull
  public final TextView selectContactAugContactsHeader;

  @NonNull
  public final ListView selectContactAugContactsList;

  /**
   * This field is typed as TextView; android.widget.Button extends TextView, so either class
   * declared in the layout satisfies it, and the same holds for selectContactNewContactButton.
   */
  @NonNull
  public final TextView selectContactChooseContactButton;

  @NonNull
  public final View selectContactChooseContactDivider;

  @NonNull
  public final TextView selectContactInternationalPhoneDisclaimer;

  @NonNull
  public final TextView selectContactNewContactButton;

  @NonNull
  public final View selectContactNewContactDivider;

  @NonNull
  public final View selectContactTitleDivider;

  @NonNull
  public final TextView selectContactTitleMessage;

  /**
   * The constructor is private, so instances exist only after bind has found all ten views in one
   * tree.
   */
  private FragmentSelectContactBinding(@NonNull RelativeLayout rootView,
      @NonNull View selectContactAugContactsDivider,
      @NonNull TextView selectContactAugContactsHeader,
      @NonNull ListView selectContactAugContactsList,
      @NonNull TextView selectContactChooseContactButton,
      @NonNull View selectContactChooseContactDivider,
      @NonNull TextView selectContactInternationalPhoneDisclaimer,
      @NonNull TextView selectContactNewContactButton,
      @NonNull View selectContactNewContactDivider, @NonNull View selectContactTitleDivider,
      @NonNull TextView selectContactTitleMessage) {
    this.rootView = rootView;
    this.selectContactAugContactsDivider = selectContactAugContactsDivider;
    this.selectContactAugContactsHeader = selectContactAugContactsHeader;
    this.selectContactAugContactsList = selectContactAugContactsList;
    this.selectContactChooseContactButton = selectContactChooseContactButton;
    this.selectContactChooseContactDivider = selectContactChooseContactDivider;
    this.selectContactInternationalPhoneDisclaimer = selectContactInternationalPhoneDisclaimer;
    this.selectContactNewContactButton = selectContactNewContactButton;
    this.selectContactNewContactDivider = selectContactNewContactDivider;
    this.selectContactTitleDivider = selectContactTitleDivider;
    this.selectContactTitleMessage = selectContactTitleMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; a non-null parent only shapes the root's layout
    // params, and attaching is done below on request.
    View root = inflater.inflate(R.layout.fragment_select_contact, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.select_contact_aug_contacts_divider;
      View selectContactAugContactsDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactAugContactsDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_aug_contacts_header;
      TextView selectContactAugContactsHeader = ViewBindings.findChildViewById(rootView, id);
      if (selectContactAugContactsHeader == null) {
        break missingId;
      }

      id = R.id.select_contact_aug_contacts_list;
      // The assignment carries an implicit cast from the generic lookup; a view at this id that is
      // not a ListView throws ClassCastException rather than being reported as missing.
      ListView selectContactAugContactsList = ViewBindings.findChildViewById(rootView, id);
      if (selectContactAugContactsList == null) {
        break missingId;
      }

      id = R.id.select_contact_choose_contact_button;
      TextView selectContactChooseContactButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContactChooseContactButton == null) {
        break missingId;
      }

      id = R.id.select_contact_choose_contact_divider;
      View selectContactChooseContactDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactChooseContactDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_international_phone_disclaimer;
      TextView selectContactInternationalPhoneDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (selectContactInternationalPhoneDisclaimer == null) {
        break missingId;
      }

      id = R.id.select_contact_new_contact_button;
      TextView selectContactNewContactButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContactNewContactButton == null) {
        break missingId;
      }

      id = R.id.select_contact_new_contact_divider;
      View selectContactNewContactDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactNewContactDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_title_divider;
      View selectContactTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactTitleDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_title_message;
      TextView selectContactTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectContactTitleMessage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all ten
      // lookups succeeded.
      return new FragmentSelectContactBinding((RelativeLayout) rootView,
          selectContactAugContactsDivider, selectContactAugContactsHeader,
          selectContactAugContactsList, selectContactChooseContactButton,
          selectContactChooseContactDivider, selectContactInternationalPhoneDisclaimer,
          selectContactNewContactButton, selectContactNewContactDivider,
          selectContactTitleDivider, selectContactTitleMessage);
    }
    // Only the first null lookup is reported. For example, if the first five views are found but
    // select_contact_international_phone_disclaimer is not, id holds that id and the four ids
    // after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
