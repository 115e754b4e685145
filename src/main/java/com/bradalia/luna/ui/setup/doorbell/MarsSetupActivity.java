/*
 * Drives the doorbell onboarding screen as a single RxJava chain. It shows welcome screens picked
 * by onboarding type, then asks for location permission, checks wifi, scans for doorbell access
 * points, picks a house, registers the doorbell and runs the wifi provisioning fragment. A final
 * click ends the flow and sets the result. The steps share mutable fields (doorbell, house,
 * selectedWifi, wifiNetworkId, wifiSsid, doorbellRegistered) that later steps and cleanup read, so
 * the order of the chain matters. Any error reaches showErrorDialog, whose buttons restart the
 * flow or call cleanupAndExit, which removes doorbell networks, restores the original wifi and
 * undoes unregistered local state. Metrics events are logged at each step and forwarded to the
 * event bus.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.core.view.WindowCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.setupMetrics.EventDetail;
import com.bradalia.luna.model.setupMetrics.SetupMetricsViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bradalia.luna.utils.assetProvider.AssetProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import io.reactivex.internal.functions.Functions;
import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppPreferences;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import unnamed.DoorbellRepository;
import io.reactivex.disposables.Disposable;
import unnamed.HouseRepository;
import unnamed.ImageTextSwitcher;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import com.google.gson.JsonObject;
import unnamed.RetryConfig;
import unnamed.EventBus;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import unnamed.SupportArticle;
import unnamed.ViewInsetsKt;
import unnamed.WifiRxUtils;

public class MarsSetupActivity extends BaseActivity {

    public static final AppLogger logger =
            AppLoggerFactory.getLogger(MarsSetupActivity.class);
    /**
     * Logged before each metrics JSON is posted to the event bus.
     */
    private static final String SETUP_PENDING_LOG = "Posting Log # HYDRA Setup :";

    /**
     * Intent extra key read in onCreate; buildIntent is the only place in this class that sets it.
     */
    public static final String ONBOARD_TYPE_EXTRA = "onboardingType";
    /**
     * Optional extra; when the debug choose preference is on and several access points are found,
     * a scan list entry equal to this string is used without showing the picker.
     */
    private static final String SERIAL_NUMBER = "SERIAL_NUMBER";

    @BindView(R.id.toolbar_action_bar_title) TextView actionbarTitle;
    @BindView(R.id.doorbell_setup_liv_two) ImageSwitcher heroSwitcher;
    @BindView(R.id.doorbell_setup_tiv_two) TextSwitcher textSwitcher;
    @BindView(R.id.doorbell_setup_positive_button) RippleFrameLayout positiveButton;
    @BindView(R.id.activity_doorbell_setup_light_no) RippleFrameLayout lightNeutralButton;
    @BindView(R.id.doorbell_setup_tv_progress) TextView progressText;
    @BindView(R.id.fragment_frame) FrameLayout fragmentFrame;
    @BindView(R.id.toolbar) View toolbar;
    @BindView(R.id.activity_marssetup_v_root) View rootView;
    @BindView(R.id.doorbell_setup_ll_progress_container)
    LinearLayout progressContainer;

    /**
     * Always the same object as this; used as the Context for dialogs and wifi helpers, and as the
     * target whose doorbell and house fields refreshDoorbellInfo replaces.
     */
    public MarsSetupActivity activityReference = this;

    public DoorbellRepository doorbellRepository;
    public HouseRepository houseRepository;
    public BrandUrlBuilder navigator;

    /**
     * First created from the chosen access point's SSID during the scan, named in onHouseChosen,
     * then swapped for the repository copy once registration succeeds.
     */
    public Doorbell doorbell;

    /**
     * Set once in onCreate and reused when the flow restarts or the scan is retried.
     */
    public int onboardingType;
    /**
     * Turns true only after the doorbell has been added to the house and the house data synced; it
     * decides whether back asks for confirmation and whether cleanup deletes local doorbell data.
     */
    public boolean doorbellRegistered = false;

    /**
     * Set true when the provisioning fragment reports completion.
     */
    public boolean wifiFragmentDone = false;

    /**
     * Holds the main setup chain; disposing it in cleanupAndExit or onDestroy stops whichever step
     * is running, along with that step's dialogs and fragments.
     */
    public Disposable pendingSubscription;

    // -42 marks that no wifi network was recorded before provisioning
    public int wifiNetworkId = -42;
    /**
     * SSID of the network the phone was on before provisioning, quotes stripped, used to reconnect
     * during cleanup.
     */
    public String wifiSsid;
    /**
     * (SSID, BSSID) of the chosen doorbell access point; createWifiProvisionFragment reads both
     * values, so the scan must have set it first.
     */
    public Pair<String, String> selectedWifi;
    /**
     * Set from the house choice, then replaced with the repository copy after registration;
     * removeUnregisteredDoorbell needs it non-null.
     */
    public House house;
    public AssetProvider assetProvider;
    public SetupMetricsViewModel metricsViewModel;
    public String serialNumber = null;
    /**
     * Acquired in onCreate and released in onDestroy so the screen stays on during the long setup.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * onCreate reads the extras with getExtras(), so callers should build the intent here to be
     * sure the onboarding type is present.
     */
    public static Intent buildIntent(Context context, int onboardingType) {
        return new Intent(context, MarsSetupActivity.class).putExtra(ONBOARD_TYPE_EXTRA, onboardingType);
    }

//------------SETUP FLOW-----------------//

    /**
     * Begin the setup flow:
     * <p>
     * show welcome steps for the doorbell type
     * request the location permission
     * check wifi
     * scan for doorbell wifi
     * if none found, show an error
     * if 1, use it automatically
     * if more than 1, allow user to choose
     * choose the house
     * register the doorbell
     * provision wifi step
     * wait for the user to continue
     * finish setup
     */
    public void startSetupFlow(int doorbellSetupType) {
        // Each run of the flow, including restarts, starts a metrics session with a fresh random
        // int.
        final Random random = new Random();
        metricsViewModel.startSetup(random.nextInt());

            // The steps run in order: welcome and scan, house, registration, wifi record and
            // provisioning, a final positive click, then the doorbell refresh. Each observeOn
            // returns to the main thread because the next step touches views or fragments.
            // Single.defer delays installing the click listener until provisioning has completed.
            // An error from any step skips the rest and goes to onSetupError.
            pendingSubscription = showWelcomeStep(doorbellSetupType)
                .flatMap(this::createHouseStep)
                .flatMap(this::registerDoorbellStep)
                .observeOn(MainScheduler.get())
                .flatMapCompletable(this::readCurrentWifi)
                .observeOn(MainScheduler.get())
                .doOnComplete(this::showProvisionWifiStep)
                .andThen(Single.defer(this::waitForPositiveClick))
                .flatMap(this::resolveDoorbellTarget)
                .observeOn(MainScheduler.get())
                .subscribe(this::finishSetupSuccess, this::onSetupError);
    }

    /**
     * Shown after the provisioning fragment completes, while waitForPositiveClick waits for the
     * user to continue; the neutral button is hidden because this screen offers only one action.
     */
    private void showProvisionWifiStep() throws Exception {
        lightNeutralButton.setVisibility(View.GONE);
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, null)
                .setImageDrawable(assetProvider.getDrawable())
                .setText(TextUtils.concat(getText(R.string.setup_provision_wifi_title), "\n\n",
                        getText(R.string.setup_provision_wifi_body)))
                .showNext();
    }

    /**
     * Gate the setup flow behind the location permission.  Shows a {@link LocationPermissionPromptDialogFragment}
     * that handles the permission request result as well as showing a descriptive message.
     *
     * @return a flow that emits {@linkplain Boolean#TRUE} when the permission has been granted
     */
    public Observable<?> requestPermissionsFlow(int doorbellSetupType) {
        // Resolves to TRUE when granted and errors with code 6 when denied.
        logger.debug("checking permissions...");

        // fromCallable with subscribeOn(main) builds the fragment, which reads string resources,
        // and shows it on the main thread when the flow subscribes, not when this method is
        // called.
        return Observable.fromCallable(()->createPermissionFragment(doorbellSetupType))
                .subscribeOn(MainScheduler.get())
                .flatMap(this::showPermissionPrompt);

    }

    /**
     * Builds the location permission prompt for the given doorbell type.
     */
    private LocationPermissionPromptDialogFragment createPermissionFragment(int doorbellSetupType) throws Exception {
        // With closeOnGrant false the fragment stays open on grant; handlePermissionResult
        // dismisses it itself.
        final boolean closeOnGrant = false;
        final int headerTitle = R.string.general_title_add_doorbell;
        // The doorbells string fills two of the placeholders in the header text.
        final String headerText = getString(R.string.permission_dialog_string_location,
                getString(R.string.application_name),
                getString(R.string.doorbells_lower_case),
                getString(R.string.doorbells_lower_case));
        final String footerText = getString(R.string.permission_dialog_footer_string_location,
                getString(R.string.application_name),
                getString(R.string.doorbells_lower_case));

        // Onboarding type 223, the one onCreate maps to the Hydra assets, gets its own
        // illustration; every other type uses the generic one.
        final int headerRes = doorbellSetupType == 223  ? R.drawable.setup_hydra_signup_illustration_request_permission_location: R.drawable.setup_illustration_request_permission_location;

        return LocationPermissionPromptDialogFragment.newInstance(
                closeOnGrant,
                getString(headerTitle),
                headerText,
                footerText,
                headerRes,
                true);
    }

    /**
     * Show the provided permission prompt and wait for a result
     *
     * @param dialog the permission prompt
     * @return a flow emitting whether the permission was granted, {@linkplain Boolean#FALSE} if dismissed
     */
    private ObservableSource showPermissionPrompt(LocationPermissionPromptDialogFragment dialog) throws Exception {
        // The prompt is shown first and its result subject is then observed. defaultIfEmpty turns
        // a result that completes without a value into a denial.
        dialog.show(getSupportFragmentManager(), "permission");
        return dialog.getResultSubject()
                .defaultIfEmpty(Boolean.FALSE)
                .flatMapObservable(permissionsGranted->handlePermissionResult(dialog, permissionsGranted));
    }

    /**
     * Handle the result of the permission prompt
     *
     * @param permissionsGranted whether or not the permission was granted
     */
    private ObservableSource handlePermissionResult(LocationPermissionPromptDialogFragment dialog, Boolean permissionsGranted) throws Exception {
        // A grant dismisses the prompt and emits TRUE so the chain moves on to the wifi check.
        if (permissionsGranted) {
            logger.debug("Permission Granted! (or this phone isn't Marshmallow+)");

            dialog.dismissAllowingStateLoss();
            return Observable.just(Boolean.TRUE);

        } else {
            logger.debug("Permission request rejected");

            // Code 6 makes showErrorDialog call cleanupAndExit(true) straight away, without
            // showing an error dialog.
            return Observable.error(new DoorbellSetupError(getString(R.string.location_permission_required_error), 6));
        }
    }

    /**
     * Single.using ties the house fragment to the subscription: it is created and shown on
     * subscribe and removed on success, error or dispose. With eager set to false, the removal
     * runs after the choice has been delivered downstream.
     */
    public Single<?> createChooseHouseStep() {
        metricsViewModel.setCurrentEvent("ChooseHouse");

        final Single<ChooseHouseFragment.HouseChoice> houseChoiceStep = Single.using(
                () -> ChooseHouseFragment.newInstance(AugDeviceType.DOORBELL),
                this::showHouseFragment,
                this::removeHouseFragment,
                false);

        // subscribeOn(main) because the fragment transaction in showHouseFragment has to run on
        // the main thread.
        return houseChoiceStep.subscribeOn(MainScheduler.get())
                .doOnSuccess(this::onHouseChosen);
    }


    private SingleSource showHouseFragment(ChooseHouseFragment chooseHouseFragment) throws Exception {
        fragmentFrame.setVisibility(View.VISIBLE);
        // The 80dp top padding keeps the fragment below the toolbar; at a density of 2.0 that is
        // 160 px. removeHouseFragment resets it to 0.
        fragmentFrame.setPadding(0, AugustUtils.dpToPx(80, getResources().getDisplayMetrics()), 0, 0);
        getSupportFragmentManager().beginTransaction()
                .replace(fragmentFrame.getId(), chooseHouseFragment)
                .commit();
        // The fragment's selection stream becomes the result of the house step.
        return chooseHouseFragment.getSelectionObservable();
    }

    private void removeHouseFragment(ChooseHouseFragment chooseHouseFragment) throws Exception {
        // Skips the hide and remove when the fragment is already gone, for example after the
        // activity has begun finishing.
        if (!AugustUtils.isFragmentGone(chooseHouseFragment)) {
            fragmentFrame.setVisibility(View.GONE);
            fragmentFrame.setPadding(0, 0, 0, 0);
            getSupportFragmentManager().beginTransaction()
                    .remove(chooseHouseFragment)
                    .commit();
        }
    }

    /**
     * The doorbell must already exist from the scan step; here it gets its user-given name and the
     * chosen house is stored for registration.
     */
    private void onHouseChosen(ChooseHouseFragment.HouseChoice houseChoice) throws Exception {
        metricsViewModel.logNextSetupEvent("Success");

        doorbell.setName(houseChoice.getDeviceName());
        house = houseChoice.getHouse();
    }

    /**
     * The scanned doorbell is already held in the field, so only the house chooser is started
     * here.
     */
    private SingleSource createHouseStep(Doorbell doorbell) throws Exception {
        return createChooseHouseStep();
    }

    /**
     * Runs the welcome screens for the given type, then the permission prompt and the wifi-enabled
     * check, and finally the scan, which emits the doorbell to set up.
     */
    public Single<Doorbell> showWelcomeStep(int onBoardingType) {
        logger.debug("Showing first welcome screen");

        Completable stepObservable = null;

        // Each of the three handled values picks its own welcome sequence.
        switch (onBoardingType) {
            case 221:
                stepObservable = createWelcomeStep();
                break;
            case 222:
                stepObservable = createSecondWelcomeStep();
                break;
            case 223:
                stepObservable = createNearRouterStep();
                break;
        }

        // The defers make sure the permission prompt and the scan are created only after the
        // previous step completes, not while the chain is being assembled.
        return stepObservable.andThen(Observable.defer(() -> checkPermissionsForStep(onBoardingType)))
                .flatMapCompletable(this::createWifiStep)
                .andThen(Single.defer(this::scanForDoorbellWifi));
    }

    /**
     * The permission result is not used; reaching this point already means permission was granted,
     * and checkWifiEnabled gates on wifi being on.
     */
    private CompletableSource createWifiStep(Object permissionsGranted) throws Exception {
        return AbstractWifiProvisionFragment.checkWifiEnabled(activityReference);
    }

    /*
    Prompt for the permissions needed by the setup steps
     */
    private ObservableSource checkPermissionsForStep(final int onboardingTYpe) throws Exception {
        return requestPermissionsFlow(onboardingTYpe);
    }

    /**
     * Welcome step for the first generation doorbell.
     * @return Completeable
     */
    public Completable createWelcomeStep() {

        // Uses the asset provider's drawable with a neutral subtitle button for the case where the
        // light is not seen.
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, lightNeutralButton)
                .setImageDrawable(assetProvider.getDrawable())
                .setText(TextUtils.concat(getText(R.string.setup_mars2_slow_pulsing_green_text_header), "\n\n",
                        getText(R.string.setup_mars2_slow_pulsing_green_text_body)))
                .setSubtitleResource(R.string.setup_mars2_slow_pulsing_green_text_no)
                .showNext();

        // The neutral button opens the lights help dialog once; the subscription is disposed when
        // the positive click completes, so a later neutral press does not open it.
        Disposable what = LifecycleBinder.nextClick(lightNeutralButton)
                .subscribe(this::showLightsHelpDialog, AugustAPIClient.errorLogger);

        return LifecycleBinder.awaitClick(positiveButton)
                .doOnComplete(() -> AugustUtils.disposeQuietly(what));
    }

    /**
     * Its positive button opens the lights support article; the negative button only closes the
     * dialog.
     */
    private void showLightsHelpDialog(Boolean aBoolean) throws Exception {
        new LegacyDialogBuilder(activityReference)
                .title(R.string.setup_mars_lights_dialog_title)
                .content(R.string.setup_mars_lights_dialog_body)
                .negativeText(R.string.cancel_lower_case)
                .positiveText(R.string.setup_mars_lights_dialog_help)
                .onPositive(this::openMarsLightsArticle)
                .show();
    }

    private void openMarsLightsArticle(MaterialDialog dialog, DialogAction which) {
        // navigator builds the intent that views the support article.
        startActivity(navigator.createViewIntent(SupportArticle.MARS_LIGHTS));
    }

    /**
     * Welcome step for the Mars 2 doorbell.
     *
     * @return Completable
     */
    public Completable createSecondWelcomeStep() {

        // The first Mars2 screen has a single action, so the neutral button is hidden until
        // runSignalStep brings back a screen that uses it.
        lightNeutralButton.setVisibility(View.GONE);
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, null)
                .setImageResource(R.drawable.doorbell_with_light_front)
                .setText(TextUtils.concat(getText(R.string.setup_mars2_second_welcome_step_title), "\n\n",
                        getText(R.string.setup_mars2_second_welcome_step_body)))
                .showNext();


        // The first positive click moves on to the signal screen, and this step completes when
        // that screen's positive click completes.
        return LifecycleBinder.nextClick(positiveButton)
                .flatMapCompletable(this::runSignalStep);
    }

    /**
     * The neutral button here means the light is not seen; each press opens a confirmation dialog,
     * and the step ends on a positive click.
     */
    private CompletableSource runSignalStep(Boolean b) throws Exception {
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, lightNeutralButton)
                .setImageDrawable(assetProvider.getDrawable())
                .setText(TextUtils.concat(getText(R.string.setup_mars2_first_welcome_button_title), "\n\n",
                        getText(R.string.setup_mars2_first_welcome_button_body)))
                .setSubtitleResource(R.string.setup_mars2_first_welcome_button_no)
                .showNext();

        // clicks, rather than nextClick, lets every neutral press open a new dialog; the
        // subscription is disposed when the positive click completes.
        final Disposable pendingLsdDialogResult = LifecycleBinder.clicks(lightNeutralButton)
                .flatMap(this::createConfirmDialog)
                .doOnNext(this::handleMars2Dialog)
                .subscribe(Functions.emptyConsumer(), AugustAPIClient.errorLogger);

        return LifecycleBinder.awaitClick(positiveButton)
                .doOnComplete(() -> AugustUtils.disposeQuietly(pendingLsdDialogResult));

    }

    /**
     * buttonResults emits the dialog together with the pressed action.
     */
    private Observable<Pair<MaterialDialog, DialogAction>> createConfirmDialog(Boolean aBoolean) throws Exception {

        return new LegacyDialogBuilder(activityReference)
                .title(R.string.setup_mars2_confirm_dialog_title)
                .content(R.string.setup_mars2_confirm_dialog_body)
                .negativeText(R.string.setup_mars2_confirm_dialog_no)
                .positiveText(R.string.setup_mars2_confirm_dialog_confirm)
                .buttonResults();
    }

    private void handleMars2Dialog(Pair dialogResult)
            throws Exception {
        // Any answer other than positive, including negative, opens the Mars2 lights article.
        if (dialogResult.second != DialogAction.POSITIVE) {
            startActivity(navigator.createViewIntent(SupportArticle.MARS2_LIGHTS));
        }
    }

    /**
     * Welcome steps for the Hydra: remove the sticker, connect it to power
     * and check for the pulsing green light.
     *
     * @return a completeable to use in the chain
     */
    public Completable createNearRouterStep() {
        // The Hydra sequence is four screens that each wait for a positive click: near router,
        // remove sticker, power, power green, then the pulsing green screen.
        lightNeutralButton.setVisibility(View.GONE);
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, null)
                .setImageResource(R.drawable.hydra_with_hand_and_tape)
                .setText(TextUtils.concat(getText(R.string.setup_hydra_first_welcome_step_title), "\n\n",
                        getText(R.string.setup_hydra_first_welcome_step_body)))
                .showNext();
        // Each screen sets the current metrics event, and the next screen logs it as Success
        // before setting its own, so a screen's event is logged only after the user moves past it.
        metricsViewModel.setCurrentEvent("WelcomeScreenNearRouter");

        // Every flatMap waits for the previous screen's click before showing the next screen.
        return LifecycleBinder.nextClick(positiveButton)
                .flatMap(this::showRemoveStickerStep)
                .flatMap(this::showConnectToPowerStep)
                .flatMap(this::showConnectToPowerHydraStep)
                .flatMapCompletable(this::runPulsingGreenStep);
    }

    /**
     * The click that reaches here ends the near router screen, but its event is logged as Success
     * by the next screen.
     */
    private SingleSource<Boolean> showRemoveStickerStep(Boolean aBoolean) throws Exception {
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, null)
                .setImageResource(R.drawable.setup_mars2_power)
                .setText(TextUtils.concat(getText(R.string.setup_hydra_remove_sticker_title), "\n\n",
                        getText(R.string.setup_hydra_remove_sticker_body)))
                .showNext();
        metricsViewModel.setCurrentEvent("WelcomeScreenRemoveSticker");
        return LifecycleBinder.nextClick(positiveButton);
    }

    private SingleSource<Boolean> showConnectToPowerStep(Boolean aBoolean) throws Exception {
        // Logs the remove sticker event as completed before this screen sets its own event.
        metricsViewModel.logNextSetupEvent("Success");
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, null)
                .setImageResource(R.drawable.hydra_with_power)
                .setText(TextUtils.concat(getText(R.string.setup_hydra_power_text_title1), "\n\n",
                        getText(R.string.setup_hydra_power_text_body1)))
                .showNext();
        metricsViewModel.setCurrentEvent("WelcomeScreenConnectDeviceToPower");
        return LifecycleBinder.nextClick(positiveButton);
    }

    private SingleSource<Boolean> showConnectToPowerHydraStep(Boolean aBoolean) throws Exception {
        // Logs the first power screen as completed; the event name is the same as that screen's,
        // so two separate Success entries are recorded for it.
        metricsViewModel.logNextSetupEvent("Success");
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, null)
                .setImageResource(R.drawable.hydra_with_power_green_when_setup)
                .setText(TextUtils.concat(getText(R.string.setup_hydra_power_text_title), "\n\n",
                        getText(R.string.setup_hydra_power_text_body)))
                .showNext();
        metricsViewModel.setCurrentEvent("WelcomeScreenConnectDeviceToPower");
        return LifecycleBinder.nextClick(positiveButton);
    }

    private CompletableSource runPulsingGreenStep(Boolean b) throws Exception {

        // Logs the last power screen as completed before the pulsing green screen.
        metricsViewModel.logNextSetupEvent("Success");
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, lightNeutralButton)
                .setImageDrawable(assetProvider.getDrawable())
                .setText(TextUtils.concat(getText(R.string.setup_hydra_pulsing_green_text_title), "\n\n",
                        getText(R.string.setup_hydra_pulsing_green_text_body)))
                .setSubtitleResource(R.string.setup_hydra_pulsing_green_text_no)
                .showNext();

        // This cast relies on the hero switcher's views being LottieAnimationViews (an ImageView).
        // The generic signal animation is then replaced by the Hydra green glow.
        final LottieAnimationView heroLottie = (LottieAnimationView) heroSwitcher.getCurrentView();
        // The generic animation is cleared first so that only the glowing green composition plays.
        heroLottie.clearAnimation();
        heroLottie.setAnimation("lottie/hydra_glowing_green_animation.zip");
        // Scale and repeat are applied only after the composition loads. The 0.65 scale shrinks
        // the view to 65% of its size, and INFINITE keeps the glow looping until stopHeroAnimation
        // clears it.
        heroLottie.addLottieOnCompositionLoadedListener(lottieComposition -> {
            heroLottie.setScaleX(0.65f);
            heroLottie.setScaleY(0.65f);
            heroLottie.setRepeatCount(LottieDrawable.INFINITE);
            heroLottie.playAnimation();
        });

        metricsViewModel.setCurrentEvent("WelcomeScreenPulsingGreenLight");

        // Each neutral press opens the Hydra confirmation dialog; any answer other than positive
        // opens the Hydra lights article.
        final Disposable pendingLsdDialogResult = LifecycleBinder.clicks(lightNeutralButton)
                .flatMap(this::createHydraDialog)
                .doOnNext(this::handleHydraDialog)
                .subscribe(Functions.emptyConsumer(), AugustAPIClient.errorLogger);

        // doFinally runs on completion, error or dispose, so the animation and the dialog
        // subscription are cleaned up on every path, and the screen's event is logged as Success.
        return LifecycleBinder.awaitClick(positiveButton)
                .doFinally(() -> stopHeroAnimation(heroLottie, pendingLsdDialogResult));

    }

    /**
     * Show a dialog asking the user if they are seeing a pulsing green glow from the Hydra.
     *
     * @param aBoolean is ignored.
     * @return a Dialog result that we can listen to
     */
    private Observable<Pair<MaterialDialog, DialogAction>> createHydraDialog(Boolean aBoolean) throws Exception {

        // Reuses the Mars2 title and negative text with Hydra-specific body and confirm texts.
        return new LegacyDialogBuilder(activityReference)
                .title(R.string.setup_mars2_confirm_dialog_title)
                .content(R.string.setup_hydra_confirm_dialog_body)
                .positiveText(R.string.setup_hydra_confirm_dialog_confirm)
                .negativeText(R.string.setup_mars2_confirm_dialog_no)
                .buttonResults();
    }

    private void handleHydraDialog(Pair dialogResult)
            throws Exception {
        // Any non-positive answer leads to the Hydra lights support article.
        if (dialogResult.second != DialogAction.POSITIVE) {
            startActivity(navigator.createViewIntent(SupportArticle.HYDRA_LIGHTS));
        }
    }

    /**
     * Also bound to the toolbar up button. Before registration, back just ends the metrics session
     * as a user cancel and finishes. After registration, the user confirms first and
     * cleanupAndExit(true) then restores wifi.
     */
    @OnClick (R.id.toolbar_action_bar_up_button) @Override public void onBackPressed() {
        logger.debug("User clicked BACK");

        if (doorbellRegistered) {
            new MaterialDialog.Builder(this)
                    .title(R.string.cancel_setup_title)
                    .content(R.string.cancel_setup_text)
                    .positiveText(R.string.general_ok)
                    .negativeText(R.string.cancel_lower_case)
                    .onPositive(this::onCancelSetup)
                    .show();
        } else {
            metricsViewModel.endSetup("UserCancel");
            finish();
        }
    }

    /**
     * Called from doFinally of the pulsing green step; it logs that screen as Success, stops the
     * glow and stops listening for neutral clicks.
     */
    private void stopHeroAnimation(LottieAnimationView heroLottie, Disposable disposable) throws Exception {
        heroLottie.clearAnimation();
        metricsViewModel.logNextSetupEvent("Success");
        AugustUtils.disposeQuietly(disposable);
    }

    /* Cancel the setup */

    private void onCancelSetup(MaterialDialog dialog, DialogAction which) {
        // Ends the metrics session as a user cancel before cleanup exits with RESULT_CANCELED.
        metricsViewModel.endSetup("UserCancel");
        cleanupAndExit(true);
    }

    /**
     * Every event detail posts the whole current metrics JSON; the view model is cleaned up only
     * once the event equals SetupCompleted.
     */
    private void onSetupEvent(EventDetail eventDetail) {
        final JsonObject json = metricsViewModel.getJson();
        post(json);
        if (Objects.equals(eventDetail.getEvent(),"SetupCompleted")) {
            metricsViewModel.cleanup();
        }
    }

    /**
     * Logs the fixed marker and posts the JSON to the EventBus.
     */
    public void post(JsonObject json) {
        logger.debug(SETUP_PENDING_LOG);
        EventBus.post(json);
    }
    /**
     * Waits for the single positive click on the provision wifi screen that follows provisioning.
     */
    private SingleSource<Boolean> waitForPositiveClick() throws Exception {
        return LifecycleBinder.nextClick(positiveButton);
    }

    /**
     * A doorbell that supports WebRtc is used as it is; any other doorbell is refreshed through
     * the repository before setup finishes.
     */
    private SingleSource<Doorbell> resolveDoorbellTarget(Boolean b) throws Exception {

        if (doorbell.supportsWebRtc()) {
            return Single.just(doorbell);
        } else {
            return doorbellRepository.refreshDoorbell(doorbell);
        }
    }

    /**
     * Ends the metrics session as a failure, then lets showErrorDialog pick a message and actions
     * from the error type and code.
     */
    private void onSetupError(Throwable throwable) throws Exception {
        metricsViewModel.endSetup("Failure");

        logger.error("Error: ", throwable);
        showErrorDialog(throwable);
    }

    /**
     * Runs on the main thread after observeOn and blocks in blockingGet until the wifi info
     * arrives. The network id and SSID must be recorded before provisioning switches the phone to
     * the doorbell's network.
     */
    private CompletableSource readCurrentWifi(Object o) throws Exception {
        // Query the wifi network we are currently connected to.
        // Once we have it we can switch back to it when we are finished.
        WifiInfo currentWifiNetwork = WifiRxUtils.getWifiInfo(this).blockingGet();

        // With null info wifiNetworkId stays -42, and cleanup then re-enables wifi instead of
        // reconnecting.
        if (currentWifiNetwork != null) {
            wifiNetworkId = currentWifiNetwork.getNetworkId();
            // Removes matches of AugustUtils.QUOTE_PATTERN from the SSID; Android reports UTF-8
            // SSIDs in double quotes.
            wifiSsid = AugustUtils.QUOTE_PATTERN.matcher(currentWifiNetwork.getSSID()).replaceAll("");
        }

        return createWifiProvisionStep();
    }

    /**
     * The result extra uses the activity's doorbell field, set by refreshDoorbellInfo, not the
     * argument from resolveDoorbellTarget.
     */
    private void finishSetupSuccess(Doorbell doorbell) throws Exception {
        metricsViewModel.endSetup("Success");

        // Stored so the preference reads true once setup has succeeded.
        AppPreferences.setDoorbellAvrShown(true);

        setResult(RESULT_OK, new Intent()
                .putExtra("com.bradalia.luna.extras.doorbell", this.doorbell.getID()));
        finish();
    }

    /**
     * Stops the running flow, then removes saved doorbell access point networks, restores the
     * original wifi, and removes local data for an unregistered doorbell. With confirmedAbort true
     * it exits with RESULT_CANCELED; with false it relaunches this activity with the same intent.
     */
    public void cleanupAndExit(final boolean confirmedAbort) {
        // Clean up any pending subscriptions
        AugustUtils.disposeQuietly(pendingSubscription);
        // The application context gives the WifiManager used to remove networks and reconnect.
        final WifiManager manager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);

        Completable stepObservable;

        // If no network was recorded, turn wifi back on; otherwise reconnect to the
        // network we were on when we got here.
        if (wifiNetworkId == -42) {
            // The one second timer waits before wifi is turned back on.
            stepObservable = Completable.timer(1, TimeUnit.SECONDS)
                    .andThen(Completable.defer(() -> enableWifi()));
        } else {
            // Blocks the calling thread until the current wifi info is available.
            final WifiInfo info = WifiRxUtils.getWifiInfo(this).blockingGet();

            if (info != null && info.getNetworkId() == wifiNetworkId) {
                // already on the network we started on
                stepObservable = Completable.complete();
            } else {
                // switch to the wifi network we started on
                manager.enableNetwork(wifiNetworkId, true);
                stepObservable = WifiRxUtils.connectToNetwork(wifiNetworkId,
                        wifiSsid,
                        this).timeout(1500, TimeUnit.MILLISECONDS).ignoreElement();

            }
        }

        // A non-cancelable spinner covers cleanup; it is dismissed in both the success and error
        // handlers.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .progress(true, 100)
                .content(R.string.cancel_wifi_setup_progress_text)
                .cancelable(false)
                .show();

        // Copied into a final local so the deferred lambda below can capture it.
        final Completable restoreWifiStep = stepObservable;

        // The order matters: doorbell networks are removed before reconnecting, local data is
        // deleted after wifi is back, and the remote lookup runs last. observeOn(main) lets the
        // handlers touch the dialog, and untilEvent ON_DESTROY ends the chain if the activity is
        // destroyed first.
        Completable.fromAction(() -> {
                    // remove all doorbell access point networks
                    List<WifiConfiguration> wifiConfigurationList =
                            manager.getConfiguredNetworks();

                    // getConfiguredNetworks can return null, for example while wifi is off, so the
                    // loop is skipped then.
                    if (wifiConfigurationList != null) {
                        final int len = wifiConfigurationList.size();

                        for (int i = 0; i < len; i++) {
                            final WifiConfiguration wifiConfig = wifiConfigurationList.get(i);

                            // Only saved networks whose SSID contains the same marker the scan
                            // filters on are removed; the user's other networks stay.
                            if (wifiConfig.SSID.contains("August Doorbell Cam")) {
                                manager.removeNetwork(wifiConfig.networkId);
                            }
                        }
                    }
                }
        ).andThen(Completable.defer(() -> restoreWifiStep))
                .doOnComplete(this::removeUnregisteredDoorbell)
                .andThen(Completable.defer(this::cleanupRemoteDoorbell))
                .observeOn(MainScheduler.get())
                .as(LifecycleBinder.untilEvent(this,
                        Lifecycle.Event.ON_DESTROY))
                .subscribe(() -> finishOnCleanup(progressDialog, confirmedAbort),
                        throwable -> onCleanupError(progressDialog, confirmedAbort, throwable));
    }

    /**
     * Completes once setWifiEnabled has been called; it does not wait for wifi to come up.
     */
    private CompletableSource enableWifi() throws Exception {
        return Completable.fromAction(() -> ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).setWifiEnabled(true));
    }

    /**
     * Only an unregistered doorbell is taken out of the house and its local DoorbellData deleted;
     * a registered one is kept. The house field must be set for this to succeed.
     */
    private void removeUnregisteredDoorbell() throws Exception {
        // had not been registered so free it up
        if (!doorbellRegistered) {
            house.removeDoorbell(this.doorbell);
            new DoorbellData(this.doorbell).delete();
        }
    }

    /**
     * A registered doorbell needs nothing more; for an unregistered one the doorbell details are
     * fetched by id and only completion or error is kept.
     */
    private CompletableSource cleanupRemoteDoorbell() throws Exception {
        if (doorbellRegistered) {
            return Completable.complete();
        } else {
            // had not been registered so free it up
            return AugustAPIClient.getDoorbellDetails(this.doorbell.getID())
                    .ignoreElement();
        }
    }

    /**
     * terminate true ends with RESULT_CANCELED. false finishes and relaunches with the same
     * intent, so setup starts again from the welcome screen with the same onboarding type.
     */
    private void finishOnCleanup(MaterialDialog dialog, boolean terminate) throws Exception {
        dialog.dismiss();
        if (terminate) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // restart the flow from the beginning
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * A cleanup failure is handled the same way as success, so the user is never left on the
     * progress dialog.
     */
    private void onCleanupError(MaterialDialog dialog, boolean terminate, Throwable t) throws Exception {
        dialog.dismiss();
        if (terminate) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // restart the flow from the beginning
            finish();
            startActivity(getIntent());
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {

        // Injection runs before super.onCreate so the repositories and navigator are set before
        // anything else uses them.
        AppComponent.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        // A FULL_WAKE_LOCK keeps the screen on during setup. Because it is not reference counted,
        // the single release in onDestroy frees it.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                getClass().getName());
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        setContentView(R.layout.activity_plus_liv_marssetup);
        ButterKnife.bind(this);

        // Draws edge to edge; the toolbar and root get top and bottom inset padding so content
        // stays clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewInsetsKt.applyTopInsetPadding(toolbar, true);
        ViewInsetsKt.applyBottomInsetPadding(rootView);

        metricsViewModel = ViewModelProviders.of(this).get(SetupMetricsViewModel.class);
        actionbarTitle.setText(R.string.general_title_add_doorbell);

        // The progress container is hidden.
        progressContainer.setVisibility(View.GONE);

        // The extras must be non-null; buildIntent always provides the onboarding type, while the
        // serial number may be absent and stay null.
        onboardingType = getIntent().getExtras().getInt(ONBOARD_TYPE_EXTRA);
        serialNumber = getIntent().getExtras().getString(SERIAL_NUMBER);
        // 222 selects Mars2 assets and metrics, 223 Hydra, and any other value falls back to
        // Mars1, including 221, the first type handled in showWelcomeStep.
        if (onboardingType == 222) {
            assetProvider = AssetProvider.create(this,
                    AssetProvider.AssetType.DOORBELL_SETUP_MARS2);
            metricsViewModel.init("Mars2");
        } else if (onboardingType == 223) {
            assetProvider = AssetProvider.create(this,
                    AssetProvider.AssetType.DOORBELL_SETUP_HYDRA);
            metricsViewModel.init("Hydra");
        } else {
            assetProvider = AssetProvider.create(this,
                    AssetProvider.AssetType.DOORBELL_SETUP_MARS1);
            metricsViewModel.init("Mars1");
        }

        // Observing before startSetupFlow lets events from the first step reach onSetupEvent.
        metricsViewModel.getEventDetail().observe(this, this::onSetupEvent);

        startSetupFlow(onboardingType);
    }

    @Override public void onDestroy() {
        // The isHeld check avoids releasing a lock that is no longer held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Disposes the setup chain so no step touches views after the activity is destroyed.
        AugustUtils.disposeQuietly(pendingSubscription);
        super.onDestroy();
    }

//--------------------SCAN---------------------------//


    /**
     * Scan for doorbell WiFi networks and pick the doorbell to set up.
     *
     * @return Single<Doorbell></>
     */
    public Single<Doorbell> scanForDoorbellWifi() {
        // Shows a non-cancelable scanning spinner, scans, keeps only doorbell access points, and
        // decides in onWifiScanResults whether to pick one itself, show a picker or fail.
        metricsViewModel.setCurrentEvent("ScanDevice");

        final MaterialDialog
                progressDialog = new MaterialDialog.Builder(activityReference)
                .title(R.string.add_gate_scanning_for_wifi_dialog_title)
                .content(R.string.general_please_wait)
                .progress(true,
                        100)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .show();

        // Results are filtered on the main thread to SSIDs with the doorbell marker and paired as
        // (SSID, BSSID). toList always emits, so an empty list reaches onWifiScanResults as the
        // no-doorbell case.
        return WifiRxUtils.scanWifiNetworks(activityReference)
                .observeOn(MainScheduler.get())
                .flattenAsObservable(list -> list)
                .filter(result -> result.SSID.contains("August Doorbell Cam"))
                .map(result -> Pair.create(result.SSID, result.BSSID))
                .toList()
                .flatMap(results -> onWifiScanResults(progressDialog, results));
    }

    /**
     * Always dismisses the scanning dialog first. Zero results fail with code 0. One result is
     * used directly. Several results use the serial extra or a picker when the debug choose
     * preference is on, and otherwise fail with code 1.
     */
    private SingleSource onWifiScanResults(MaterialDialog progressDialog, List<Pair<String, String>> wifiResultList) throws Exception {
        logger.debug("discovered {} devices",
                wifiResultList.size());
        // stop progress dialog
        progressDialog.dismiss();

        if (wifiResultList.isEmpty()) {
            logger.warn("No DBCs discovered!");
            // Code 0 makes showErrorDialog offer a restart of the whole flow.
            return Single.error(new DoorbellSetupError(getString(R.string.add_gate_no_dbcs_found_dialog_text),
                    0));
        } else if (wifiResultList.size() == 1) {
            // only 1 doorbell found
            selectedWifi = wifiResultList.get(0);

            logger.debug("Using SSID");

            // The doorbell serial is the last piece of the SSID split by
            // AugustUtils.SPACE_PATTERN; if the SSID splits into three pieces, parts[2] is used.
            String[] parts = AugustUtils.SPACE_PATTERN.split(selectedWifi.first);
            doorbell = new Doorbell(parts[parts.length - 1]);
            // The serial is passed to metrics and the scan event is logged as Success before the
            // doorbell goes downstream.
            metricsViewModel.setDeviceSerialNumber(doorbell.getSerial());
            metricsViewModel.logNextSetupEvent("Success");

            return Single.just(doorbell);
        } else if (AppPreferences.isDebugChooseLock()) {
            // more than 1 doorbell found
            ArrayList<String> sl = new ArrayList<>(wifiResultList.size());
            for (Pair<String, String> s : wifiResultList) {
                sl.add(s.first);
            }

            // A match needs the serial number extra to equal a full SSID string; with a null extra
            // nothing matches and the picker is shown.
            if (sl.contains(serialNumber)) {

                doorbell = new Doorbell(serialNumber);
                metricsViewModel.setDeviceSerialNumber(doorbell.getSerial());
                metricsViewModel.logNextSetupEvent("Success");
                return Single.just(doorbell);

            } else {
                // Single.create hands the emitter to the picker; the Single succeeds when the user
                // taps an access point.
                return Single.<Doorbell>create(emitter -> showWifiPicker(sl, wifiResultList, emitter));
            }


        } else {
            // Code 1 shows the multiple doorbells dialog, whose try again runs cleanup and
            // relaunches the activity.
            return Single.error(new DoorbellSetupError(getString(R.string.add_gate_multiple_dbcs_found_dialog_text),
                    1));
        }
    }



    /**
     * The user encountered an error, and when dismissing the dialog wants to restart
     * the setup flow.  Using a common method for startup to ensure consistency across any setup
     * process changes
     */
    private void restartSetupFlow(MaterialDialog dialog,
                                  DialogAction which) {
        // Starts a new metrics session and a new chain and stores it in pendingSubscription,
        // reusing the stored onboarding type.
        startSetupFlow(onboardingType);
    }

    private void cancelSetupDialog(MaterialDialog dialog,
                                   DialogAction which) {
        // Exits for good with RESULT_CANCELED after cleanup.
        cleanupAndExit(true);
    }

    private void retryWifiSetup(MaterialDialog dialog,
                                DialogAction which) {
        // Used as the default try again action: it runs cleanup and then relaunches the activity,
        // not just the chain.
        cleanupAndExit(false);
    }

    /**
     * A tap on an item builds the doorbell from that access point, emits it and closes the picker.
     * Retry closes the picker and runs a new scan whose result goes to the same emitter, so a
     * second picker can complete the first Single.
     */
    private void showWifiPicker(final ArrayList<String> sl,
                                final List<Pair<String, String>> wifiResultList, SingleEmitter<Doorbell> emitter) throws Exception {
        MaterialDialog dialog = new MaterialDialog.Builder(activityReference)
                .title(R.string.wifi_confirm_set_ssid_dialog_title)
                .cancelable(false)
                .adapter(new StringListAdapter(sl, (_dialog,
                                                    itemView,
                                                    position,
                                                    text) -> {
                    // position indexes wifiResultList because the adapter shows sl, which was
                    // built in the same order.
                    selectedWifi = wifiResultList.get(position);

                    logger.debug("Using SSID ");
                    String[] parts = AugustUtils.SPACE_PATTERN.split(selectedWifi.first);
                    doorbell = new Doorbell(parts[parts.length-1]);
                    metricsViewModel.setDeviceSerialNumber(doorbell.getSerial());
                    // The doorbell is emitted before the event is logged and the dialog closed.
                    emitter.onSuccess(doorbell);
                    metricsViewModel.logNextSetupEvent("Success");
                    _dialog.dismiss();
                }),
                        null)
                .positiveText(R.string.application_retry)
                .onPositive((_dialog,
                             which) -> {
                    metricsViewModel.logNextSetupEvent("Retry");
                    _dialog.dismiss();
                    // The rescan shows its own progress dialog, and a later error from it reaches
                    // the same emitter as an error.
                    scanForDoorbellWifi().subscribe(emitter::onSuccess,
                            t2->emitter.onError(t2));
                })
                .show();

        // If the flow is disposed while the picker is open, DismissDialogTask closes the dialog on
        // the main thread.
        emitter.setDisposable(new DismissDialogTask(this, dialog));

    }

//------------WIFI PROVISION--------------------//


    /**
     * Provision a device to WiFi
     *
     */
    public Completable createWifiProvisionStep() {

        // The fragment is built with selectedWifi and the doorbell, so the scan must have finished
        // first. A fragment that is not a MarsWifiProvisionFragment fails the cast and errors the
        // chain.
        return Single.fromCallable(this::createWifiProvisionFragment)
                .cast(MarsWifiProvisionFragment.class)
                .observeOn(MainScheduler.get())
                .flatMapCompletable(this::showWifiFragment);
    }

    private Object createWifiProvisionFragment() throws Exception {
        // Passes the doorbell with the access point SSID and BSSID, and null for the last two
        // arguments.
        return AbstractWifiProvisionFragment.newInstance(this.doorbell,
                selectedWifi.first,
                selectedWifi.second,
                null,
                null);
    }

    private CompletableSource showWifiFragment(MarsWifiProvisionFragment wifiProvisionFragment) throws Exception {

        // Replacing the contents of fragmentFrame puts the provisioning fragment where the house
        // chooser was.
        fragmentFrame.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(fragmentFrame.getId(), wifiProvisionFragment)
                .commit();

        // Completes when the fragment's provisioning completes; the fragment is then removed on
        // the main thread before the provision wifi screen is shown.
        return wifiProvisionFragment.awaitProvisioning().observeOn(MainScheduler.get()).doOnComplete(()->onWifiFragmentRemoved(wifiProvisionFragment));
    }

    private void onWifiFragmentRemoved(MarsWifiProvisionFragment wifiProvisionFragment) throws Exception {
        // The flag is set before the frame is hidden and the fragment removed.
        wifiFragmentDone = true;
        fragmentFrame.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .remove(wifiProvisionFragment)
                .commit();
    }

    private SingleSource registerDoorbellStep(Object o) throws Exception {
        // doorbellRegistered is set only after registerDevice succeeds, which changes how back and
        // cleanup behave from then on.
        return registerDevice().doOnSuccess(this::markDoorbellRegistered);
    }

    private void markDoorbellRegistered(Object _void) throws Exception {
        doorbellRegistered = true;
    }

    /**
     * Add the doorbell to the chosen house and sync the house down to the local DB.
     * After this point the doorbell is considered registered.
     */
    public Single<?> registerDevice() {

        // A non-cancelable registering dialog stays up until refreshDoorbellInfo dismisses it.
        metricsViewModel.setCurrentEvent("RegisterDevice");

        final MaterialDialog dialog = new MaterialDialog.Builder(activityReference)
                .title(R.string.dialog_title_doorbell_registering_doorbell)
                .content(R.string.add_doorbell_save_dialog_message)
                .progressIndeterminateStyle(true)
                .progress(true, 100)
                .cancelable(false)
                .show();

        // The add call uses RetryConfig with 3 and 5 seconds before giving up. The house is then
        // synced to the local database by house id, and the result is handled on the main thread.
        return AugustAPIClient.addDoorbellToHouse(doorbell, house)
                .retryWhen(new RetryConfig(3, 5, TimeUnit.SECONDS))
                .flatMap(this::syncHouseData)
                // the sync answers on its service's thread; the refresh sets view-model state and the dialog
                .observeOn(MainScheduler.get())
                .doOnSuccess(other->refreshDoorbellInfo(dialog, other));
    }

    private SingleSource<Boolean> syncHouseData(Doorbell doorbell) throws Exception {
        // Syncs the chosen house by its id and emits a Boolean, which refreshDoorbellInfo ignores.
        return DatabaseSyncService.syncHouseData(activityReference, house.getHouseID());
    }

    //Refresh local data, then dismiss the progress dialog.
    public void refreshDoorbellInfo(MaterialDialog dialog, Boolean _void) throws Exception {
        metricsViewModel.logNextSetupEvent("Success");
        //Refresh the doorbell and its house.
        DoorbellRepository doorbellRepository = activityReference.doorbellRepository;
        // Because activityReference is this, the doorbell field is replaced here, and the next
        // line reads the house id from the refreshed doorbell.
        activityReference.doorbell = doorbellRepository.getDoorbell(doorbell.getID());
        activityReference.house = houseRepository.findHouse(doorbell.getHouseID());
        logger.debug("Information for doorbell refreshed. PubNub channel");
        logger.debug("Subscribing to the pubsub channel to receive online notifications");

        // Check for activity end of life before dismiss dialog
        AugustUtils.runIfActive(activityReference, dialog::dismiss);
    }

    /**
     * Carries a message and an error code that showErrorDialog switches on; codes raised here are
     * 0 for no doorbell found, 1 for several found and 6 for permission denied.
     */
    public static class DoorbellSetupError extends Exception {

        public final int errorCode;

        public DoorbellSetupError(String message,
                                  int errorCode) {
            super(message);

            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Defaults to a general error with try again, which runs cleanup and relaunches, and cancel,
     * which runs cleanup and exits. A known error type and code replace the texts or callbacks,
     * and some codes act at once and return without a dialog.
     */
    public void showErrorDialog(Throwable t) {
        String title = getString(R.string.add_doorbell_error_dialog_title);
        CharSequence content = getString(R.string.add_gate_error_dialog_content);
        String positive = getString(R.string.general_try_again);
        String negative = getString(R.string.general_cancel);
        MaterialDialog.SingleButtonCallback positiveCallback = this::retryWifiSetup;
        MaterialDialog.SingleButtonCallback negativeCallback = this::cancelSetupDialog;

        if (t instanceof MarsSetupActivity.DoorbellSetupError) {
            DoorbellSetupError e = (DoorbellSetupError) t;

            switch (e.getErrorCode()) {

                // With no doorbell found, try again restarts the chain in place without cleanup or
                // relaunch.
                case 0:
                    title = getString(R.string.add_gate_error_dialog_title);
                    content = getString(R.string.add_gate_error_dialog_help);
                    positiveCallback = this::restartSetupFlow;
                    break;

                case 1:
                    title = getString(R.string.add_gate_multiple_dbcs_found_dialog_title);
                    content = getString(R.string.add_gate_multiple_dbcs_found_dialog_body);
                    break;

                case 2:
                    title = getString(R.string.bridges_error_unable_payload_dialog_title);
                    content = getString(R.string.add_gate_provisioning_failed_dialog_text_modified);
                    positive = getString(R.string.wifi_confirm_adapter_dialog_title);
                    negative = getString(R.string.general_cancel);
                    // Opens the system wifi settings and then exits setup through cleanup.
                    positiveCallback = this::openWifiSettings;
                    break;

                case 4:
                    title = getString(R.string.your_network_does_not_support_text_title);
                    content = getString(R.string.your_network_does_not_support_text_body);
                    break;

                case 5:
                    // Treated as success: the doorbell id is returned with RESULT_OK and no dialog
                    // is shown.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("com.bradalia.luna.extras.doorbell", this.doorbell.getID()));
                    finish();
                    return;

                case 6:
                    // Permission denied: cleanup runs and setup exits with no dialog.
                    cleanupAndExit(true);
                    return;
                case 7:
                    title = "Bad Hydra Version";
                    // The error message is parsed as HTML for the content.
                    content = Html.fromHtml(t.getMessage());
                    break;
            }

        } else if (t instanceof WifiRxUtils.WifiException) {
            WifiRxUtils.WifiException e = (WifiRxUtils.WifiException) t;


            switch (e.getErrorCode()) {
                case 0:
                    logger.debug("Wifi is disabled");
                    final WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    title = getString(R.string.bridge_error_enable_wifi_dialog_title);
                    content = getString(R.string.bridge_error_enable_wifi_dialog_body);
                    positive = getString(R.string.bridge_error_enable_wifi_dialog_positive_btn);
                    negative = getString(R.string.general_cancel);
                    // When wifi is off, the positive button turns wifi on, waits, and finishes
                    // with a custom result code.
                    positiveCallback = (_dialog,
                                        which) -> enableWifiAndWait(manager, _dialog, which);
                    break;

                case 1:
                    logger.debug("Wifi Scan Failed");
                    title = getString(R.string.add_gate_scan_failed_dialog_title);
                    content = getString(R.string.add_gate_scan_failed_dialog_text);
                    positive = getString(R.string.application_retry);
                    // After a failed scan, retry restarts the whole chain from the welcome step.
                    positiveCallback = this::restartScanFlow;
                    break;
            }

        } else if (t instanceof HttpException || t instanceof IOException) {
            // Network and HTTP errors keep the default title and actions and change only the
            // content text.
            content = getString(R.string.add_doorbell_error_no_internet_dialog_content);
        }

        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .onPositive(positiveCallback)
                .onNegative(negativeCallback)
                .show();
    }

    /**
     * The Handler is created on the thread running the button callback, the main thread, so the
     * delayed finish runs there too. TimeUnit.SECONDS.toMillis(2) is a 2000 ms wait for wifi to
     * start before the activity ends.
     */
    private void enableWifiAndWait(WifiManager manager, MaterialDialog dialog, DialogAction which) {
        manager.setWifiEnabled(true);
        final MaterialDialog
                progressDialog = new MaterialDialog.Builder(this)
                .progress(true, 100)
                .content(R.string.bridge_setup_enabling_wifi_dialog_title)
                .show();

         new Handler().postDelayed(() -> finishWithResult(progressDialog),
                 TimeUnit.SECONDS.toMillis(2));
    }

    private void finishWithResult(MaterialDialog dialog) {
        dialog.dismiss();
        // The custom result code 2002, distinct from RESULT_OK and RESULT_CANCELED, is what the
        // caller receives.
        setResult(2002);
        finish();
    }

    private void restartScanFlow(MaterialDialog dialog, DialogAction which) {
        // Restarts the full chain, which shows the welcome screens again before scanning.
        startSetupFlow(onboardingType);
    }

    private void openWifiSettings(MaterialDialog dialog, DialogAction which) {
        // The settings screen is started first, then cleanup ends this activity with
        // RESULT_CANCELED.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        cleanupAndExit(true);
    }
}
