/*
 * Lets the user choose who receives a PIN-only entry code, either by picking a phone contact or by
 * typing a first and last name. Each tap on the select button runs a reactive chain that checks
 * the READ_CONTACTS permission, asks for it behind an explanation dialog, and then opens the
 * system contact picker. The pick comes back through onActivityResult, where the name and mobile
 * number are read from the contacts provider. Both paths build a User and store it in the
 * activity-scoped ManageEntryCodeViewModel. Then they navigate onward: the picker path through
 * action_addPinUser_to_pinType, the manual path through ContinueDirections.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import unnamed.AugustUtils;
import unnamed.ContinueDirections;
import unnamed.DownloadController;
import unnamed.KeyboardHelper;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.NavigationUtilsKt;
import io.reactivex.Maybe;
import unnamed.Snackbar;
import unnamed.UiText;

public class SelectPinOnlyContactFragment extends BaseFragment {

  public final static Logger4 LOG = LoggerProvider.getLogger(SelectPinOnlyContactFragment.class);

  /**
   * Set in onCreateView and released in onDestroyView; the bound view fields are usable only
   * between those two calls.
   */
  public Unbinder unbinder;

  /**
   * Obtained with the activity as owner, so the User set here outlives this fragment and is the
   * same instance later destinations read.
   */
  public ManageEntryCodeViewModel viewModel;

  @BindView(R.id.collect_name_container)
  ViewGroup collectNameContainer;

  @BindView(R.id.first_name)
  EditText firstNameField;

  @BindView(R.id.last_name)
  EditText lastNameField;

  @BindView(R.id.continue_button)
  TextView continueButton;

  @BindView(R.id.title)
  TextView title;

  @BindView(R.id.coordinator_layout)
  CoordinatorLayout coordinatorLayout;

  /**
   * Matched in onActivityResult to tell the contact picker's result apart from any other.
   */
  public final int PICK_CONTACT_REQUEST_CODE = 43774;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_add_pin_user_manually, container, false);
    unbinder = ButterKnife.bind(this, view);

    collectNameContainer.setVisibility(View.VISIBLE);

    LOG.debug("We are not collecting phone number this time, showing the name field");
    // The first name's keyboard action moves focus to the last name, and the last name's action
    // submits the form.
    firstNameField.setOnEditorActionListener(this::onFirstNameEditorAction);
    lastNameField.setOnEditorActionListener(this::onLastNameEditorAction);

    this.viewModel = new ViewModelProvider(requireActivity()).get(ManageEntryCodeViewModel.class);


    View selectContactButton = view.findViewById(R.id.select_contact_button);

    // Each click checks the permission, explains it if needed, then requests it. The subscription
    // is disposed at the view's ON_DESTROY, so a click cannot outlive the view.
    LifecycleBinder.clicks(selectContactButton)
        .flatMapMaybe(clicked -> checkContactsPermission(clicked))
        .flatMapMaybe(choice -> requestContactsPermission(choice))
        .as(LifecycleBinder.untilEvent(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY))
        .subscribe(this::onContactsPermissionGranted, err -> LOG.error("Error: ", err));
    return view;
  }

  public final Maybe<DialogAction> checkContactsPermission(Boolean clicked) throws Exception {
    // When the permission is already held, POSITIVE is emitted straight away, so the next step
    // goes on to the request without showing the explanation dialog.
    if (DownloadController.hasPermission(requireContext(), "android.permission.READ_CONTACTS")) {
      return Maybe.just(DialogAction.POSITIVE);
    } else {
      // Otherwise shows an explanation dialog and emits whichever button is pressed; firstElement
      // keeps only the first press, so this Maybe finishes after one choice.
      return new LegacyDialogBuilder(requireActivity())
          .title(R.string.needs_permission_title)
          .content(R.string.contacts_permission_explanation)
          .positiveText(R.string.continue_button)
          .negativeText(R.string.cancel)
          .buttonResults()
          .map(cb -> cb.second)
          .firstElement();
    }
  }

  public final Maybe<Boolean> requestContactsPermission(DialogAction choice) throws Exception {
    // Only POSITIVE goes on to the system request; Cancel gives an empty Maybe, which ends this
    // tap's chain without reaching onContactsPermissionGranted.
    if (choice == DialogAction.POSITIVE) {
      return new DownloadController(requireContext(), Maybe.just(Boolean.FALSE), this::showPermissionRationale)
          .request("android.permission.READ_CONTACTS");
    } else {
      return Maybe.empty();
    }
  }

  /**
   * Runs once for each tap whose permission chain emitted a value, and opens the picker.
   */
  public final void onContactsPermissionGranted(Boolean granted) throws Exception {
    launchContactPicker();
  }

  /**
   * Handed to DownloadController as a callback; its positive button opens the app's system
   * settings page, where the permission can be granted by hand.
   */
  public void showPermissionRationale() {
    new MaterialDialog.Builder(requireContext())
        .title(R.string.permission_needed)
        .content(R.string.contacts_permission_explanation)
        .positiveText(R.string.go_to_settings)
        .negativeText(R.string.cancel)
        .onPositive(this::openAppSettings)
        .show();
  }

  public final void openAppSettings(MaterialDialog dialog, DialogAction which) {
    startActivity(AugustUtils.createAppSettingsIntent());
  }

  public void launchContactPicker() {
    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
    // Restricting the type to phone entries makes the picker list individual numbers, and the
    // returned URI points at the chosen phone data row, which getContactPhoneNumber relies on.
    contactPickerIntent.setDataAndType(
        ContactsContract.Contacts.CONTENT_URI,
        "vnd.android.cursor.dir/phone_v2");

    startActivityForResult(contactPickerIntent, PICK_CONTACT_REQUEST_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled picks and other result codes are dropped without any message.
    if (resultCode == Activity.RESULT_OK) {

      if (requestCode == PICK_CONTACT_REQUEST_CODE) {
        Uri contact = data.getData();

        // The phone number is read before the name; if it comes back empty, getContactPhoneNumber
        // has already shown its own snackbar, and the check below then shows a second one.
        String phone = getContactPhoneNumber(contact);
        String name = getContactName(contact);
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
          LOG.info("User wants to invite via phone number");
          // A number that normalization rejects (returns null) leads to the "not valid" snackbar
          // instead of a User.
          String normalizedPhone = AugustUtils.normalizePhoneNumber(phone);
          if (normalizedPhone != null) {
            final User user;
            // Splits at the first space only: "Ana Maria Lopez" gives first name "Ana" and last
            // name "Maria Lopez", while a single word such as "Ana" gives an empty last name.
            int i = name.indexOf(" ");
            if (i == -1) {
              user = new User(name, "");
            } else {
              user = new User(name.substring(0, i), name.substring(i + 1, name.length()));
            }
            user.setPhoneNumber(normalizedPhone);
            viewModel.setUser(user);
            // The User is already in the shared view model when this navigation runs, so the next
            // screen can read it.
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                .navigate(R.id.action_addPinUser_to_pinType);
          } else {

            Snackbar.make(coordinatorLayout)
                .setText(getString(R.string.error_not_valid, getString(R.string.phone_number)))
                .setDuration(0)
                .show();
          }
        } else {
          Snackbar.make(coordinatorLayout)
              .setTextRes(R.string.error_reading_contact_info)
              .setDuration(0)
              .show();
        }
      }
    }
  }

  private boolean onFirstNameEditorAction(TextView v, int actionId, KeyEvent event) {
    // Besides the IME actions, the id is also compared against the Enter key codes.
    if (actionId == EditorInfo.IME_ACTION_NEXT ||
        actionId == EditorInfo.IME_ACTION_DONE ||
        actionId == KeyEvent.KEYCODE_ENTER ||
        actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      lastNameField.requestFocus();
      return true;
    }
    return false;
  }

  public final boolean onLastNameEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_NEXT ||
        actionId == EditorInfo.IME_ACTION_DONE ||
        actionId == KeyEvent.KEYCODE_ENTER ||
        actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      KeyboardHelper.hideKeyboard(requireActivity());
      // Submitting from the keyboard runs the same validation and navigation as tapping Continue.
      continueClick();
      return true;
    }
    return false;
  }


  private String getContactName(Uri contact) {

    String name = null;

    // Queries the picked URI itself with all columns and reads only the first row.
    Cursor cursor = getActivity().getContentResolver()
        .query(contact, null, null, null, null);

    if (cursor.moveToFirst()) {
      int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
      // Falls back to column 0 if the display-name column is missing; name stays null when the
      // cursor has no rows.
      name = cursor.getString(columnIndex < 0 ? 0 : columnIndex);
    }

    cursor.close();
    LOG.debug("Contact Name: ");

    return name;

  }

  private String getContactPhoneNumber(Uri contact) {
    LOG.trace("Got a contact result: ");
    // The contact contains the ID, we will use this id for further queries..

    String phoneNumber = "";
    // For a phone_v2 pick the last path segment is the phone data row's id, so it is matched
    // against Phone._ID below.
    String contactID = String.valueOf(contact.getLastPathSegment());
    // The TYPE condition limits matches to mobile numbers, so a contact picked on a home or work
    // number yields no row and the method returns the empty string.
    String selection = ContactsContract.CommonDataKinds.Phone._ID + " = ? and " + ContactsContract.CommonDataKinds.Phone.TYPE + " = ?";
    String[] selectionArgs = {contactID, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)};

    Cursor phones = getActivity().getContentResolver()
        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection, selectionArgs, null);

    // The column index is read before moveToFirst but is used only when a row exists.
    int idx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

    if (phones.moveToFirst()) {
      phoneNumber = phones.getString(idx);
      LOG.debug("Got phone: " + "NUMBER ");
    } else {
      LOG.warn("No results");
    }

    phones.close();

    if (TextUtils.isEmpty(phoneNumber)) {
      // Guarded because coordinatorLayout is a bound view field, which is null once the bindings
      // have been released.
      if (coordinatorLayout != null) {
        Snackbar.make(coordinatorLayout).setTextRes(R.string.phone_number_corrupted_or_hidden).setDuration(0).show();
      }
    }

    return phoneNumber;
  }

  @Override
  public void onDestroyView() {
    // Releases the bindings before super so the bound view fields are cleared along with the view.
    AugustUtils.unbindQuietly(unbinder);
    super.onDestroyView();
  }

  @OnClick(R.id.continue_button)
  public void continueClick() {
    String firstName = firstNameField.getText().toString();
    String lastName = lastNameField.getText().toString();

    // Both names are required; this checks the raw text, before any sanitizing.
    if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
      Snackbar.make(coordinatorLayout).setTextRes(R.string.fill_in_required_fields).setDuration(-1).show();
      return;
    }

    // Turns both fields into UiText values, which are then resolved against the app resources to
    // get the strings stored on the User.
    Pair<UiText, UiText> sanatized = AugustUtils.buildEditablePair(firstNameField.getText(), lastNameField.getText());

    LOG.debug("Creating user with sanitized name ");
    Resources resources = getResources();

    // Unlike the contact path, this User gets no phone number.
    final User user = new User(sanatized.first.resolveWith(resources), sanatized.second.resolveWith(resources));
    viewModel.setUser(user);

    // Navigates from the activity's nav host using ContinueDirections, with the User already set
    // in the shared view model.
    NavigationUtilsKt.navigate(Navigation.findNavController(requireActivity(), R.id.nav_host_fragment), ContinueDirections.create());
  }

}
