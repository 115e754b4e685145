/*
 * Shows the current user's entry code and schedule for each owned lock that supports entry codes
 * or has a keypad, and saves the codes that changed. An activity-scoped ManageEntryCodeViewModel
 * supplies the house, the user, the credential map and lock/rule pairs. A LockPolicyViewModel
 * result decides which locks are listed and whether each row is enabled, and these pairs are
 * stored in lockEntries, which the adapter reads. On save, each credential that differs from the
 * lock's stored code is marked unverified and queued on an EntryCodeSequenceDriverV2 builder;
 * after that runs, the dialog is dismissed, an SMS intent may be built for the locks whose switch
 * is on, and the activity finishes. A sync error with code 4 fetches new slots for the changed
 * codes and then runs the save again.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.Result;
import unnamed.AugustUtils;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import unnamed.ComposeBinder;
import unnamed.EntryCodeSequenceDriverV2;
import unnamed.ValueWrapper;
import unnamed.LifecycleBinder;
import unnamed.qxe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ManagedLockConnection;
import unnamed.TransportMode;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class PinListFragment extends BaseFragment {
    public static final Logger4 LOG = LoggerProvider.k(PinListFragment.class);
    /**
     * Given in milliseconds and added to startTime by isWithinDebounceWindow.
     */
    public static final Long DEBOUNCE_INTERVAL = 1000L;

    public Unbinder unbinder;
    @BindView(2131428253)
    RecyclerView recyclerView;
    @BindView(R.id.my_pin_user_name_textview)
    TextView userNameTextView;

    public House house;
    public User user;
    /**
     * Each pair holds a lock and whether entry-code management is enabled for it in the policy
     * result; after sorting, the enabled locks come first.
     */
    public List<Pair<Lock, Boolean>> lockEntries;
    public PinListAdapter adapter;
    /**
     * Holds the per-lock credential being edited; on save it is compared with
     * lock.getEntryCode(user). It is replaced as a whole when the view model emits, and changed in
     * place by schedule updates and retries.
     */
    public Map<Lock, Credential> credentials;
    public ManageEntryCodeViewModel viewModel;
    /**
     * Holds the locks whose send-text switch is on, and sendPinSms reads it to choose which codes
     * go into the SMS. It is created only when house is non-null.
     */
    public Set<Lock> selectedLocks;
    /**
     * Captured when the fragment object is constructed, not each time its view is created.
     */
    public final Long startTime = System.currentTimeMillis();

    /**
     * Shared by every update queued in onSaveClick through TransportMode.Fallback.
     */
    public final ManagedLockConnection disposables = new ManagedLockConnection();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is taken from the activity, so its state is shared with the other screens
        // reached from here, such as the schedule screen that uses the lock/rule pair. house is
        // read once here, so a later change to it is not picked up.
        viewModel = new ViewModelProvider(requireActivity()).get(ManageEntryCodeViewModel.class);
        house = viewModel.getHouseLiveData().getValue();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pin_list, container, false);

        unbinder = ButterKnife.bind(this, view);

        // user stays null until the first emission arrives, and onSaveClick, onScheduleClick and
        // buildSmsIntent all use it.
        viewModel.getUserLiveData().observe(getViewLifecycleOwner(), this::bindUserName);

        lockEntries = new ArrayList<>();
        if (house != null) {
            List<Lock> locks = house.ownedLocks();
            List<String> ownedLockIds = new ArrayList<>();
            Map<String, Lock> lockMap = new HashMap<>();
            for (Lock lock : locks) {
                // Only these locks are sent to the policy lookup and kept in lockMap, so a policy
                // result for any other lock id is dropped in addLockEntry.
                if (lock.supportsEntryCodes() || lock.hasKeypad()) {
                    ownedLockIds.add(lock.getID());
                    lockMap.put(lock.getID(), lock);
                }
            }
            LockPolicyViewModel lockPolicyViewModel = new ViewModelProvider(requireActivity(),
                    new LockPolicyViewModelFactory(null)).get(LockPolicyViewModel.class);
            // The cast succeeds because ownedLockIds was created as an ArrayList.
            lockPolicyViewModel.fetchEntryCodeManagementEnabledLock((ArrayList<String>) ownedLockIds);
            lockPolicyViewModel.observeEntryCodeManagement()
                    .observe(getViewLifecycleOwner(), result -> onLocksLoaded(lockMap, result));
            // lockEntries is still empty here, so the initial capacity is zero.
            selectedLocks = new HashSet<>(lockEntries.size());
        } else {
            LOG.f("house is null");
        }

        // credentials is a field, so a map loaded before the view was recreated is kept; otherwise
        // it falls back to an empty map, so the adapter and the save loop never see null.
        if (credentials == null) {
            credentials = Collections.emptyMap();
        }

        adapter = new PinListAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        // The save operations receive this connection through TransportMode.Fallback; it is closed at
        // fragment destruction, after the view is gone.
        disposables.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.unbindQuietly(unbinder);
    }

    @OnClick(R.id.entry_code_btn_save)
    public void onSaveClick(View view) {
        // A click that comes too soon after creation is dropped without any feedback.
        if (isWithinDebounceWindow()) return;
        List<Entry<Lock, Credential>> changedCredentials = new ArrayList<>();
        EntryCodeSequenceDriverV2.Builder getLatestEntryCodeListBuilder = new EntryCodeSequenceDriverV2.Builder();
        // A lock is skipped when its local user code and the fetched code are equal
        // and, if a local code exists, their states do too; every other lock is saved again.
        for (Entry<Lock, Credential> credentialEntry : credentials.entrySet()) {
            Credential userCode = credentialEntry.getKey().getEntryCode(user);
            Credential remoteCode = credentialEntry.getValue();
            if (Objects.equals(userCode, remoteCode)
                    && (userCode == null || Objects.equals(userCode.getState(), remoteCode.getState()))) {
                continue;
            }
            // This changes the credential object inside the credentials map itself, so it stays
            // marked unverified even when the save fails.
            remoteCode.setUnverified(true);
            changedCredentials.add(credentialEntry);
            // Each update carries the credential, its lock, the current user and a Fallback
            // transport built on the fragment's shared connection.
            getLatestEntryCodeListBuilder.addUpdate(remoteCode, credentialEntry.getKey(), new EntryCodeUser(user),
                    new TransportMode.Fallback(disposables));
        }

        // The progress is indeterminate, so the value 100 sets no visible end point.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.pin_saving)
                .content(R.string.edit_pin_saving_copy)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .build();

        // The changed list is used here only to show the dialog when the chain is subscribed, and
        // its items are discarded. The driver still runs when the list is empty, and an empty list
        // later yields no SMS.
        Observable.fromIterable(changedCredentials)
                .doOnSubscribe(discoverPwd -> showDialog(dialog, discoverPwd))
                .ignoreElements()
                .andThen(Completable.defer(() -> getLatestEntryCodeListBuilder.executeRx(true)
                        .flatMap(latestDataResult -> {
                            // The driver's Result is mapped onto the Rx channel: a Failure becomes
                            // an error that reaches onSaveError, a Success completes, and any
                            // other subtype fails with IllegalArgumentException.
                            if (latestDataResult instanceof Result.Failure) {
                                return Single.error(((Result.Failure) latestDataResult).getError());
                            } else if (latestDataResult instanceof Result.Success) {
                                return Single.just(((Result.Success<?>) latestDataResult).getValue());
                            } else {
                                return Single.error(new IllegalArgumentException("wrong pin code execute result"));
                            }
                        })
                        .ignoreElement()
                ))
                .observeOn(AndroidSchedulers.mainThread())

                .andThen(Completable.defer(() -> dismissAndSend(dialog, changedCredentials)))

                .as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))

                .subscribe(this::finishActivity, error -> onSaveError(dialog, view, error));
    }

    // Clicks within the first interval after the fragment was created are ignored.
    public final boolean isWithinDebounceWindow() {
        // For example, with startTime 10000, a click at 10800 gives 10800 <= 11000, so it is
        // ignored, while a click at 11001 goes ahead.
        Long endTime = System.currentTimeMillis();
        return endTime <= (startTime + DEBOUNCE_INTERVAL);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The old observers are removed before new ones are added, so repeated onStart calls do
        // not stack duplicate observers. They are tied to the fragment rather than to its view, so
        // they also get the current value again after each restart.
        viewModel.getCredentialsLiveData().removeObservers(this);
        viewModel.getLockRuleLiveData().removeObservers(this);
        viewModel.getCredentialsLiveData().observe(this, this::onCredentialsLoaded);
        viewModel.getLockRuleLiveData().observe(this, this::onScheduleChanged);
    }

    public final void bindUserName(User user) {
        this.user = user;
        // Requires a non-null user, because fullName is called on it directly.
        userNameTextView.setText(user.fullName());
    }

    public final void onCredentialsLoaded(ValueWrapper<Map<Lock, Credential>> result) {
        // An empty wrapper leaves the previous map and the rows unchanged.
        if(result.isEmpty()) return;
        this.credentials = result.getValue();
        adapter.notifyDataSetChanged();
    }

    public final void onScheduleChanged(Pair<Lock, Rule> pair) {
        // The new rule is applied in place to the matching credential. If the lock has no
        // credential, the rule is dropped, but the rows are still redrawn.
        Credential credential = credentials.get(pair.first);
        if (credential != null) credential.setSchedule(new EntryCodeSchedule(pair.second));
        adapter.notifyDataSetChanged();
    }

    public final void addLockEntry(Map<String, Lock> lockMap, String lockID, Boolean enabled) {
        if (lockMap.containsKey(lockID)) {
            // The enabled value from the policy result is stored as it is, with no unboxing at
            // this point.
            lockEntries.add(new Pair<>(lockMap.get(lockID), enabled));
        }
    }

    public final void onLocksLoaded(Map<String, Lock> lockMap, Result<Map<String, Boolean>> result) {
        // The list is cleared first, so each result replaces the earlier rows instead of adding to
        // them.
        lockEntries.clear();
        if (result instanceof Result.Success) {
            ((Result.Success<Map<String, Boolean>>) result).getValue().forEach(
                    (lockID, enable) -> addLockEntry(lockMap, lockID, enable)
            );
            // The key is !enabled and false sorts before true, so enabled locks come first;
            // List.sort is stable, so within each group the result map's iteration order is kept.
            lockEntries.sort(Comparator.comparing(entry -> !entry.second));
            adapter.notifyDataSetChanged();
        }
    }

    public final void finishActivity() throws Exception {
        // Reached only after the save chain completes, including the optional SMS step.
        getActivity().supportFinishAfterTransition();
    }

    public final void showDialog(MaterialDialog dialog, Disposable pw) throws Exception {
        AugustUtils.runIfActive(getActivity(), dialog::show);
    }

    /**
     * The progress dialog is dismissed before the SMS step starts, on the main thread because of
     * the earlier observeOn.
     */
    public final CompletableSource dismissAndSend(MaterialDialog dialog, List<Entry<Lock, Credential>> changedCredentials) throws Exception {
        dialog.dismiss();
        return sendPinSms(changedCredentials);
    }

    public final void onErrorDismissed(MaterialDialog dialog, DialogAction dialogAction) {
        // Both the dialog and the action are ignored; dismissing the generic error always closes
        // the activity.
        getActivity().supportFinishAfterTransition();
    }

    public final void onSaveError(MaterialDialog dialog, View view, Throwable error) throws Exception {
        LOG.a("onError committing PIN change", error);
        dialog.dismiss();
        if (error instanceof EntryCodeSyncException) {
            EntryCodeSyncException exception = (EntryCodeSyncException) error;
            // Code 4 is treated as an expired slot, as the log line says. Each changed credential,
            // chosen by the same test as in onSaveClick, asks for a new unverified lock user on
            // its lock and takes the slot that comes back.
            if (exception.getErrorCode() == 4) {
                LOG.b("To avoid slot expired, get new slot and save entry code again");
                // Each credential is removed from this list when its new slot arrives, and the
                // save is run again only once the list is empty. If any request fails, the error
                // is only logged and the save is not retried.
                final List<Credential> pendingSlots = new ArrayList<>();
                for (Entry<Lock, Credential> credentialEntry : credentials.entrySet()) {
                    Credential userCode = credentialEntry.getKey().getEntryCode(user);
                    Credential remoteCode = credentialEntry.getValue();
                    if (Objects.equals(userCode, remoteCode)
                            && (userCode == null || Objects.equals(userCode.getState(), remoteCode.getState()))) {
                        continue;
                    }
                    pendingSlots.add(remoteCode);
                    AugustAPIClient.createUnverifiedLockUsers(UnverifiedEntryCodeUser.from(user),
                                    remoteCode.getLockID())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))
                            .subscribe(
                                    unverifiedUserInfos -> {
                                        remoteCode.setSlot(unverifiedUserInfos.getSlot());
                                        pendingSlots.remove(remoteCode);
                                        if (pendingSlots.isEmpty()) onSaveClick(view);
                                    },
                                    tryAgain -> LOG.a("Error", tryAgain)
                            );
                }
            } else {
                // Any other sync error code is shown through the exception's own dialog, and the
                // activity stays open.
                EntryCodeSyncException.showDialog(getActivity(), exception);
            }
        } else {
            // Any other error shows a generic message, and dismissing it finishes the activity.
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.somethings_gone_wrong)
                    .positiveText(R.string.dismiss)
                    .onPositive(this::onErrorDismissed)
                    .show();
        }
    }

    public class PinListAdapter extends RecyclerView.Adapter<PinCodeCell> {
        @Override
        public void onBindViewHolder(@NonNull PinCodeCell holder, int position) {
            // The row order follows lockEntries; the credential passed to bind is null when the
            // map has none for that lock.
            Pair<Lock, Boolean> entry = lockEntries.get(position);
            Lock lock = entry.first;
            holder.bind(lock, entry.second, credentials.get(lock));
        }

        @NonNull
        @Override
        public PinCodeCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.list_item_pin_code, parent, false);
            return new PinCodeCell(view);
        }

        @Override
        public int getItemCount() {
            return lockEntries.size();
        }
    }

    public class PinCodeCell extends RecyclerView.ViewHolder {
        @BindView(R.id.lock_rtv)
        RippleTitleValueView lockname;
        @BindView(R.id.your_entry_code_rtv)
        RippleTitleValueView entryCodeContainer;
        @BindView(R.id.schedule_rtv)
        RippleTitleValueView scheduleContainer;
        @BindView(R.id.pin_list_collapsible_text_button)
        Switch sendTextSwitch;
        @BindView(R.id.tls_switch_compose)
        ComposeView composeView;

        public PinCodeCell(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void bind(Lock lock, boolean enable, @Nullable Credential credential) {
            lockname.setValue(lock.getName());
            lockname.setColor(Color.parseColor("#717171"));
            // A disabled lock shows only its name and the compose content; the code, schedule and
            // switch rows are hidden and no listeners are set.
            if (!enable) {
                entryCodeContainer.setVisibility(View.GONE);
                scheduleContainer.setVisibility(View.GONE);
                sendTextSwitch.setVisibility(View.GONE);
                composeView.setVisibility(View.VISIBLE);
                ComposeBinder.INSTANCE.bindContent(composeView);
                return;
            }

            // Visibility is set in both branches because holders are recycled: a holder last bound
            // to a disabled lock would otherwise keep the compose view and hide the rows.
            entryCodeContainer.setVisibility(View.VISIBLE);
            scheduleContainer.setVisibility(View.VISIBLE);
            sendTextSwitch.setVisibility(View.VISIBLE);
            composeView.setVisibility(View.GONE);

            // A missing PIN or schedule shows the set-PIN prompt and the always-allowed rule
            // title; otherwise the schedule shows its type name in lower case.
            if (credential == null || credential.getPin() == null || credential.getSchedule() == null) {
                entryCodeContainer.setValue(R.string.set_your_pin);
                scheduleContainer.setValue(R.string.lock_rule_allow_everytime_title);
            } else {
                entryCodeContainer.setValue(credential.getPin());
                scheduleContainer.setValue(credential.getSchedule().getType().toString().toLowerCase());
            }

            entryCodeContainer.setOnClickListener(v -> {
                // Opens the manage-PIN screen for this lock with the entry-code-only flag set to
                // true.
                Bundle args = PinListFragmentDirections.actionPinListManagePin(lock.getID()).setEntryCodeOnlyInviteFlow(true).getArguments();
                Navigation.findNavController(v).navigate(R.id.manage_pin_code, args);
            });

            // The listeners are set again on every bind, so each one captures the lock and
            // credential of the row it is bound to now.
            scheduleContainer.setOnClickListener(v -> onScheduleClick(lock, credential, v));
            sendTextSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSendTextChanged(lock, buttonView, isChecked));
        }

        public final void onScheduleClick(Lock lock, Credential credential, View v) {
            // Nothing happens for a lock with this capability, and the method returns before any
            // log line.
            if (lock.getCapabilities().isFirstAugustLock()) return;

            if (credential == null) {
                LOG.r("lock {} no entry code for user {}",
                        lock.getID(), user.getUserID());
                return;
            }

            if (lock.isNoEntryCodeSchedule()) {
                LOG.s("The lock {} didn't support entry code schedule, invite user entry code can not edit schedule",
                        lock.getID());
                return;
            }
            // Stored in the activity-scoped view model before navigating, so the pair is in place
            // when the schedule screen opens; the rule uses the lock's own timezone. A credential
            // without a schedule is always allowed, as its row shows: a null rule, like ALWAYS.
            Rule userRule = credential.getSchedule() == null ? null : credential.getSchedule().toRule(lock.getLockTimezone());
            viewModel.setLockRulePair(
                    Pair.create(lock, userRule)
            );
            // The schedule screen is opened with the inviting-PIN-only flag set, after the pair
            // has been stored.
            Navigation.findNavController(v).navigate(
                    PinListFragmentDirections.actionPinListManageSchedule().setInvitingPinOnlyUserFlow(true)
            );
        }

        public final void onSendTextChanged(Lock lock, CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Locks are kept in a HashSet, so membership depends on Lock's equals and
                // hashCode.
                selectedLocks.add(lock);
            } else {
                selectedLocks.remove(lock);
            }
        }
    }

    public final Maybe buildSmsIntent(List<Entry<Lock, Credential>> changedCredentials) throws Exception {
        // With no changed credentials, nothing is launched and the Maybe completes empty.
        if (changedCredentials.isEmpty()) return Maybe.empty();
        // With no phone number, the plain "sms:" URI leaves the recipient open; otherwise the
        // number follows "smsto:".
        Uri smsUri = Uri.parse("sms:");
        if (user.getPhoneNumber() != null) {
            smsUri = Uri.parse("smsto:" + user.getPhoneNumber());
        }

        StringBuilder sb = new StringBuilder();
        for (Entry<Lock, Credential> lockCredentialEntry : changedCredentials) {
            // The body adds one formatted line per lock with its name and PIN, then the intro is
            // put in front and a final newline is added.
            sb.append(getString(R.string.pin_sms_body_entry_code,
                    lockCredentialEntry.getKey().getName(),
                    lockCredentialEntry.getValue().getPin()
            ));
        }
        // Only the first element of the returned stream is kept.
        return qxe.b(PinListFragment.this).e(new Intent(Intent.ACTION_VIEW, smsUri)
                .putExtra("sms_body", getString(R.string.pin_sms_body_intro) + sb.append('\n').toString())
                .putExtra("exit_on_sent", true)).firstElement();
    }

    public Completable sendPinSms(List<Entry<Lock, Credential>> changedCredentials) {
        // Only the locks whose switch is on are kept, and toList collects them into one list, so
        // every selected code goes into a single message.
        return Observable.fromIterable(changedCredentials)
                .filter(lockCredentialEntry -> selectedLocks.contains(lockCredentialEntry.getKey()))
                .toList()
                .flatMapMaybe(this::buildSmsIntent)
                .ignoreElement();
    }
}
