/*
 * Lets the user choose a person to grant access to in one of three ways: tapping a stored user in
 * a list, picking a phone contact through the system picker after a READ_CONTACTS check, or
 * creating a contact in a child fragment. Each path sets selectedUser and pushes it into
 * userSubject, which callers read through observeSelectedUser. The child fragment is only
 * announced through fragmentSubject, so a host must display it. The picker result arrives in
 * onActivityResult, which reads the name and mobile number from the contacts provider.
 */
package com.bradalia.luna.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.UserData_Table;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.KtExtensionsKt;
import com.bumptech.glide.Glide;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AugustUtils;
import io.reactivex.Flowable;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import unnamed.DownloadController;
import io.reactivex.subjects.PublishSubject;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Maybe;
import unnamed.Snackbar;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Observable;

public class SelectContactFragment extends BaseFragment {

  public static final Logger LOG = LoggerFactory.getLogger(SelectContactFragment.class);

  public static Logger getLogger() {
    return LOG;
  }

  /**
   * onActivityResult ignores results that carry any other request code.
   */
  public final int requestCode = 43774;

  @BindView(R.id.access_contact_contacts)
  ListView augustContacts;

  @BindView(R.id.access_contact_new_contact)
  TextView newContactButton;

  @BindView(R.id.access_contact_contacts_header)
  TextView augustContactsHeader;

  @BindView(R.id.access_contact_contacts_divider)
  View augustContactsDivider;

  @SuppressWarnings("unused") @BindView(R.id.access_contact_header_title)
  TextView title;

  public User selectedUser;

  public View rootView;
  public Unbinder unbinder;
  /**
   * A BehaviorProcessor keeps the latest user, so a subscriber that arrives after a selection
   * still receives it.
   */
  public BehaviorProcessor<User> userSubject = BehaviorProcessor.create();
  /**
   * Anchor for error snackbars, looked up on the host activity in onCreateView; findViewById gives
   * null if that id is absent.
   */
  public CoordinatorLayout coordinatorLayout;
  /**
   * A PublishSubject delivers only fragments published after subscription, so the host must
   * subscribe before the new-contact button is tapped.
   */
  public PublishSubject<Fragment> fragmentSubject = PublishSubject.create();

  public SelectContactFragment() {
    // Required empty public constructor
  }

  private void publishFragment(Fragment fragment) {
    fragmentSubject.onNext(fragment);
  }

  public static SelectContactFragment newInstance() {
    SelectContactFragment fragment = new SelectContactFragment();
    return fragment;
  }

  /**
   * hide() returns an Observable that cannot be cast back to the subject, so callers can observe
   * but not emit.
   */
  public Observable<Fragment> observeFragments() {
    return fragmentSubject.hide();
  }

  @Override
  public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // A view built earlier is returned as is, so the query and click wiring below run only on the
    // first call.
    if (rootView != null) {
      return rootView;
    }

    int layoutId = R.layout.fragment_create_access_contact;

    rootView = inflater.inflate(layoutId, container, false);

    unbinder = ButterKnife.bind(this, rootView);

    coordinatorLayout = getActivity().findViewById(R.id.settings_coordinator_layout);

    // Only stored users with an id, a phone and an email are loaded; a row missing any of them
    // never appears in the list.
    List<UserData> userDatas = SQLite.select().from(UserData.class)
        .where(UserData_Table.userID.isNotNull())
        .and(UserData_Table.phone.isNotNull())
        .and(UserData_Table.email.isNotNull())
        .queryList();

    List<User> users = new ArrayList<>(userDatas.size());
    for (UserData ud : userDatas) {
      users.add(new User(ud));
    }

    // Remove the current user from the list
    users.remove(User.currentUser());

    // Sorting happens after filtering, so adapter positions match the order that onContactClicked
    // resolves.
    Collections.sort(users, User.NAME_COMPARATOR);

    ContactAdapter adapter = new ContactAdapter(getActivity(), R.layout.list_item_contact, users);

    augustContacts.setAdapter(adapter);

    augustContacts.setOnItemClickListener(
        (parent, view, position, id) -> onContactClicked(adapter, parent, view, position, id));

    // Each click checks the permission, turns the outcome into a permission request, and opens the
    // picker only when that request emits; an empty Maybe at either step ends the click with no
    // action. Errors are only logged.
    LifecycleBinder.clicks(rootView.findViewById(R.id.access_contact_pick))
        .flatMapMaybe(this::checkContactsPermission)
        .flatMapMaybe(this::onContactsPermissionResult)
        .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(this::onPermissionGranted, e -> LOG.error("Error: ", e));

    newContactButton.setOnClickListener(this::onNewContactClicked);

    return rootView;

  }

  @Override
  public void onDestroyView() {
    AugustUtils.unbindQuietly(unbinder);
    super.onDestroyView();
  }

  /**
   * Publishes a fresh CreateNewContactFragment for the host, then subscribes to its user stream so
   * each created user becomes the selection.
   */
  public final void onNewContactClicked(View view) {
    CreateNewContactFragment createNewContactFragment = new CreateNewContactFragment();

    publishFragment(createNewContactFragment);

    createNewContactFragment.getUserObservable()
        .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(this::onContactCreated, Throwable::printStackTrace);
  }

  public final void onContactCreated(User contactUser) throws Exception {
    selectedUser = contactUser;
    userSubject.onNext(contactUser);
  }

  /**
   * The Boolean is not read; any value reaching this step opens the picker.
   */
  public final void onPermissionGranted(Boolean granted) throws Exception {
    launchContactPicker();
  }

  /**
   * position indexes the adapter's sorted list, which is the same list the rows display.
   */
  public final void onContactClicked(ContactAdapter adapter, AdapterView parent, View view, int position,
                                     long id) {
    selectedUser = adapter.getItem(position);
    userSubject.onNext(selectedUser);
  }

  /**
   * Returns POSITIVE at once when READ_CONTACTS is already granted, so no explanation is shown;
   * otherwise it shows an explanation dialog and emits the first button pressed. The incoming
   * argument is not used.
   */
  public final Maybe<DialogAction> checkContactsPermission(Boolean granted) throws Exception {
    if (DownloadController.hasPermission(requireContext(), Manifest.permission.READ_CONTACTS)) {
      return Maybe.just(DialogAction.POSITIVE);
    } else {
      return new LegacyDialogBuilder(requireActivity())
          .title(R.string.access_contact_read_contacts_permission_title)
          .content(R.string.access_contact_read_contacts_permission_dialog)
          .positiveText(R.string.access_contact_read_contacts_permission_ok)
          .negativeText(R.string.cancel)
          .buttonResults()
          .map(result -> result.second)
          .firstElement();
    }
  }

  /**
   * POSITIVE hands off to DownloadController to request READ_CONTACTS, with the denied-dialog
   * callback; cancel yields an empty Maybe, so the picker stays closed.
   */
  public final Maybe<Boolean> onContactsPermissionResult(DialogAction action) throws Exception {
    if (action == DialogAction.POSITIVE) {
      return new DownloadController(requireContext(), Maybe.just(Boolean.FALSE),
          this::showPermissionDeniedDialog)
          .request(Manifest.permission.READ_CONTACTS);
    } else {
      return Maybe.empty();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result for this fragment's picker request is handled; a cancelled pick
    // falls through untouched.
    if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
      Uri uri = data.getData();
      String phoneNumber = getContactPhoneNumber(uri);
      String name = getContactName(uri);

      // If either lookup gives null, a generic access error is shown and the selection stays
      // unchanged.
      if (name == null || phoneNumber == null) {
        Snackbar.make(coordinatorLayout)
            .setTextRes(R.string.settings_access_error)
            .setDuration(0)
            .show();
        return;
      }

      LOG.info("User wants to invite name via phone number ");

      phoneNumber = AugustUtils.normalizePhoneNumber(phoneNumber);

      // A number that normalization turns into null gets an error message that names the phone
      // field.
      if (phoneNumber == null) {
        String missingData = getString(R.string.contact_phone);
        Snackbar.make(coordinatorLayout)
            .setText(getString(R.string.settings_access_error_format, missingData))
            .setDuration(0)
            .show();
        return;
      }

      // First word is the first name, the rest is the last name
      int index = name.indexOf(" ");
      // For example, "Cher" gives first "Cher" and last "", while "Ana Maria Lopez" splits at the
      // first space into "Ana" and "Maria Lopez"; a leading space gives an empty first name.
      if (index == -1) {
        selectedUser = new User(name, "");

      } else {
        String firstName = name.substring(0, index);
        String lastName = name.substring(index + 1, name.length());
        selectedUser = new User(firstName, lastName);
      }

      selectedUser.setPhoneNumber(phoneNumber);

      // The user is emitted only after the name and phone are both set.
      userSubject.onNext(selectedUser);
    }
  }

  public void launchContactPicker() {
    // setType narrows the picker to phone entries; the last path segment of the result is later
    // matched against Phone._ID.
    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

    startActivityForResult(intent, requestCode);
  }

  /**
   * getItem and getCount read the same list the superclass was given, so positions and counts
   * agree with it.
   */
  public class ContactAdapter extends ArrayAdapter<User> {

    public Context context;
    public ArrayList<User> users;


    public ContactAdapter(Context context, int resource, List<User> objects) {
      super(context, resource, objects);

      this.context = context;
      // Precondition: objects must be an ArrayList or this cast throws ClassCastException;
      // onCreateView passes one.
      this.users = (ArrayList<User>) objects;
    }

    @Override
    public User getItem(int position) {
      return users.get(position);
    }

    @Override
    public int getCount() {
      return users.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      if (convertView == null) {
        int layoutId = R.layout.list_item_contact;

        LayoutInflater inflater = getActivity().getLayoutInflater();

        convertView = inflater.inflate(layoutId, parent, false);

        // A row that is neither clickable nor focusable lets the ListView take the tap and fire
        // its OnItemClickListener.
        convertView.setClickable(false);
        convertView.setFocusable(false);
        convertView.setFocusableInTouchMode(false);
      }

      ImageView picture = convertView.findViewById(R.id.list_item_user_image);
      TextView name = convertView.findViewById(R.id.list_item_user_name);
      TextView phoneNumber = convertView.findViewById(R.id.list_item_phone_number);
      KtExtensionsKt.show(phoneNumber);

      User user = getItem(position);

      // Crossfade for the avatar load below; if the load fails, Glide shows ic_append_avatar
      // instead.
      DrawableTransitionOptions options = DrawableTransitionOptions.withCrossFade();

      ((RequestBuilder) Glide.with(context)
          .load(user.getThumbnailUrl())
          .error(R.drawable.ic_append_avatar))
          .apply(new RequestOptions())
          .transition(options)
          .into(picture);

      name.setText(user.fullName());

      // A number without a country code is read as a US number; for example, "4155550123" formats
      // as "+1 415-555-0123".
      String defaultCode = "US";

      PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
      // Any parse or format failure falls back to the raw stored text and logs only the row
      // position.
      try {
        Phonenumber.PhoneNumber number = phoneUtil.parse(user.getPhoneNumber(), defaultCode);

        String niceNumber =
            phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        phoneNumber.setText(niceNumber);
      } catch (Exception e) {
        getLogger().warn("Failed to parse phone number for a contact at pos={}", position);
        phoneNumber.setText(user.getPhoneNumber());
      }

      return convertView;
    }
  }

  public final void openAppSettings(MaterialDialog dialog, DialogAction action) {
    startActivity(AugustUtils.createAppSettingsIntent());
  }

  /**
   * Passed to DownloadController as a callback in onContactsPermissionResult; its positive button
   * opens the app settings screen.
   */
  public void showPermissionDeniedDialog() {
    new MaterialDialog.Builder(requireContext())
        .title(getString(R.string.settings_add_device_permission_denied_title))
        .content(getString(R.string.settings_add_device_permission_denied))
        .positiveText(R.string.goto_settings)
        .negativeText(R.string.cancel)
        .onPositive(this::openAppSettings)
        .show();
  }


  /**
   * Reads the display name from the first row at the URI, or returns null when the query yields no
   * rows.
   */
  public final String getContactName(Uri uri) {
    Cursor cursor = getActivity().getContentResolver().query(uri,
        null, null, null, null);

    String contactName = null;
    if (cursor.moveToFirst()) {
      int columnIndex =
          cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

      // If the cursor has no DISPLAY_NAME column, getColumnIndex returns -1 and column 0 is read
      // instead.
      columnIndex = columnIndex >= 0 ? columnIndex : 0;

      contactName = cursor.getString(columnIndex);
    }

    cursor.close();

    LOG.debug("Contact Name: ");

    return contactName;
  }

  /**
   * Finds the mobile-type phone row whose _ID equals the URI's last path segment, with both values
   * passed as selection arguments. If no row matches, it returns "" and, when a coordinator layout
   * exists, shows an invalid-number snackbar.
   */
  public final String getContactPhoneNumber(Uri uri) {
    LOG.trace("Got a contact result: ");
    // String.valueOf turns a null segment into the text "null" instead of passing null as a
    // selection argument.
    String contactLastSegment = String.valueOf(uri.getLastPathSegment());
    String mobileNumberPhoneType = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
    String[] selectionArgs = {contactLastSegment, mobileNumberPhoneType};

    Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    Cursor cursor = getActivity().getContentResolver().query(contentUri, null,
        ContactsContract.CommonDataKinds.Phone._ID + " = ? and "
            + ContactsContract.CommonDataKinds.Phone.TYPE + " = ?", selectionArgs, null
    );
    int phoneIndex =
        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
    // Let us retrieve the phone number string from cursor
    String numberString = "";
    if (cursor.moveToFirst()) {
      numberString = cursor.getString(phoneIndex);
      LOG.debug("Got phone: ");
    } else {
      LOG.warn("No results");
    }
    // close the cursor
    cursor.close();
    if (numberString.length() == 0) {
      if (coordinatorLayout != null) {
        Snackbar.make(coordinatorLayout)
            .setTextRes(R.string.phone_number_invalid)
            .setDuration(0)
            .show();
      }
    }
    return numberString;
  }

  /**
   * A new subscriber first gets the latest selected user, if there is one.
   */
  public Flowable<User> observeSelectedUser() {
    return userSubject.hide();
  }
}
