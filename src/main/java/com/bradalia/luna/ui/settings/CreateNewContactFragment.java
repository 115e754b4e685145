/*
 * Collects a new contact in two steps and emits it as a User to subscribers of getUserObservable.
 * First the phone entry is formatted against mCountryCode, which starts from a string resource and
 * is replaced whenever the country picker reports a selection. Only a successful format stores
 * mPhoneNumber and swaps the phone layout for the name layout. Finishing the last name with both
 * names filled then builds the User with that number, hides the keyboard and emits it. Views are
 * bound in onCreateView and unbound in onDestroyView.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.phone.CountryPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AugustUtils;
import unnamed.Country;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.Snackbar;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Fragment that collects a phone number and a name for a new contact and emits the created {@link User}.
 */
public class CreateNewContactFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(CreateNewContactFragment.class);

    /**
     * A PublishSubject delivers each user only to observers subscribed before onNext is called;
     * nothing is replayed to later subscribers.
     */
    private Subject<User> userSubject = PublishSubject.create();

    @BindView(R.id.country_code_text)
    TextView countryCodeText;
    @BindView(R.id.country_code_rel)
    RelativeLayout countryCodeButton;
    @BindView(R.id.phone_entry)
    EditText phoneEntry;
    @BindView(R.id.first_name)
    EditText firstNameField;
    @BindView(R.id.last_name)
    EditText lastNameField;

    @BindView(R.id.collect_phone_num)
    RelativeLayout collectPhoneNumberLayout;

    @BindView(R.id.user_name)
    RelativeLayout collectUserNameLayout;

    @BindView(R.id.cordinator_layout)
    CoordinatorLayout coordinatorLayout;

    /**
     * Read by formatPhoneNumber on every phone attempt; onCreateView overwrites this default from
     * a string resource and onCountrySelected overwrites it again.
     */
    private String mCountryCode = "US";
    /**
     * Stays null until a phone entry formats without error, and is reset to null at the start of
     * each attempt.
     */
    private String mPhoneNumber;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_new_contact, container, false);
        // Binding must happen before any bound field below is touched; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        mCountryCode = getString(R.string.country_code_us);
        countryCodeText.setText(AugustUtils.getPhoneCountryCode(mCountryCode));

        // Both the country-code and last-name handlers capture this reference and call get() on it
        // when they need the activity.
        final WeakReference<FragmentActivity> mActivity = new WeakReference<>(getActivity());

        phoneEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The custom label is registered under KeyEvent.KEYCODE_ENTER as its action id, which is
        // why every editor-action handler here also accepts that value as an actionId.
        phoneEntry.setImeActionLabel(getString(R.string.next_button), KeyEvent.KEYCODE_ENTER);
        phoneEntry.setOnEditorActionListener(this::onPhoneEditorAction);

        countryCodeButton.setOnClickListener(view1 -> onCountryCodeClicked(mActivity, view1));

        firstNameField.setOnEditorActionListener(this::onFirstNameEditorAction);

        lastNameField.setOnEditorActionListener((textView, actionId, keyEvent) -> onLastNameEditorAction(mActivity, textView, actionId, keyEvent));

        return view;
    }

    /**
     * Moves focus from first to last name on done, next or the enter id and returns true to
     * consume the action; any other action, or unbound views, returns false so default handling
     * runs.
     */
    private boolean onFirstNameEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (firstNameField != null && lastNameField != null) {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == KeyEvent.KEYCODE_ENTER) {
                lastNameField.requestFocus();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A new picker is built on every click: countries are loaded, sorted, given an adapter and
     * search filter, then shown. The selection arrives in onCountrySelected, which also dismisses
     * the picker.
     */
    private void onCountryCodeClicked(final WeakReference<FragmentActivity> mActivity, View view) {
        final CountryPicker countryPicker = CountryPicker.newInstance(getString(R.string.select_country));

        List<Country> countries = new ArrayList<>();
        // Copying into a new ArrayList lets the sort below reorder this list without touching the
        // collection loadCountries returned.
        countries.addAll(CountryPicker.loadCountries(mActivity.get()));

        // Orders by name with String.compareTo, so the order is lexicographic and case-sensitive.
        Collections.sort(countries, (country, t1) -> country.getName().compareTo(t1.getName()));

        final CountryPicker.CountryAdapter countryAdapter = new CountryPicker.CountryAdapter(mActivity.get(), countries);
        countryPicker.setAdapter(countryAdapter);

        final CountryPicker.SortedCountrySearchFilter filter = new CountryPicker.SortedCountrySearchFilter();
        filter.context = mActivity.get();
        countryPicker.setFilter(filter);

        countryPicker.setStyle(R.layout.branded_country_picker);
        countryPicker.setListener(country -> onCountrySelected(countryPicker, country));

        countryPicker.show(getActivity().getSupportFragmentManager(), "COUNTRY PICKER");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super releases the view references while the view is being torn down.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    /**
     * Handles done, next and the enter id for the phone field, and returns true for all three even
     * when formatting fails, so the action is consumed and the field keeps focus.
     */
    private boolean onPhoneEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == KeyEvent.KEYCODE_ENTER) {

            // Without this reset, a number from an earlier valid entry would survive a failed
            // attempt and unlock the name step.
            mPhoneNumber = null;

            try {
                mPhoneNumber = AugustUtils.formatPhoneNumber(phoneEntry.getText()
                        .toString(), mCountryCode);
            }
            catch (Exception e) {
                LOG.error("Invalid phone number", e);
                Snackbar.make(coordinatorLayout)
                        .setTextRes(R.string.invalid_phone_number)
                        .show();
            }
            // Stays on the phone step both when formatting throws and when it returns null.
            if (mPhoneNumber != null) {
                showUserNameFields();
            }
            return true;
        }
        return false;
    }

    private void showUserNameFields() {
        collectPhoneNumberLayout.setVisibility(View.GONE);
        collectUserNameLayout.setVisibility(View.VISIBLE);
        firstNameField.requestFocus();
    }

    /**
     * Emits only when both names are non-empty; TextUtils.isEmpty treats "" as empty but a single
     * space as filled. For example, first "Ann" with last "" shows the snackbar, and the action is
     * consumed either way.
     */
    private boolean onLastNameEditorAction(WeakReference<FragmentActivity> mActivity, TextView textView, int actionId, KeyEvent keyEvent) {
        if (firstNameField == null || lastNameField == null) {
            return false;
        }
        else {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == KeyEvent.KEYCODE_ENTER) {

                String firstName = firstNameField.getText().toString();
                String lastName = lastNameField.getText().toString();

                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    User user = new User(firstName, lastName);
                    user.setPhoneNumber(mPhoneNumber);

                    lastNameField.clearFocus();

                    // The system service comes from the activity held by the weak reference.
                    InputMethodManager imm = (InputMethodManager) mActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lastNameField.getWindowToken(), 0);
                    // PublishSubject delivers synchronously, so subscribers run on this thread
                    // before the method returns.
                    userSubject.onNext(user);
                }
                else {
                    Snackbar.make(coordinatorLayout)
                            .setTextRes(R.string.name_cannot_be_blank)
                            .show();
                }
                return true;
            }
        }
        return false;
    }

    public Observable<User> getUserObservable() {
        // hide() wraps the subject so callers cannot cast it back and push their own users.
        return userSubject.hide();
    }

    private void onCountrySelected(CountryPicker countryPicker, Country country) {
        LOG.info("User selected country");
        // Only later formatting attempts use the new code; a number already stored in mPhoneNumber
        // is not reformatted.
        mCountryCode = country.getCode();
        countryCodeText.setText(AugustUtils.getPhoneCountryCode(mCountryCode));
        countryPicker.dismiss();
    }

}
