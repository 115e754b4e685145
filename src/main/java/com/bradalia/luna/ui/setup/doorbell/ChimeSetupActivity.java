/*
 * Runs chime setup as one RxJava Maybe chain: resolve the serial (intent extra or barcode
 * scanner), resolve the doorbell (intent extra or picker), show plug-in instructions, ask for a
 * name, send the chime to the server with a user-driven retry on error, sync the house data, then
 * show a completion screen. The chime object gathers the serial, doorbell ID and name as the steps
 * succeed. selectedDoorbell is loaded on a background thread and later read by the sync step.
 * chimeCreated decides whether a back press needs confirmation. Each step records start and
 * success events in the setup metrics, and a full wake lock is held from onCreate until onDestroy.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.setupMetrics.EventDetail;
import com.bradalia.luna.model.setupMetrics.SetupMetricsViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Random;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import unnamed.DeviceCapabilityDao;
import unnamed.DoorbellRepository;
import unnamed.ImageTextSwitcher;
import unnamed.LifecycleBinder;
import unnamed.EventBus;
import unnamed.SupportArticle;
import unnamed.qxe;
import com.google.gson.JsonObject;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * A flow to build a Chime for use with the Nix doorbell. 
 * 
 * Consists of: <ol>
 *     <li>Intro screen and "proceed to setup" button</li>
 *     <li>Integrated barcode scanner</li>
 *     <li>Choose doorbell to associate with chime</li>
 *     <li>Plug-in instructions, naming the chime and adding it to the doorbell</li>
 * </ol>
 */
public class ChimeSetupActivity extends BaseActivity {
    public static final Logger4 LOG = LoggerProvider.k(ChimeSetupActivity.class);

    @BindView(R.id.main_content)
    ConstraintLayout constraintLayout;

    @BindView(R.id.header_app_bar)
    AppBarLayout headerAppBar;

    @BindView(R.id.header_toolbar)
    Toolbar headerToolbar;

    @BindView(R.id.hero_image)
    ViewSwitcher heroImage;

    @BindView(R.id.body_content)
    TextSwitcher bodyContent;

    @BindView(R.id.positive_button)
    TextView positiveButton;

    @BindView(R.id.neutral_button)
    TextView neutralButton;

    @BindDrawable(R.drawable.nix)
    Drawable nixHeroImage;

    @BindView(R.id.progress_container)
    LinearLayout progressContainer;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.frame)
    RippleFrameLayout frame;

    /**
     * Injected dependencies. deviceManager answers whether a doorbell supports chimes, both for
     * the intro screen and for the picker filter.
     */
    public DeviceCapabilityDao deviceManager;
    public DoorbellRepository doorbellRepository;
    public BrandUrlBuilder helpIntentFactory;

    /**
     * Taken from the intent extra; when null, scanSerialBarcode opens the barcode scanner instead.
     */
    public String serialNumber;


    /**
     * Subscription returned by beginSetup for the whole setup chain.
     */
    public Disposable setupChain;

    public PowerManager.WakeLock wakeLock;

    /**
     * Set by onChimeCreated once the server has accepted the chime. From then on, back press asks
     * for confirmation instead of cancelling at once.
     */
    public boolean chimeCreated = false;

    /**
     * Written on an io-scheduler thread by loadSelectedDoorbell and read by syncHouse for the
     * house ID.
     */
    public Doorbell selectedDoorbell;
    /**
     * Built in onCreate and filled in by the chain steps (doorbell ID, serial, name) before
     * addToDoorbell sends it.
     */
    @NonNull
    public Chime chime;
    public SetupMetricsViewModel setupMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so that deviceManager is set before the capability loop below uses
        // it.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
        // Not reference-counted, so the single release in onDestroy frees the lock however many
        // acquires came before.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        setContentView(R.layout.activity_nix_setup);
        ButterKnife.bind(this);

        applyStatusBarTint(constraintLayout, true);
        headerToolbar.setTitle(R.string.nix_actionbar_title);
        headerToolbar.setNavigationOnClickListener(this::onHeaderBackClicked);
        progressContainer.setVisibility(View.GONE);
        
        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("EXTRAS_SERIAL_NUMBER");
        chime = new Chime();
        // May be null; chooseDoorbell then shows the doorbell picker.
        chime.setDoorbellID(intent.getStringExtra("com.bradalia.luna.extras.doorbell"));
        setupMetrics = ViewModelProviders.of(this).get(SetupMetricsViewModel.class);
        setupMetrics.init("Nix");
        // Every metrics event goes through onSetupEvent, which posts the full metrics JSON.
        setupMetrics.getEventDetail().observe(this, this::onSetupEvent);
        // Stays true unless at least one of the user's doorbells supports chimes; with zero
        // doorbells the loop never runs and hide stays true. In that case only a finish button is
        // shown, wired to onSkipClicked.
        boolean hide = true;
        for (Doorbell doorbell : User.currentUser().doorbells()) {
            if (deviceManager.getCapability(doorbell).getDoorbellCapability().supportsChime()) {
                hide = false;
                break;
            }
        }
        
        if (hide) {
            neutralButton.setVisibility(View.GONE);
            new ImageTextSwitcher(heroImage, bodyContent, positiveButton)
                .setImageDrawable(nixHeroImage)
                .setTextResource(R.string.nix_no_chimes)
                .setTitleResource(R.string.finish_button)
                .showNext();
            positiveButton.setOnClickListener(this::onSkipClicked);
        } else {
            new ImageTextSwitcher(heroImage, bodyContent, positiveButton, neutralButton)
                .setImageDrawable(nixHeroImage)
                .setTextString(getString(R.string.nix_add_chime_title))
                .setTitle(getString(R.string.nix_add_chime_description1))
                .setSubtitle(getString(R.string.nix_add_chime_description2))
                .showNext();
            
            neutralButton.setOnClickListener(this::onCancelClicked);
            positiveButton.setOnClickListener(this::onStartSetupClicked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the chime exists on the server, leaving needs the user's confirmation. Before that,
        // back press ends metrics as a user cancel and finishes at once.
        if (chimeCreated) {
            new MaterialDialog.Builder(this)
                    .title(R.string.chime_lights_cancel_confirm_title)
                    .content(R.string.chime_lights_cancel_confirm_message)
                    .positiveText(R.string.yes_label)
                    .negativeText(R.string.no_label)
                    .onPositive(this::onCancelConfirmed)
                    .show();
        } else {
            setupMetrics.endSetup("UserCancel");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Create an {@link Intent} which can be used to open this Activity
     * 
     * @param context context to use to create the intent
     * @param serialNumber optional, serial number of the chime. If null, it is scanned from the barcode
     * @param doorbellId optional, id of doorbell to associate chime with. If null, 
     *                   the user picks a doorbell during setup
     * 
     * @return an Intent which can be used in startActivityForResult() to open ChimeSetupActivity
     */
    public static Intent createIntent(Context context, @Nullable String doorbellId, String serialNumber) {
        return new Intent(context, ChimeSetupActivity.class)
                .putExtra("com.bradalia.luna.extras.doorbell", doorbellId)
                .putExtra("EXTRAS_SERIAL_NUMBER", serialNumber);
    }

    @UiThread
    private void beginSetup() {
        bodyContent.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        LOG.b("beginning setup");
        setupMetrics.startSetup(new Random().nextInt());
        setupChain = scanSerialBarcode()
            .doOnSuccess(this::onSerialResolved)
            .flatMap(this::chooseDoorbellIfNeeded)
            .doOnSuccess(this::onDoorbellIdResolved)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(this::showPlugInInstructions)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(this::promptChimeNameAfterSetup)
            .doOnSuccess(this::applyChimeName)
            .flatMap(this::startAddToDoorbell)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(this::onChimeCreated)
            .flatMap(this::syncHouse)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(this::onSetupSuccess, e -> { LOG.a("error,", e); onSetupFailure(); }, this::onSetupFailure);
    }

    private void onHeaderBackClicked(View view) {
        onBackPressed();
    }

    private void onStartSetupClicked(View view) {
        beginSetup();
    }

    private void onSkipClicked(View view) {
        setResult(3002);
        finish();
    }

    public final void onCancelClicked(View view) {
        onBackPressed();
    }
    private void onCancelConfirmed(MaterialDialog dialog, DialogAction action) {
        setupMetrics.endSetup("UserCancel");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Replaces the progress view with the completion screen; its positive button returns the
     * doorbell ID through onDoneClicked.
     */
    public final void onSetupSuccess(Boolean done) throws Exception {
        progressContainer.setVisibility(View.GONE);
        setupMetrics.endSetup("Success");
        new ImageTextSwitcher(heroImage, bodyContent, positiveButton, neutralButton)
                .setImageDrawable(nixHeroImage)
                .setTextString(getString(R.string.lights_complete_title_variable, chime.getName()))
                .setTitleResource(2132018207)
                .setSubtitle(null)
                .showNext();
        positiveButton.setOnClickListener(this::onDoneClicked);
    }
    public final void onDoneClicked(View view) {
        setResult(RESULT_OK, new Intent().putExtra("com.bradalia.luna.extras.doorbell", chime.getDoorbellId()));
        finish();
    }

    /**
     * Records the failure in metrics and closes the activity, returning the doorbell ID extra the
     * same way onDoneClicked does.
     */
    public final void onSetupFailure() throws Exception {
        setupMetrics.endSetup("Failure");
        setResult(RESULT_OK, new Intent().putExtra("com.bradalia.luna.extras.doorbell", chime.getDoorbellId()));
        finish();
    }

    public final void onSetupEvent(EventDetail detail) {
        // Posts the whole metrics JSON on every event, not just the new one. Metrics are cleaned
        // up only after the "SetupCompleted" event.
        logSetupEvents(setupMetrics.getJson());
        if (detail.getEvent().equals("SetupCompleted")) {
            setupMetrics.cleanup();
        }
    }

    public void logSetupEvents(JsonObject json) {
        EventBus.post(json);
    }


    //region Setup Steps
    public Maybe<String> scanSerialBarcode() {
        // A serial passed in the intent skips scanning and its metrics event entirely.
        if (serialNumber != null) {
            return Maybe.just(serialNumber);
        }
        
        setupMetrics.setCurrentEvent("ScanBarcode");
        return qxe.a(this)
            .e(BarcodeScannerActivityV2.createIntentWithFlags(this, true, false, BarcodeScannerActivityV2.CallerSource.CHIME_SETUP))
            .firstElement()
            .flatMap(this::onBarcodeResult);
    }

    public final Maybe<String> onBarcodeResult(qxe.Result result) throws Exception {
        // On RESULT_OK the serial is read from the scanner's result extra. Otherwise the activity
        // finishes and an empty Maybe is returned, which completes the chain and so triggers
        // onSetupFailure.
        if (result.b() == RESULT_OK) {
            setupMetrics.logNextSetupEvent("Success");
            return Maybe.just(result.a().getStringExtra("com.bradalia.luna.ui.setup.barcode::result.serial"));
        } else {
            ((ChimeSetupActivity) result.c()).finish();
            
            return Maybe.empty();
        }
    }

    public Maybe<String> chooseDoorbell() {
        // A doorbell ID preset from the intent skips the picker and its metrics event.
        if (chime.getDoorbellId() != null) {
            return Maybe.just(chime.getDoorbellId());
        }
        setupMetrics.setCurrentEvent("ChooseDoorbell");
        
        ChooseFlagshipDeviceView view = new ChooseFlagshipDeviceView(this);
        frame.removeAllViews();
        frame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The picker shows only devices for the chime type that also pass isChimeCapableDoorbell.
        view.setDeviceFilter(AugDeviceType.CHIME, this::isChimeCapableDoorbell);
        AugustUtils.show(frame);
        // Only the first selection is taken. The selection's second element is cast to Doorbell
        // and reduced to its ID.
        return view.selections()
            .observeOn(AndroidSchedulers.mainThread())
            .firstElement()
            .map(deviceInfo -> ((Doorbell) deviceInfo.second).getID())
            .doOnSuccess(this::onDoorbellChosen);
    }

    public final boolean isChimeCapableDoorbell(AugDevice device) throws Exception {
        return device.isDoorbell() && deviceManager.getCapability(device).getDoorbellCapability().supportsChime();
    }

    public final void onDoorbellChosen(String doorbellId) throws Exception {
        setupMetrics.logNextSetupEvent("Success");
        frame.removeAllViews();
        frame.setVisibility(View.GONE);
    }

    public Maybe<String> promptChimeName() {
        setupMetrics.setCurrentEvent("NameChime");
        frame.removeAllViews();
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.view_chime_name, frame, true);
        AugustUtils.show(frame);
        TextInputEditText nameField = root.findViewById(R.id.chime_name_input_inner);

        // Appends a 25-character length filter instead of replacing the existing filters, so any
        // filters set by the layout keep working. For example, one existing filter gives a new
        // array of length 2 with the LengthFilter last.
        InputFilter[] curFilters = nameField.getFilters();
        InputFilter newFilter = new InputFilter.LengthFilter(25);

        if (curFilters.length == 0) {
            nameField.setFilters(new InputFilter[]{ newFilter });
        } else {
            InputFilter[] newFilters = new InputFilter[curFilters.length + 1];
            System.arraycopy(curFilters, 0, newFilters, 0, curFilters.length);
            newFilters[curFilters.length] = newFilter;

            nameField.setFilters(newFilters);
        }

        // Confirm either by button click or by the keyboard's next/done action
        return LifecycleBinder.clicks(root.findViewById(R.id.chime_name_positive))
            .mergeWith(Observable.create(emitter -> {
                // Returning true consumes the Next or Done action; any other action is left to
                // default handling.
                nameField.setOnEditorActionListener((view1, actionID, event) -> {
                    if (actionID == EditorInfo.IME_ACTION_NEXT
                        || actionID == EditorInfo.IME_ACTION_DONE) {
                        emitter.onNext(true);
                        return true;
                    }

                    return false;
                });

                // Clears the editor listener when the subscription ends, so later key actions no
                // longer emit.
                emitter.setDisposable(Disposables.fromAction(() -> nameField.setOnEditorActionListener(null)));
            }))
            .map(view -> nameField.getText().toString())
            .filter(name -> name.length() >= 3)
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(this::onNameConfirmed);
    }

    public final void onNameConfirmed(String name) throws Exception {
        setupMetrics.logNextSetupEvent("Success");
        AugustUtils.hide(frame);
        View view = getCurrentFocus();
        // The keyboard is hidden only when some view holds focus, because its window token is
        // needed.
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public Maybe<?> addToDoorbell() {
        setupMetrics.setCurrentEvent("AddToDoorbell");
        // If the update fails, onAddToDoorbellError swaps in a wait-for-retry Single, so the first
        // error does not end the chain.
        return AugustAPIClient.updateChime(chime.getDoorbellId(), chime)
            .onErrorResumeNext(this::onAddToDoorbellError)
            .doOnSuccess(this::onChimeAdded)
            .toMaybe();
    }

    public final void onChimeAdded(Chime chime) throws Exception {
        setupMetrics.logNextSetupEvent("Success");
    }

    public final Maybe<Boolean> showPlugInInstructions(String doorbellId) throws Exception {
        progressContainer.setVisibility(View.GONE);
        bodyContent.setVisibility(View.VISIBLE);

        setupMetrics.setCurrentEvent("PlugInChimeInstruction");
        new ImageTextSwitcher(heroImage, bodyContent, positiveButton, neutralButton)
                .setImageDrawable(nixHeroImage)
                .setTextResource(R.string.chime_lights_plug_in_description)
                .setTitleResource(2132018204)
                .setSubtitleResource(2132018203)
                .showNext();
        // The neutral button opens troubleshooting help only while this screen is shown;
        // onPlugInConfirmed removes the listener.
        neutralButton.setOnClickListener(v -> openLightsTroubleshooting(v));
        // Resolves on the next positive-button click, which moves the chain on to naming.
        return LifecycleBinder.nextClick(positiveButton)
            .doOnSuccess(this::onPlugInConfirmed)
            .toMaybe();
    }

    public final void onPlugInConfirmed(Boolean success) throws Exception {
        neutralButton.setOnClickListener(null);
        setupMetrics.logNextSetupEvent("Success");
    }

    public final void openLightsTroubleshooting(View v) {
        startActivity(helpIntentFactory.createViewIntent(SupportArticle.NIX_LIGHTS_TROUBLESHOOTING));
    }

    public final void showAddToDoorbellError() {
        AugustUtils.hide(progressContainer);
        new ImageTextSwitcher(heroImage, bodyContent, positiveButton, neutralButton)
                .setImageDrawable(nixHeroImage)
                .setTextResource(R.string.chime_lights_add_to_doorbell_error_title)
                .setTitleResource(R.string.retry_label)
                .setSubtitle(null)
                .showNext();
    }
    public final void onRetryClicked(Boolean b) throws Exception {
        AugustUtils.show(progressContainer);
    }

    public final SingleSource<Chime> retryAddToDoorbell(Boolean b) throws Exception {
        return AugustAPIClient.updateChime(chime.getDoorbellId(), chime);
    }

    public final SingleSource<Chime> onAddToDoorbellError(Throwable e) throws Exception {
        // The error screen is posted to the main thread because this handler may run on the
        // network thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            showAddToDoorbellError();
        });
        // Waits for the Retry click, shows progress, then repeats the update once. A failure of
        // that retry is not handled here and reaches the chain's error handler.
        return LifecycleBinder.nextClick(positiveButton)
            .doOnSuccess(this::onRetryClicked)
            .flatMap(this::retryAddToDoorbell);
    }

    /**
     * Adapter that ignores its argument so that promptChimeName fits flatMap;
     * chooseDoorbellIfNeeded and startAddToDoorbell work the same way.
     */
    public final Maybe<String> promptChimeNameAfterSetup(Boolean ignore) throws Exception {
        return promptChimeName();
    }

    /**
     * Stores the confirmed name before addToDoorbell sends the chime, and switches the screen to
     * progress.
     */
    public final void applyChimeName(String name) throws Exception {
        chime.setName(name);
        AugustUtils.show(progressContainer);
        positiveButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        progressText.setText(R.string.chime_lights_setting_chime_name);
    }

    public final Maybe<?> startAddToDoorbell(String any) throws Exception {
        return addToDoorbell();
    }

    public final void onChimeCreated(Object ignored) throws Exception {
        LOG.b("chime created! verifying...");
        chimeCreated = true;
        progressText.setText(R.string.chime_lights_verification_status);
    }

    public final Maybe<Boolean> syncHouse(Object ignored) throws Exception {
        // Reads selectedDoorbell, which loadSelectedDoorbell sets in the background after the
        // doorbell ID was resolved, several user steps earlier.
        return DatabaseSyncService.syncHouseData(this, selectedDoorbell.getHouseID()).toMaybe();
    }

    public final void onDoorbellIdResolved(String doorbellId) throws Exception {
        chime.setDoorbellID(doorbellId);

        // The repository lookup runs on the io scheduler and the chain continues without waiting
        // for it.
        Schedulers.io().scheduleDirect(() -> loadSelectedDoorbell(doorbellId));
    }

    public final void loadSelectedDoorbell(String doorbellId) {
        Doorbell doorbell = doorbellRepository.getDoorbell(doorbellId);
        selectedDoorbell = doorbell;
        LOG.y("user selected {} for chime setup", AugustUtils.asIdentity(doorbell.getID()));
    }

    public final Maybe<String> chooseDoorbellIfNeeded(String serial) throws Exception {
        return chooseDoorbell();
    }

    public final void onSerialResolved(String serial) throws Exception {
        // The serial goes both onto the chime sent to the server and into the setup metrics.
        chime.setSerial(serial);

        setupMetrics.setDeviceSerialNumber(serial);
        LOG.y("using serial {} for setup", AugustUtils.asIdentity(serial));
    }
}
