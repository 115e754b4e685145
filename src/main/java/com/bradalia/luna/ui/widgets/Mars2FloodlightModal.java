/*
 * Shows a collapsible panel for choosing a floodlight brightness, either off, low, medium or high,
 * and saves the choice to a doorbell. The open button expands the panel with a circular reveal and
 * a fade-in, and the close button reverses this. setup records the current brightness and the
 * doorbell, colours the buttons and calls loadSettings. That fetches the doorbell's settings and
 * then turns each brightness tap, debounced, into a settings-changed request. Each brightness tap
 * recolours the buttons and emits into brightnessSubject, and detaching from the window unbinds
 * the views and completes that subject, which ends the save stream.
 */
package com.bradalia.luna.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.settings.Mars2Settings;
import com.bradalia.luna.model.doorbell.settings.MarsBrightness;
import com.bradalia.luna.network.http.AugustAPIClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import io.reactivex.internal.functions.Functions;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.RoutingChannelClient;
import com.google.gson.JsonObject;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.subjects.Subject;

public class Mars2FloodlightModal extends ConstraintLayout {

    public static final Logger4 LOGGER = LoggerProvider.getLogger(Mars2FloodlightModal.class);

    // @formatter:off
    @BindView(R.id.openButton)       FrameLayout              openButton;
    @BindView(R.id.closeButton)      FrameLayout              closeButton;
    @BindView(R.id.container)        ConstraintLayout         container;
    /**
     * Every view that fades in or out together when the panel opens or closes.
     */
    @BindViews({R.id.closeButton, R.id.scrimView, R.id.offButton, R.id.lowButton, R.id.mediumButton, R.id.highButton})
                                     List<View>               containerViews;
    /**
     * getBrightnessButton and updateButtonColor index this list by MarsBrightness ordinal, so the
     * id order here must match the declaration order of the enum constants.
     */
    @BindViews({R.id.offButton, R.id.lowButton, R.id.mediumButton, R.id.highButton})
                                     List<TextView>           buttonViewList;
    @BindView(R.id.lowButton)        TextView                 lowButton;
    @BindView(R.id.mediumButton)     TextView                 mediumButton;
    @BindView(R.id.highButton)       TextView                 highButton;
    @BindView(R.id.offButton)        TextView                 offButton;
    @BindColor(android.R.color.white)              int        unselectedColor;
    @BindColor(R.color.blue_lynx)                  int        selectedColor;
    /**
     * Platform short animation duration; the open and close animations are built from halves of
     * it.
     */
    @BindInt(android.R.integer.config_shortAnimTime) int      animTime;

    public Unbinder                                           unbinder;
    public boolean busy = false;
    public boolean isOpen = false;
    /**
     * Used until setup supplies the doorbell's current value.
     */
    public MarsBrightness brightness = MarsBrightness.LOW;   //start with default

    // @formatter:on
    public Doorbell doorbell;
    /**
     * Settings blob from the server, stored by setSettings; applyBrightness edits this same object
     * before each save.
     */
    public JsonObject settingsJson;

    public RoutingChannelClient doorbellApi;
    /**
     * Created in initView and completed and cleared on detach; brightness taps feed the save
     * pipeline through it.
     */
    public Subject<MarsBrightness> brightnessSubject;

    public Mars2FloodlightModal(Context context) {
        super(context);
        // Every constructor inflates and binds through initView, so the bound fields exist as soon
        // as construction ends.
        initView();
    }

    public Mars2FloodlightModal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Mars2FloodlightModal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Mutates newSettings in place by adding date (milliseconds as a string) and event, then wraps
     * it as {"data": newSettings, "status": ..., "doorbellID": id, "origin": "luna"}.
     */
    public static JsonObject buildSettingsPayload(Doorbell doorbell, JsonObject newSettings){
        newSettings.addProperty("date", Long.toString(System.currentTimeMillis()));
        newSettings.addProperty("event", "doorbell_settings_changed");

        JsonObject payload = new JsonObject();
        payload.add("data", newSettings);
        payload.addProperty("status", "doorbell_settings_changed");
        payload.addProperty("doorbellID", doorbell.getID());
        payload.addProperty("origin", "luna");
        return payload;
    }

    public static AnimatorSet createFadeAnimator(List<? extends View> views, boolean reverse, int animTime) {
        // reverse swaps the range, so false fades 0 to 1 and true fades 1 to 0.
        int endValue = 1;
        int initValue = 0;

        if (reverse) {
            endValue = initValue;
            initValue = 1;
        }

        List<Animator> animList = new ArrayList<>(views.size());
        for (View v : views) {
            // Alpha is set to the start value at once, so the views already show it while the set
            // waits for any start delay.
            v.setAlpha(initValue);
            animList.add(ObjectAnimator.ofFloat(v, View.ALPHA, initValue, endValue));
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(animTime);
        animSet.playTogether(animList);
        return animSet;
    }

    public static TextView getBrightnessButton(List<TextView> list, MarsBrightness brightness){
        // For example LOW maps to the entry at LOW.ordinal() in the list.
        return list.get(brightness.ordinal());
    }

    /**
     * Convenience method to create a circular reveal animator.
     * start/end values will be calculated based on the given targetView
     *
     * @param targetView
     * @param animTime
     * @return animator
     */
    public static Animator createRevealAnimator(final View targetView, View visibleView, int animTime, boolean reverse, Animator.AnimatorListener listener) {
        // reverse=true is used for opening and grows the circle from 0 to the larger side (for a
        // 400×300 container, radius 0 to 400); otherwise it shrinks from half the width (200) to
        // 0.
        int initialRadius, finalRadius;

        if (reverse) {
            initialRadius = 0;
            finalRadius = Math.max(targetView.getWidth(), targetView.getHeight());
        }
        else {
            initialRadius = targetView.getWidth() / 2;
            finalRadius = 0;
        }

        // The centre is the middle of visibleView's left, right, top and bottom, which are
        // measured in its parent's coordinates.
        int cx = (visibleView.getRight() + visibleView.getLeft()) / 2;
        int cy = (visibleView.getTop() + visibleView.getBottom()) / 2;

        Animator animator = ViewAnimationUtils.createCircularReveal(targetView, cx, cy, initialRadius, finalRadius);
        animator.setDuration(animTime);
        animator.addListener(listener);
        return animator;
    }

    @OnClick(R.id.closeButton)
    @UiThread
    public void dismiss(){
        if (busy) {
            return;
        }
        busy = true;

        // If the views are no longer bound, the flag is cleared and nothing animates.
        if (openButton == null){
            busy = false;
            return;
        }

        openButton.setVisibility(View.VISIBLE);

        // Runs as a sequence: the fade-out takes animTime/2, then the reveal waits its own start
        // delay of animTime/2 and runs for animTime/2, so with animTime 200 the fade lasts 100 ms,
        // the pause 100 ms and the collapse 100 ms.
        AnimatorSet fadeOut = createFadeAnimator(containerViews, true, animTime / 2);
        Animator revealAnim = createRevealAnimator(container, openButton,
                animTime / 2, false, new AnimatorListenerAdapter() {
                    @Override public void onAnimationStart(Animator animation) {
                        // Animator callbacks can arrive after the view has left the window, so
                        // they return early then.
                        if (!isAttachedToWindow()) return;
                        openButton.animate().alpha(1).start();
                    }

                    @Override public void onAnimationEnd(Animator animation) {
                        if (!isAttachedToWindow()) return;
                        openButton.setVisibility(VISIBLE);
                        // INVISIBLE keeps the container in the layout while hiding it once the
                        // collapse ends.
                        container.setVisibility(INVISIBLE);
                    }
                });
        revealAnim.setStartDelay(animTime / 2);

        AnimatorSet dismiss = new AnimatorSet();
        dismiss.playSequentially(fadeOut, revealAnim);
        dismiss.start();

        // isOpen is cleared as soon as the animation starts, not when it finishes.
        isOpen = false;
        busy = false;
    }

    public final void initView() {
        // Inflating into this must happen before bind so the bound ids resolve.
        View.inflate(getContext(), R.layout.view_mars2_floodlight, this); //used to inflate the layout manually
        unbinder = ButterKnife.bind(this);
        // A PublishSubject drops taps emitted before loadSettings subscribes.
        brightnessSubject = PublishSubject.create();
    }

    @UiThread
    public void setup(MarsBrightness brightness, Doorbell doorbell) {
        this.brightness = brightness;
        this.doorbell = doorbell;

        // Runs the app component's injection on this view before the settings stream starts.
        AppComponent.get().inject(this);
        // Each button is coloured by comparing its list index with the brightness ordinal.
        ViewCollections.run(buttonViewList, (view, index) -> updateButtonColor(brightness, view, index));

        // Needs the doorbell set above, since the fetch and the save use it.
        loadSettings();
    }

    public final void updateButtonColor(MarsBrightness brightness, TextView view, int index){
        if (index == brightness.ordinal()){
            view.setTextColor(selectedColor);
        }
        else {
            view.setTextColor(unselectedColor);
        }
    }

    /**
     * Declared throwing so it can serve as the doOnSuccess consumer in loadSettings.
     */
    public final void setSettings(JsonObject settings) throws Exception{
        settingsJson = settings;
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.offButton, R.id.lowButton, R.id.mediumButton, R.id.highButton})
    public void onBrightnessSettingClick(TextView buttonView) {
        if (busy) {
            return;
        }

        busy = true;

        // The off button falls to the empty default branch and keeps this OFF value.
        MarsBrightness newBrightness = MarsBrightness.OFF;

        switch (buttonView.getId()) {
            case R.id.lowButton:
                newBrightness = MarsBrightness.LOW;
                break;
            case R.id.mediumButton:
                newBrightness = MarsBrightness.MEDIUM;
                break;
            case R.id.highButton:
                newBrightness = MarsBrightness.HIGH;
                break;
            default:
        }

        // Tapping the already selected level changes nothing and emits nothing.
        if (brightness != newBrightness) {
            // change button color
            getBrightnessButton(buttonViewList, brightness).setTextColor(unselectedColor);
            getBrightnessButton(buttonViewList, newBrightness).setTextColor(selectedColor);

            brightness = newBrightness;
            // The emission reaches loadSettings through debounceBrightness.
            brightnessSubject.onNext(newBrightness); //update doorbell with new info
        }
        busy = false;
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Views are unbound first; completing the subject then ends the debounced stream and with
        // it the save subscription.
        AugustUtils.unbindQuietly(unbinder);

        if (brightnessSubject != null) {
            brightnessSubject.onComplete();
            brightnessSubject = null;
        }
    }

    @OnClick(R.id.openButton)
    public void onOpenClicked() {
        if (busy) {
            return;
        }
        // Opening an already open panel is ignored.
        if (isOpen) return;

        busy = true;

        // The fade-in waits animTime/2 while the reveal runs the full animTime in parallel, so
        // both finish together.
        AnimatorSet fadeIn = createFadeAnimator(containerViews, false, animTime/2);
        fadeIn.setStartDelay(animTime/2);
        Animator revealAnim = createRevealAnimator(container, openButton, animTime, true, new AnimatorListenerAdapter() {
            private void hideOpenButton(){
                openButton.setVisibility(View.INVISIBLE);
            }

            @Override public void onAnimationStart(Animator animation) {
                if (!isAttachedToWindow()) return;
                container.setVisibility(View.VISIBLE);
                // The start action makes the open button invisible as the fade begins;
                // onAnimationEnd then sets it to GONE.
                openButton.animate().alpha(0).withStartAction(this::hideOpenButton).start();
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (!isAttachedToWindow()) return;
                openButton.setVisibility(View.GONE);
            }
        });
        AnimatorSet show = new AnimatorSet();
        show.playTogether(revealAnim, fadeIn);
        show.start();

        isOpen = true;
        busy = false;
    }

    public final Observable<MarsBrightness> debounceBrightness(JsonObject ignored) throws Exception {
        // Emits a value only after 300 ms without a newer one: taps at 0, 100 and 250 ms yield one
        // emission of the last value at 550 ms.
        return brightnessSubject.debounce(300, TimeUnit.MILLISECONDS);
    }

    public final JsonObject applyBrightness(Mars2Settings settings, MarsBrightness newBrightness) throws Exception {
        // Updates the shared Mars2Settings, then copies its flash brightness into settingsJson,
        // which is returned so every save sends the full blob.
        settings.setFlashBrightnessLevel(newBrightness); //update local settings
        settingsJson.addProperty("flashBrightness", settings.getFlashBrightness()); //update json
        return settingsJson;
    }

    public final SingleSource<Boolean> saveSettings(JsonObject newSettings) throws Exception {
        // The request completes without a value, so andThen turns success into true.
        return doorbellApi.sendRequest(doorbell, buildSettingsPayload(doorbell, newSettings))
                .andThen(Single.just(true));
    }

    public final void loadSettings(){
        // One Mars2Settings instance is reused by every save; fetchRetried records that a failed
        // fetch was retried because of a tap.
        Mars2Settings mars2Settings = new Mars2Settings();
        AtomicBoolean fetchRetried = new AtomicBoolean();
        // Pipeline: fetch the specs, keep their settings blob, store it, then map each debounced
        // brightness into the blob and save it; the whole chain is bound to the hosting lifecycle
        // owner.
        AugustAPIClient.getLockSpecs(doorbell.getID())
                .map(jsonObject -> {
                    // A reply without settings gives an empty object, so saving still works and
                    // sends only the fields added later.
                    if (jsonObject.has("settings")) {
                        JsonObject settingsBlob = jsonObject.getAsJsonObject("settings");
                        LOGGER.debug("JsonObject from server settings blob : {}", settingsBlob);
                        return settingsBlob;
                    } else {
                        LOGGER.warn("JsonObject from server does not have a settings blob");
                        return new JsonObject();
                    }
                })
                // A failed fetch is tried again on the next brightness tap.
                .retryWhen(errors -> errors
                        .doOnNext(error -> LOGGER.error("Error loading doorbell settings", error))
                        .flatMap(error -> brightnessSubject.toFlowable(BackpressureStrategy.LATEST).take(1)
                                .doOnNext(pending -> fetchRetried.set(true))))
                .doOnSuccess(this::setSettings)
                .flatMapObservable(json -> fetchRetried.get()
                        ? debounceBrightness(json).startWith(brightness)
                        : debounceBrightness(json))
                .map(s -> applyBrightness(mars2Settings, s))
                .flatMapSingle(json -> Single.wrap(saveSettings(json))
                        .onErrorReturn(error -> {
                            // A failed save becomes false instead of an error, so the outer stream
                            // keeps handling later taps.
                            LOGGER.error("Error updating doorbell setting", error);
                            return false;
                        }))
                .as(LifecycleBinder.bind((androidx.lifecycle.LifecycleOwner) getContext()))
                .subscribe(Functions.emptyConsumer(), error -> LOGGER.error("Error updating doorbell setting", error));
    }
}
