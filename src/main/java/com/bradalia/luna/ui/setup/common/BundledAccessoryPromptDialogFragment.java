/*
 * Shows a modal prompt asking whether to connect and set up an accessory bundled with a host
 * device, and reports the answer through an RxJava Single. showAndAwaitResult packs the host id
 * and the device type into the fragment arguments, shows the dialog and returns the result subject
 * as a Single. onCreate injects the repositories, reads the arguments and loads the host device by
 * type. onCreateView picks the image and texts for that type. The button handlers complete the
 * subject with true or false and dismiss, and a missing host device completes it with false.
 */
package com.bradalia.luna.ui.setup.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.ui.BaseDialogFragment;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.DoorbellRepository;
import unnamed.LockRepository;
import io.reactivex.Single;
import io.reactivex.subjects.MaybeSubject;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Prompts the user to connect and set up an accessory bundled with a host device.
 */
public class BundledAccessoryPromptDialogFragment extends BaseDialogFragment {

    public static final Logger4 LOG = LoggerProvider.k(BundledAccessoryPromptDialogFragment.class);

    @BindView(R.id.dialog_help_hero)
    ImageView heroImage;
    @BindView(R.id.dialog_help_title)
    TextView content;
    @BindView(R.id.dialog_help_button_dismiss)
    TextView neutralButton;
    @BindView(R.id.dialog_help_button_ok)
    TextView positiveButton;

    /**
     * For the bridge type, the host id is looked up through the lock repository; for the chime
     * type, through the doorbell repository.
     */
    @Inject public LockRepository bridgeRepository;
    @Inject public DoorbellRepository chimeRepository;

    /**
     * The only channel back to the caller. A MaybeSubject keeps its first onSuccess and ignores
     * any later ones.
     */
    public final MaybeSubject<Boolean> resultSubject = MaybeSubject.create();

    public Unbinder unbinder;
    public AugDeviceType deviceType;

    /**
     * Shows the prompt and returns the result of the prompt.
     * The result is 'true' if the user chooses to connect and set up the accessory,
     * 'false' if the prompt is dismissed.
     */
    public static Single<Boolean> showAndAwaitResult(FragmentActivity activity, AugDeviceType deviceType, String hostDeviceId) {

        // The capacity of 2 matches the two entries put below, and onCreate reads them back under
        // the same keys.
        Bundle args = new Bundle(2);
        args.putString("com.bradalia.luna.ui.setup.common::hostdeviceKey", hostDeviceId);
        args.putParcelable("com.bradalia.luna:deviceType", deviceType);
        BundledAccessoryPromptDialogFragment dialog = new BundledAccessoryPromptDialogFragment();
        dialog.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        dialog.setArguments(args);
        // Non-cancelable, so Back or an outside tap cannot close the prompt without one of the
        // buttons sending a result.
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), BundledAccessoryPromptDialogFragment.class.getSimpleName());

        // The Single emits once a button handler or the missing-host path in onCreate calls
        // onSuccess.
        return dialog.resultSubject.toSingle();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the switch below, which uses both repositories.
        AppComponent.get().inject(this);

        Bundle args = getArguments();
        String hostDeviceId = args.getString("com.bradalia.luna.ui.setup.common::hostdeviceKey");
        deviceType = args.getParcelable("com.bradalia.luna:deviceType");
        AugDevice device = null;
        // The device type is kept in a field because onCreateView switches on it again to pick
        // resources.
        switch (deviceType) {
            case BRIDGE:
                device = bridgeRepository.loadLockById(hostDeviceId);
                break;
            case CHIME:
                device = chimeRepository.getDoorbell(hostDeviceId);
                break;
            default:
                LOG.z("Unknown target device type: {}", deviceType);
                return;
        }
        // A missing host device dismisses the dialog and sends 'false', as a dismissed prompt does.
        if (device == null) {
            LOG.f("Error - null lock!");
            resultSubject.onSuccess(false);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the annotated views, so it must run before the view fields are
        // used below.
        View view = inflater.inflate(R.layout.dialog_help, container, true);
        unbinder = ButterKnife.bind(this, view);
        int labelRes;
        int heroRes;
        String bundledAccessoryName;
        // Both types share the same content string and differ only in image and accessory name.
        // That name is formatted into both the content text and the positive button label.
        switch (deviceType) {
            case BRIDGE:
                bundledAccessoryName = getString(R.string.bundled_accessory_type_bridge);
                labelRes = R.string.dialog_prompt_bundled_accessory_content;
                heroRes =  R.drawable.image_lock_dialog_hero;
                break;
            case CHIME:
                bundledAccessoryName = getString(R.string.bundled_accessory_type_chime);
                labelRes =  R.string.dialog_prompt_bundled_accessory_content;
                heroRes = R.drawable.image_chime_dialog_hero;
                break;
            default:
                // Any other device type produces no view.
                return null;
        }

        heroImage.setImageResource(heroRes);
        content.setText(getString(labelRes, bundledAccessoryName));
        neutralButton.setText(R.string.trapdoor_continue_as_unidentified);
        positiveButton.setText(getString(R.string.connect_and_setup, bundledAccessoryName));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings when the view goes away; the fragment itself may live on.
        AugustUtils.unbindQuietly(unbinder);
    }

    @OnClick(R.id.dialog_help_button_dismiss)
    public void onDismissClick() {
        // dismissAllowingStateLoss lets the dialog close even if the activity state has already
        // been saved.
        resultSubject.onSuccess(false);
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.dialog_help_button_ok)
    public void onConnectSetupClick() {
        // Reports true, meaning the user chose to connect and set up the accessory.
        resultSubject.onSuccess(true);
        dismissAllowingStateLoss();
    }
}
