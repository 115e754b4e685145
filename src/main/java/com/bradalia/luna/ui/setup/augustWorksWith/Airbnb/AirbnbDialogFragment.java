/*
 * A full-screen dialog that lets the user choose which locks and keypads get access to the listing
 * selected in the shared view model, then saves the choices with one request per device. Rows
 * bound by ChooseLockAdapter seed and update accessMap with one Access per device ID. Checking a
 * box records access at once, while unchecking asks for confirmation first. Save sends every
 * accessMap entry and, if all requests succeed, emits true through resultSubject and closes;
 * closing any other way completes the subject empty. onDestroyView clears the subject, so callers
 * must subscribe through getResultObservable before that happens.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.model.workswith.AirBnbListingViewModelFactory;
import com.bradalia.luna.model.workswith.AirbnbListingViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseDialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SupportArticle;
import io.reactivex.subjects.MaybeSubject;
import unnamed.AugustUtils;
import unnamed.Logger4;
import unnamed.LifecycleBinder;
import io.reactivex.Maybe;
import unnamed.UserPromptManager;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.LoggerProvider;
import unnamed.Snackbar;
import unnamed.BrandUrlBuilder;
import io.reactivex.Observable;
import com.google.gson.JsonObject;
import io.reactivex.SingleSource;

public class AirbnbDialogFragment extends BaseDialogFragment {
    public final static Logger4 LOG = LoggerProvider.getLogger(AirbnbDialogFragment.class);

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;

    @Inject
    public BrandUrlBuilder intentFactory;

    @Inject
    public UserPromptManager helper;

    @BindView(R.id.toolbar_airbnb_dialog)
    Toolbar toolbar;

    @BindView(R.id.header_textView)
    TextView headerTextView;

    @BindView(R.id.rv_airbnb_dialog_houses)
    RecyclerView houseRecyclerView;

    @BindView(R.id.btnSave)
    Button saveButton;

    @BindView(R.id.coordinator_layout_air_bnb_choose_lock)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.keypad_pandora_instruction_popup)
    TextView keypadInstructionPopup;

    public MaterialDialog progressDialog;

    /**
     * Read from the shared view model in onCreateView; the caller must have set it first, since a
     * null value fails on the lines that follow.
     */
    public AirBnbListing listing;

    /**
     * Keyed by device ID and filled as rows are bound. Lock rows and keypad rows both key on
     * item.getLock().getID(), so when they return the same ID they share one Access whose app and
     * keypad flags are set separately.
     */
    public Map<String, AirBnbListing.Access> accessMap = new HashMap<>();


    // Passes the save result back to the caller.
    public MaybeSubject<Boolean> resultSubject = MaybeSubject.create();

    public Maybe<Boolean> getResultObservable() {
        // hide() exposes only the Maybe side, so callers cannot push values into the subject.
        return resultSubject.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before intentFactory or helper is used by any click handler.
        AppComponent.get().inject(this);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View root = inflater.inflate(R.layout.dialog_airbnb, container, false);
        unbinder = ButterKnife.bind(this, root);

        toolbar.setTitle(R.string.airbnb_assign_lock);

        toolbar.setNavigationIcon(R.drawable.vector_close_dialog);
        toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);

        AirbnbListingViewModel viewModel = new ViewModelProvider(requireActivity(), new AirBnbListingViewModelFactory()).get(AirbnbListingViewModel.class);

        // Reads the current value of the view model's LiveData once; a selection changed later
        // does not update this dialog.
        listing = viewModel.getSelectedListing().getValue();

        houseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ChooseLockAdapter adapter = new ChooseLockAdapter(listing.getEligibleDevicesForListing());
        houseRecyclerView.setAdapter(adapter);

        // The keypad instruction popup is shown only when the listing needs a keypad; otherwise
        // its visibility is left as the layout defines it.
        if (listing.isKeypadRequired()) {
            keypadInstructionPopup.setVisibility(View.VISIBLE);
        }

        headerTextView.setText(getResources().getString(R.string.choose_lock_to_airbnb_subtitle, listing.getName()));

        // Not cancelable, so the user cannot close it while a save is running; doFinally in
        // onClick dismisses it.
        progressDialog =
            new MaterialDialog.Builder(getContext())
                .progress(true, 100)
                .content(R.string.airbnb_locks_pairing_message)
                .cancelable(false)
                .build();

        return root;
    }

    private void onToolbarNavigationClick(View view) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        AugustUtils.unbindQuietly(unbinder);
        // With the subject cleared, the null check in onDismiss skips completing it once the view
        // has been destroyed.
        resultSubject = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (resultSubject != null) {
            // If onSaveSuccess has already emitted true, this completion has no effect, because a
            // MaybeSubject accepts only its first terminal event.
            resultSubject.onComplete();
        }
    }

    @OnClick(R.id.keypad_pandora_instruction_popup)
    public void onKeypadInstructionPopupClick() {
        // When showAirbnbConnectPrompt returns true, the keypad explanation dialog below is not
        // shown.
        if (helper.showAirbnbConnectPrompt(getActivity())) {
            return;
        }

        new MaterialDialog.Builder(getContext())
            .title(R.string.attaching_keypad_headline)
            .content(R.string.attaching_keypad_copy)
            .positiveText(R.string.keypad_requirement_btn_text)
            .negativeText(R.string.cancel)
            .neutralText(R.string.learn_more)
            .onPositive(this::openKeypadRequirements)
            .onNeutral(this::openFaq)
            .show();
    }

    /**
     * appChecks and keypadChecks keep each checkbox's latest state by device ID, so a recycled row
     * shows the user's choice instead of the item's original access.
     */
    public class ChooseLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<AirBnbListing.AirbnbDeviceItem> devices;

        private final Map<String, Boolean> appChecks = new HashMap<>();

        private final Map<String, Boolean> keypadChecks = new HashMap<>();

        public ChooseLockAdapter(List<AirBnbListing.AirbnbDeviceItem> devices) {
            this.devices = devices;
        }

        /**
         * The first update for an ID creates Access(id, access, false), and later updates change
         * only the app flag. For example, updateAppAccess(id, true) followed by
         * updateKeypadAccess(id, true) leaves one entry with both flags true.
         */
        public void updateAppAccess(String houseId, boolean access) {
            appChecks.put(houseId, access);
            if (accessMap.containsKey(houseId)) {
                AirBnbListing.Access access_ = accessMap.get(houseId);
                access_.setAppAccess(access);
                accessMap.put(houseId, access_);
            } else {
                AirBnbListing.Access access_ = new AirBnbListing.Access(houseId, access, false);
                accessMap.put(houseId, access_);
            }
        }

        /**
         * Mirrors updateAppAccess: a new entry starts with app access false, and later updates
         * change only the keypad flag.
         */
        public void updateKeypadAccess(String houseId, boolean keypadAccess) {
            keypadChecks.put(houseId, keypadAccess);
            if (accessMap.containsKey(houseId)) {
                AirBnbListing.Access access_ = accessMap.get(houseId);
                access_.setKeypadAccess(keypadAccess);
                accessMap.put(houseId, access_);
            } else {
                AirBnbListing.Access access_ = new AirBnbListing.Access(houseId, false, keypadAccess);
                accessMap.put(houseId, access_);
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public int getItemViewType(int position) {
            AirBnbListing.AirbnbDeviceItem item = devices.get(position);
            int layout;
            switch (item.getType()) {
                case HEADER:
                    layout = R.layout.cell_choose_lock_header;
                    break;
                case KEYPAD:
                    layout = R.layout.cell_choose_airbnb_keypad;
                    break;
                default:
                    layout = R.layout.cell_choose_lock;
                    break;
            }
            return layout;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The casts match because onCreateViewHolder created each holder from the same
            // layout-ID view type.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case R.layout.cell_choose_lock_header:
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.bind(devices.get(position));
                    break;
                case R.layout.cell_choose_airbnb_keypad:
                    ChooseKeypadViewHolder keypadViewHolder = (ChooseKeypadViewHolder) holder;
                    keypadViewHolder.bind(devices.get(position));
                    break;
                default:
                    ChooseLockViewHolder lockViewHolder = (ChooseLockViewHolder) holder;
                    lockViewHolder.bind(devices.get(position));
                    break;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(viewType, parent, false);
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case R.layout.cell_choose_lock_header:
                    viewHolder = new HeaderViewHolder(view);
                    break;
                case R.layout.cell_choose_airbnb_keypad:
                    viewHolder = new ChooseKeypadViewHolder(view);
                    break;
                default:
                    viewHolder = new ChooseLockViewHolder(view);
                    break;
            }

            return viewHolder;
        }

        public class ChooseLockViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.cb_lock)
            CheckBox checkBox;

            @BindView(R.id.tv_lock_name)
            TextView lockName;

            public ChooseLockViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(AirBnbListing.AirbnbDeviceItem item) {
                lockName.setText(item.getTitle());

                // The listener is cleared before setChecked, so restoring state on a recycled row
                // does not trigger onAppCheckedChanged or its revoke dialog.
                checkBox.setOnCheckedChangeListener(null);

                final String lockId = item.getLock().getID();
                // A stored choice overrides the item's own access. For example, if an item with
                // access true was unchecked and the revoke confirmed, appChecks holds false and
                // the row rebinds unchecked.
                final boolean appAccess = appChecks.containsKey(lockId) ? appChecks.get(lockId) : item.getAccess();
                checkBox.setChecked(appAccess);

                // Binding records the device's current access, starting from the item's. A device
                // gets a map entry, and is sent on save, only once its row has been bound at least once.
                ChooseLockAdapter.this.updateAppAccess(lockId, appAccess);

                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAppCheckedChanged(lockId, buttonView, isChecked));
            }

            /**
             * Unchecking records nothing until confirmed. "Yes" records false. "No" re-checks the
             * box, which fires this listener with true and records true. The dialog cannot be
             * cancelled, so one of the two buttons must be chosen.
             */
            private void onAppCheckedChanged(String lockId, CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    new MaterialDialog.Builder(getContext())
                        .title(R.string.revoke_device_name_access)
                        .content(R.string.revoke_access_confirmation_message)
                        .positiveText(R.string.yes)
                        .positiveColorRes(R.color.red)
                        .negativeText(R.string.no)
                        .onPositive((dialog, which) -> revokeAppAccess(lockId, dialog, which))
                        .onNegative((dialog, which) -> buttonView.setChecked(true))
                        .cancelable(false)
                        .show();
                } else {
                    ChooseLockAdapter.this.updateAppAccess(lockId, true);
                }
            }

            private void revokeAppAccess(String lockId, MaterialDialog dialog, DialogAction which) {
                ChooseLockAdapter.this.updateAppAccess(lockId, false);
            }
        }

        public class ChooseKeypadViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.cb_keypad)
            CheckBox checkBox;

            @BindView(R.id.tv_keypad_name)
            TextView keypadName;

            @BindView(R.id.keypad_image)
            ImageView keypadImage;

            public ChooseKeypadViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(AirBnbListing.AirbnbDeviceItem item) {
                String id = item.getLock().getID();
                keypadName.setText(item.getTitle());
                checkBox.setOnCheckedChangeListener(null);
                // Follows the same rule as lock rows: a stored keypad choice overrides the item's
                // own access.
                final boolean keypadAccess = keypadChecks.containsKey(id) ? keypadChecks.get(id) : item.getAccess();
                checkBox.setChecked(keypadAccess);
                // Pandora keypads get their own image, and all other keypads use the generic
                // keypad drawable.
                if (item.isPandoraKeypad()) {
                    keypadImage.setImageResource(R.drawable.image_pandora_keypad_placeholder);
                } else {
                    keypadImage.setImageResource(R.drawable.device_keypad);
                }

                // Binding records the keypad's current state, so keypad rows, like lock rows, join
                // the save only after they have been bound.
                ChooseLockAdapter.this.updateKeypadAccess(id, keypadAccess);

                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onKeypadCheckedChanged(id, buttonView, isChecked));
            }

            /**
             * Mirrors onAppCheckedChanged for the keypad flag: unchecking needs confirmation, and
             * "No" re-checks the box, which records true again.
             */
            public final void onKeypadCheckedChanged(String id, CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    new MaterialDialog.Builder(getContext())
                        .title(R.string.revoke_device_name_access)
                        .content(R.string.revoke_access_confirmation_message)
                        .positiveText(R.string.yes)
                        .positiveColorRes(R.color.red)
                        .negativeText(R.string.no)
                        .onPositive((dialog, which) -> revokeKeypadAccess(id, dialog, which))
                        .onNegative((dialog, which) -> buttonView.setChecked(true))
                        .cancelable(false)
                        .show();
                } else {
                    ChooseLockAdapter.this.updateKeypadAccess(id, true);
                }
            }

            public final void revokeKeypadAccess(String id, MaterialDialog dialog, DialogAction which) {
                ChooseLockAdapter.this.updateKeypadAccess(id, false);
            }


            /**
             * ButterKnife.bind in this holder's constructor wires this handler to the view with
             * this ID inside the row.
             */
            @OnClick(R.id.lock_pandora_instruction_popup)
            public void onClickKeypadRequirements() {
                new MaterialDialog.Builder(getContext())
                    .title(R.string.attaching_lock_headline)
                    .content(R.string.attaching_lock_copy)
                    .positiveText(R.string.keypad_dialog_okay)
                    .negativeText(R.string.learn_more)
                    .onNegative(this::openKeypadFaq)
                    .show();
            }

            public final void openKeypadFaq(MaterialDialog dialog, DialogAction which) {
                startActivity(intentFactory.createViewIntent(SupportArticle.AIRBNB_FAQ));
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView titleTextView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                // Looked up with findViewById rather than ButterKnife, so this holder has no bound
                // fields to release.
                titleTextView = itemView.findViewById(R.id.tv_title);
            }

            public void bind(AirBnbListing.AirbnbDeviceItem item) {
                titleTextView.setText(item.getTitle());
            }
        }
    }

    @OnClick(R.id.btnSave)
    public void onClick() {
        // The check avoids calling show on a dialog that is already on screen.
        if (!progressDialog.isShowing())
            progressDialog.show();

        LOG.debug("AccessList hashmap size :{}", accessMap.size());

        // flatMapSingle starts one request per entry without waiting for the previous one, and
        // toList waits for all of them. For example, 3 entries send 3 requests and succeed with a
        // list of 3 responses. The first failure errors the whole chain. An empty map produces an
        // empty list, which still counts as success.
        Observable.fromIterable(accessMap.entrySet())
            .flatMapSingle(this::sendAccess)
            .toList()
            .observeOn(MainScheduler.mainThread())
            .doFinally(this::dismissProgress)
            .as(LifecycleBinder.bind(this))
            .subscribe(this::onSaveSuccess, this::onSaveError);
    }

    public final SingleSource<JsonObject> sendAccess(Map.Entry<String, AirBnbListing.Access> entry) throws Exception {
        // Sends the listing's ID, the device ID from the map key, and that device's Access as
        // JSON.
        return AugustAPIClient.sendStringRequest(listing.getId_str(), entry.getKey(), entry.getValue().toJson());
    }

    public final void dismissProgress() throws Exception {
        progressDialog.dismiss();
    }

    public final void onSaveError(Throwable throwable) throws Exception {
        // The dialog stays open after an error, so the user's choices are kept and Save can be
        // pressed again.
        LOG.warn("Error pairing Airbnb Lock");

        Snackbar.make(coordinatorLayout).setTextRes(R.string.locks_not_assigned_error).setDuration(0).show();
    }

    public final void onSaveSuccess(List access) throws Exception {
        // Emits true before dismissing, so the onComplete from onDismiss that follows is ignored
        // and the caller receives the success.
        resultSubject.onSuccess(true);
        dismiss();
    }

    public final void openKeypadRequirements(MaterialDialog dialog, DialogAction which) {
        startActivity(intentFactory.createViewIntent(SupportArticle.AIRBNB_KEYPAD_REQUIREMENTS));
    }

    public final void openFaq(MaterialDialog dialog, DialogAction which) {
        startActivity(intentFactory.createViewIntent(SupportArticle.AIRBNB_FAQ));
    }
}
