/*
 * Gets a sign-in hint credential from the Google hint picker and delivers it as an RxJava Maybe.
 * attachFragment adds a headless instance of this fragment, whose onCreate builds the
 * GoogleApiClient and the picker PendingIntent. The fragment is then the Maybe's source: subscribe
 * stores the emitter and launches the intent, and onActivityResult ends the Maybe with the
 * credential or empty. The cancellable then removes the fragment and clears the shared emitter and
 * manager fields.
 */
package com.bradalia.luna.ui.firstRun;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bradalia.luna.ui.BaseFragment;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import unnamed.AuthApis;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import io.reactivex.functions.Cancellable;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

/**
 * Headless fragment that launches the Google hint picker and emits the chosen credential.
 */
public class RetainedAutoFillFragment extends BaseFragment implements MaybeOnSubscribe<Credential>
{
    public static final Logger4 LOGGER = LoggerProvider.getLogger(RetainedAutoFillFragment.class);
    public static final String TAG = RetainedAutoFillFragment.class.getSimpleName();

    /**
     * Kept so the cancellable can remove this fragment from the manager that added it.
     */
    public FragmentManager fragmentManager;

    /**
     * Set in onCreate and read in subscribe, so the fragment must be created before it is
     * subscribed to.
     */
    public PendingIntent pendingIntent;

    /**
     * Set by subscribe and signalled by onActivityResult.
     */
    public MaybeEmitter<? super Credential> emitter;

    private GoogleApiClient googleApiClient;

    /**
     * The fragment is added only on subscription; flatMap(Maybe::create) then uses it as the
     * source. Each subscription therefore adds a new fragment and launches the picker once.
     */
    public static Maybe<Credential> attachFragment(FragmentManager fragmentManager)
    {
        return Maybe.fromCallable(() -> {
            return addFragment(fragmentManager);
        }).flatMap(Maybe::create);
    }

    public static RetainedAutoFillFragment addFragment(FragmentManager fragmentManager)
            throws Exception
    {
        RetainedAutoFillFragment fragment = new RetainedAutoFillFragment();
        fragment.fragmentManager = fragmentManager;
        // The add runs synchronously rather than being queued, so the fragment is attached before
        // the returned instance is subscribed to.
        fragmentManager.beginTransaction()
               .add(fragment, TAG)
               .commitNowAllowingStateLoss();
        return fragment;
    }

    public static void setEmitter(RetainedAutoFillFragment fragment, MaybeEmitter emitter)
    {
        fragment.emitter = emitter;
    }

    public static void setFragmentManager(RetainedAutoFillFragment fragment, FragmentManager fragmentManager)
    {
        fragment.fragmentManager = fragmentManager;
    }

    public static FragmentManager getManager(RetainedAutoFillFragment fragment)
    {
        return fragment.fragmentManager;
    }

    @Override
    public void subscribe(MaybeEmitter<Credential> emitter)
            throws Exception
    {
        this.emitter = emitter;
        // RxJava also runs this after a terminal signal, so the fragment is removed once a
        // credential, completion or error has been emitted.
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel()
            {
                // Without an activity the removal is skipped and the fields stay set.
                if (getActivity() == null)
                {
                    LOGGER.error("Error - activity is null!");
                    return;
                }

                getManager(RetainedAutoFillFragment.this).beginTransaction().remove(RetainedAutoFillFragment.this)
                                                         .commitAllowingStateLoss();
                setEmitter(RetainedAutoFillFragment.this, null);
                setFragmentManager(RetainedAutoFillFragment.this, null);
            }
        });

        try
        {
            // onActivityResult matches request code 8865 to recognise this result.
            startIntentSenderForResult(pendingIntent.getIntentSender(), 8865, null, 0, 0, 0, null);
        }
        catch (IntentSender.SendIntentException e)
        {
            // A send failure is logged and passed to the emitter as an error.
            LOGGER.error("Error requesting Google profile!");
            emitter.onError(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8865)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                LOGGER.debug("Got creds");

                emitter.onSuccess(credential);
            }
            else if (resultCode == Activity.RESULT_CANCELED || resultCode == 1001 || resultCode == 1002)
            {
                // Cancellation and result codes 1001 and 1002 end the Maybe empty, not with an
                // error; any other code signals nothing.
                emitter.onComplete();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retain across configuration changes
        setRetainInstance(true);

        final CredentialPickerConfig.a pickerConfigBuilder = new CredentialPickerConfig.a()
                .b(true);

        final HintRequest hintRequest = new HintRequest.a()
                .c(pickerConfigBuilder.a())
                .d(true)
                .b("https://accounts.google.com")
                .a();

        // enableAutoManage ties the client to the activity, which onDestroy undoes with
        // stopAutoManage.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), null)
                .addApi((Api) AuthApis.CREDENTIALS_API)
                .build();
        googleApiClient = mGoogleApiClient;
        pendingIntent = AuthApis.CREDENTIALS.getHintPickerIntent(mGoogleApiClient, hintRequest);
    }

    @Override
    public void onDestroy()
    {
        if (googleApiClient != null && getActivity() != null)
        {
            googleApiClient.stopAutoManage(getActivity());
        }
        super.onDestroy();
    }
}
