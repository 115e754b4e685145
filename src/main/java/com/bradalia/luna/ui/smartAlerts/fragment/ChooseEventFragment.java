/*
 * Screen where the user picks the event a new smart alert should fire on, for the lock named in
 * the fragment arguments. onCreateView loads the lock, switches event labels for SAHARA devices
 * and hides rows the lock cannot support. It also fills the user list on a single background
 * thread. Tapping an event row highlights it and builds pendingAlert with a fixed event string,
 * and Done emits that alert through alertSubject, read by callers via alertStream. The
 * user-operation row instead opens a user dialog, where picking a user emits a "user" alert at
 * once and cancelling clears the highlight. selectedView keeps at most one row highlighted.
 */
package com.bradalia.luna.ui.smartAlerts.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.HostHardwareLockInfo;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.widgets.CustomImageTextView;
import com.bradalia.luna.ui.widgets.UserRecyclerAdapter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTimeZone;

import io.reactivex.subjects.SingleSubject;
import unnamed.LockRepository;
import unnamed.AugustUtils;
import org.slf4j.Logger;
import unnamed.LifecycleBinder;
import io.reactivex.Scheduler;
import unnamed.AppComponent;
import unnamed.UserSelectionListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.slf4j.LoggerFactory;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import unnamed.DeviceType;

public class ChooseEventFragment extends BaseFragment implements UserSelectionListener{

    public static final Logger LOG = LoggerFactory.getLogger(ChooseEventFragment.class);

    /**
     * Rows hidden together when the lock has no bridge; the user-operation row is not in this
     * list.
     */
    @BindViews({
            R.id.bridgeMuteJobMuteBtn, R.id.bridgeMuteIntoSpecificLock, R.id.bridgeMuteTimer,
            R.id.bridgeMuteJobFinishBtn, R.id.linkedLockEvent,
    }) List<View> bridgeEvents;

    // Event Views
    @BindView(R.id.bridgeMuteJobMuteBtn) CustomImageTextView manualLockEvent;
    @BindView(R.id.bridgeMuteWhatToMute) CustomImageTextView userLockEvent;
    @BindView(R.id.bridgeMuteIntoSpecificLock) CustomImageTextView doorAjarEvent;
    @BindView(R.id.bridgeMuteTimer) CustomImageTextView autoLockEvent;
    @BindView(R.id.chooseEventDoneButton) Button doneButton;
    @BindView(R.id.bridgeMuteJobFinishBtn) CustomImageTextView oneTouchEvent;
    @BindView(R.id.linkedLockEvent) CustomImageTextView linkedLockEvent;
    @BindView(R.id.header_back) ImageView actionBarLeftButton;
    @BindView(R.id.header_title) TextView headerTitle;

    /**
     * Applied as row backgrounds by setEventSelected.
     */
    @BindColor(R.color.wallet_holo_blue_light) int selectedColor;
    @BindColor(R.color.actionbar_background) int unselectedColor;

    public Unbinder unbinder;

    /**
     * Nulled in onDestroy, so onDoneClick is only valid while the fragment exists.
     */
    public SingleSubject<SmartAlert> alertSubject = SingleSubject.create();
    /**
     * The highlighted row, or null; setEventSelected(false) clears it.
     */
    public View selectedView = null;
    /**
     * Built when a row or user is picked and emitted unchanged by onDoneClick.
     */
    public SmartAlert pendingAlert;
    public Lock lock;
    public String deviceId;
    /**
     * The lock's own time zone, or the device default when the lock has none.
     */
    public DateTimeZone lockTimeZone;
    public MaterialDialog dialog;
    public UserRecyclerAdapter userAdapter;
    /**
     * A single thread, so user list population runs serially; shut down in onDestroy.
     */
    public ExecutorService executor;
    public Scheduler scheduler;
    public LockRepository lockService;
    public String selectedUserId;

    /**
     * The argument key must match the one read in onCreateView.
     */
    public static ChooseEventFragment newInstance(String deviceId) {

        ChooseEventFragment fragment = new ChooseEventFragment();
        Bundle args = new Bundle(1);
        args.putString("com.bradalia.lock_extras_key", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picking a user builds a "user" alert with that user id, closes the dialog and emits right
     * away, so the disabled Done button is not needed.
     */
    @Override public void onUserSelected(String userId) {
        selectedUserId = userId;
        pendingAlert = SmartAlert.create(null, "user", userId, deviceId, AugDeviceType.LOCK, lockTimeZone);
        dialog.dismiss();
        onDoneClick();
    }

    /**
     * Row taps are ignored; only onUserSelected acts on the dialog.
     */
    @Override public void onRowSelected(UserRecyclerAdapter.UserRow row) {

    }

    @OnClick(R.id.header_back)
    public void backPressed() {

        getActivity().onBackPressed();
    }

    /**
     * hide() gives callers a read-only Single, so only this fragment can emit into the subject.
     */
    public Single<SmartAlert> alertStream() {

        return alertSubject.hide();
    }

    public final void clearSelectedEvent() {
        setEventSelected(false);
    }

    /**
     * Example: tapping the row with id bridgeMuteTimer yields "autorelock"; the default branch
     * falls back to "manuallock".
     */
    @OnClick({R.id.bridgeMuteJobMuteBtn, R.id.bridgeMuteIntoSpecificLock, R.id.bridgeMuteTimer,
            R.id.bridgeMuteJobFinishBtn, R.id.linkedLockEvent})
    public void chooseEventClick(View v) {

        // Clear the previous selection, then set the new one and color it.
        if (selectedView != null) {
            setEventSelected(false);
        }

        selectedView = v;

        setEventSelected(true);
        
        String eventType;

        switch (selectedView.getId()) {
            case R.id.bridgeMuteIntoSpecificLock:
                eventType = "door_open";
                break;
            case R.id.bridgeMuteJobMuteBtn:
                eventType = "manuallock";
                break;
            case R.id.bridgeMuteJobFinishBtn:
                eventType = "onetouchlock";
                break;
            case R.id.bridgeMuteTimer:
                eventType = "autorelock";
                break;
            case R.id.linkedLockEvent:
                eventType = "linkedoperate";
                break;
            default:
                eventType = "manuallock";
                break;
        }
        // This overload takes no user id; the Done button stays disabled until an event row has
        // built an alert here.
        pendingAlert = SmartAlert.create(null, eventType, deviceId, AugDeviceType.LOCK, lockTimeZone);
        doneButton.setEnabled(true);
    }


    public final void populateUserAdapter() throws Exception {
        // Builds user rows from this one lock only, with an empty second list and an empty string;
        // it runs on the background scheduler.
        UserRecyclerAdapter.ListBuilder.buildItems(getResources(), userAdapter, Collections.singletonList(lock), Collections.emptyList(), "");
    }

    /**
     * Both ways of leaving the dialog without a user clear the highlight, since Done stays
     * disabled for this row.
     */
    public final void onUserDialogNegative(MaterialDialog dialog, DialogAction which) {

        clearSelectedEvent();
    }

    public final void onUserDialogCancel(DialogInterface dialog) {

        clearSelectedEvent();
    }

    /**
     * Deselecting also forgets selectedView, which is why callers clear the old row first and only
     * then assign and select the new one.
     */
    public void setEventSelected(boolean isSelected) {

        if (selectedView != null) {
            selectedView.setBackgroundColor(isSelected ? selectedColor : unselectedColor);
            selectedView.setSelected(isSelected);

            if (!isSelected) {
                selectedView = null;
            }
        }
    }

    public void showUserDialog() {

        // Kept in a field so onUserSelected can dismiss it.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.selectUser)
                .adapter(userAdapter, null)
                .negativeText(R.string.cancel)
                .onNegative(this::onUserDialogNegative)
                .cancelListener(this::onUserDialogCancel)
                .show();
    }

    @OnClick(R.id.bridgeMuteWhatToMute)
    public void userOperationClick(View v) {
        if (selectedView != null) {
            setEventSelected(false);
        }

        selectedView = v;
        setEventSelected(true);

        // The user row completes through the dialog, not through Done.
        doneButton.setEnabled(false);

        showUserDialog();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here because lockService is read in onCreateView.
        AppComponent.get().inject(this);
        executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "usr-cef-update"));
        scheduler = Schedulers.from(executor);


    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_user_choose_event, container, false);
        unbinder = ButterKnife.bind(this, view);
        actionBarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.close_icon));
        int DPinPX = AugustUtils.dpToPx(25, getResources().getDisplayMetrics());
        actionBarLeftButton.getLayoutParams().width = DPinPX;
        actionBarLeftButton.getLayoutParams().height = DPinPX;
        headerTitle.setText(R.string.smart_alert_whatEvent);
        deviceId = getArguments().getString("com.bradalia.lock_extras_key");
        lock = lockService.loadLockById(deviceId);
        // Falls back to the device default time zone when the lock reports none.
        lockTimeZone = lock.getLockTimezone() != null ? lock.getLockTimezone() : DateTimeZone.getDefault();

        if (DeviceType.Companion.fromSerialNumber(lock.getSerial()) == DeviceType.SAHARA) {
            manualLockEvent.setText(R.string.smart_alert_event_manual_lock_sahara);
            userLockEvent.setText(R.string.smart_alert_event_operation_sahara);
            doorAjarEvent.setText(R.string.smart_alert_event_door_ajar_sahara);
            autoLockEvent.setText(R.string.smart_alert_event_auto_lock_sahara);
            oneTouchEvent.setText(R.string.smart_alert_event_onetouch_sahara);
            linkedLockEvent.setText(R.string.smart_alert_event_linked_operate_sahara);
        } else {
            manualLockEvent.setText(R.string.smart_alert_event_manual_lock);
            userLockEvent.setText(R.string.smart_alert_event_operation);
            doorAjarEvent.setText(R.string.smart_alert_event_door_ajar);
            autoLockEvent.setText(R.string.smart_alert_event_auto_lock);
            oneTouchEvent.setText(R.string.smart_alert_event_onetouch);
            linkedLockEvent.setText(R.string.smart_alert_event_linked_operate);
        }

        // The checks below hide each event the lock cannot report: no users, no entry code
        // support, no bridge, no door sensing, auto-lock disallowed or linked locks unsupported.
        if (lock.getAllUsers().size() == 0) {
            userLockEvent.setVisibility(View.GONE);
        }

        if (!lock.supportsEntryCodes()) {
            oneTouchEvent.setVisibility(View.GONE);
        }

        if (!lock.hasBridge()) {
            ViewCollections.run(bridgeEvents, (view1, index) -> view1.setVisibility(View.GONE));
        }

        if (!lock.getCapabilities().getDoorSense()) {
            doorAjarEvent.setVisibility(View.GONE);
        }

        HostHardwareLockInfo hostHardwareLockInfo = lock.getCapabilities().getHostHardwareLockInfo();
        // A missing host hardware info keeps the auto-lock row visible; only an explicit disallow
        // hides it.
        if (hostHardwareLockInfo != null && !hostHardwareLockInfo.getAutoLockAllowed()) {
            autoLockEvent.setVisibility(View.GONE);
        }

        // The linked-lock row needs both dual lock support and the app feature switch.
        if (!lock.isSupportsDualLock() || !AppFeaturesModel.showLinkedLockSetup()) {
            linkedLockEvent.setVisibility(View.GONE);
        }

        userAdapter = new UserRecyclerAdapter(this, User.currentUser().getAugLocale(), false, true, true);
        // Fills the adapter off the main thread, observes completion on the main thread and is
        // disposed at ON_DESTROY; errors go to the shared error logger.
        Completable.fromAction(this::populateUserAdapter)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Functions.EMPTY_ACTION, AugustAPIClient.errorLogger);
        return view;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a population still running when the fragment goes away.
        executor.shutdownNow();
        alertSubject = null;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound here rather than in onDestroy, because the fragment can outlive its
        // view.
        AugustUtils.unbindQuietly(unbinder);
    }

    @OnClick(R.id.chooseEventDoneButton)
    public void onDoneClick() {

        alertSubject.onSuccess(pendingAlert);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From API 33 a callback tied to the view lifecycle sends system back presses through
        // backPressed.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Disabled while calling the activity's back handling so the dispatcher does
                    // not route the same press back into this callback, then enabled again for the
                    // next press.
                    setEnabled(false);
                    backPressed();
                    setEnabled(true);
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
        }
    }
}
