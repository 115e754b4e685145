/*
 * Lets the user choose an access level through three radio buttons. For lock devices it shows a
 * matching explanation, and every selection is published on levelSubject. create() stores the
 * user, the device and an optional preset. onCreateView either keeps the preset or, for a lock,
 * picks owner or guest from the user. It then checks the matching radio button and calls
 * selectLevel. Radio changes map button ids to levels and pass through selectLevel too.
 * Subscribers read the stream through getLevelSubject, and it completes in onDestroy.
 */
package com.bradalia.luna.ui.settings;

import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.BaseFragment;

import java.util.Objects;

import unnamed.AnnotatedTextBuilder;
import unnamed.AugustUtils;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * The fragment which displays (and allows users to select) the access level for a house guest or
 * owner
 */
public class AccessLevelFragment extends BaseFragment {
    /**
     * These strings are filled by ButterKnife when the view is bound in onCreateView.
     */
    @BindString(R.string.access_level_none_explanation)
    String noneExplanation;
    @BindString(R.string.access_level_owner_explanation)
    String ownerExplanation;

    @BindView(R.id.settings_invite_guest_type)        TextView     levelExplanation;
    @BindView(R.id.settings_invite_access_level_group) RadioGroup radioGroup;
    @BindView(R.id.settings_invite_access_level_none)  RadioButton noneButton;
    @BindView(R.id.settings_invite_access_level_guest) RadioButton guestButton;
    @BindView(R.id.settings_invite_access_level_owner) RadioButton ownerButton;

    public static final Logger4 logger    = LoggerProvider.getLogger(AccessLevelFragment.class);

    /**
     * The current selection. It stays null until a preset, a lock default or a radio selection
     * sets it.
     */
    public AccessLevel     accessLevel;
    public User            user;
    public AugDevice       device;
    /**
     * This is true only when create received a non-null preset, and it stops onCreateView from
     * replacing that preset with a derived default.
     */
    public boolean         levelPreset = false;
    public Unbinder        unbinder;
    /**
     * As a PublishSubject it does not replay, so subscribers receive only the selections made
     * after they subscribe.
     */
    public PublishSubject<AccessLevel> levelSubject = PublishSubject.create();

    /**
     * The fields are assigned directly on the new instance. Without a preset, accessLevel and
     * levelPreset keep their defaults.
     */
    public static AccessLevelFragment create(User user, AugDevice device, @Nullable AccessLevel preset) {
        AccessLevelFragment ald = new AccessLevelFragment();
        ald.user = user;
        ald.device = device;
        if (preset != null){
            ald.levelPreset = true;
            ald.accessLevel = preset;
        }
        return ald;
    }

    /**
     * Starts from the no-access label and swaps in the guest or owner label on a match. NONE, the
     * *_ONLY values and null are all logged as no access.
     */
    private void logSelectedLevel() {
        // log the selection
        String access_string = getString(R.string.access_level_no_access).toUpperCase();
        access_string = (accessLevel == AccessLevel.GUEST) ?
                getString(R.string.access_level_guest).toUpperCase() :
                access_string;
        access_string = (accessLevel == AccessLevel.OWNER) ?
                getString(R.string.access_level_owner).toUpperCase() :
                access_string;
        logger.info("Setting user User access level to {}", access_string);
    }

    public Observable<AccessLevel> getLevelSubject() {
        return levelSubject;
    }

    /**
     * The returned listener always logs the current level, then runs action when it is not null. A
     * null action only logs.
     */
    public View.OnClickListener createClickListener(@Nullable Runnable action) {
        return (v) -> {
            logSelectedLevel();
            if (action != null) {
                action.run();
            }
        };
    }

    /**
     * Updates the text and emits the selection to the level subject
     * @param selectedLevel The level that was selected and needs to be updated
     */
    public void selectLevel(AccessLevel selectedLevel) {
        // The level is stored first. On non-lock devices the explanation text is left alone, but
        // the level is still emitted.
        accessLevel = selectedLevel;
        if (device.isLock()) {
            // Set the level explanation appropriately
            switch (selectedLevel) {
                case NONE:
                    levelExplanation.setText(noneExplanation);
                    break;
                case GUEST:
                    // The colour is resolved once and captured by the span factory below.
                    int backgroundColor =
                            ContextCompat.getColor(requireContext(), R.color.access_level_red);
                    AnnotatedTextBuilder builder =
                            new AnnotatedTextBuilder(requireContext(),
                                    (textType, attr) -> {
                                        if (textType.equals("color") && Objects.equals(attr, "red")) {
                                            return new ForegroundColorSpan(backgroundColor);
                                        }
                                        return null;
                                    },
                                    R.string.access_level_guest_explanation_part_1,
                                    R.string.access_level_guest_explanation_part_2,
                                    R.string.access_level_guest_explanation_part_3,
                                    R.string.access_level_guest_explanation_part_4,
                                    R.string.access_level_guest_explanation_part_5,
                                    R.string.access_level_guest_explanation_part_6);
                    levelExplanation.setText(builder.buildText());
                    break;
                // OWNER gets the owner explanation. The *_ONLY levels leave the text as it was.
                case OWNER:
                    levelExplanation.setText(ownerExplanation);
                default:
                    break;
            }
        }
        // Emitted on every call, after the text update.
        levelSubject.onNext(selectedLevel);
    }

    private void onRadioChecked(RadioGroup group, int checkedId) {
        // Starts from the current level, so an unmatched id, such as -1 after the group is
        // cleared, re-emits the current level.
        AccessLevel selectedLevel = accessLevel;
        switch (checkedId){
            case R.id.settings_invite_access_level_none:
                selectedLevel = AccessLevel.NONE;
                break;
            case R.id.settings_invite_access_level_guest:
                selectedLevel = AccessLevel.GUEST;
                break;
            case R.id.settings_invite_access_level_owner:
                selectedLevel = AccessLevel.OWNER;
                break;
            default:
                break;
        }
        selectLevel(selectedLevel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_access_level, container, false);
        unbinder = ButterKnife.bind(this, view);

        radioGroup.setOnCheckedChangeListener(this::onRadioChecked);

        // A preset skips default derivation. A non-lock device without a preset leaves accessLevel
        // null here.
        if (!levelPreset) {
            // Set defaults for initial access level dialog
            if (device.isLock()) {
                accessLevel = user.isOwnerForLock(device.getAsLock()) ? AccessLevel.OWNER : AccessLevel.GUEST;
            }
        }

        // With no level, no radio button is checked and nothing is emitted.
        if (accessLevel == null) {
            return view;
        }
        // The listener is already registered, so check() can route through onRadioChecked.
        // selectLevel is also called directly below, and the *_ONLY levels reach only that direct
        // call.
        switch (accessLevel) {
            case OWNER:
                radioGroup.check(R.id.settings_invite_access_level_owner);
                break;
            case GUEST:
                radioGroup.check(R.id.settings_invite_access_level_guest);
                break;
            case NONE:
                radioGroup.check(R.id.settings_invite_access_level_none);
                break;
        }
        selectLevel(accessLevel);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views before the superclass tears the view down.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Completing in onDestroy rather than onDestroyView keeps the stream open across view
        // recreation. Any emissions after this point are not delivered.
        levelSubject.onComplete();
        super.onDestroy();
    }

    /**
     * The possible levels someone can be granted
     */
    public enum AccessLevel {
        /**
         * The radio buttons here only produce NONE, GUEST and OWNER, while the other values are
         * display labels used through toString.
         */
        NONE,
        GUEST,
        OWNER,
        PIN_ONLY,
        RFID_ONLY,
        FINGERPRINT_ONLY;

        @Override
        public String toString() {
            // The first three return their lowercase names, so GUEST gives "guest". The *_ONLY
            // values return fixed phrases.
            switch (this) {
                case NONE:
                case GUEST:
                case OWNER:
                    return name().toLowerCase();
                case PIN_ONLY:
                    return "entry code";
                case RFID_ONLY:
                    return "contact less only";
                case FINGERPRINT_ONLY:
                    return "fingerprint only";
                default:
                    throw new IllegalArgumentException("Unknown value ");
            }
        }

    }
}
