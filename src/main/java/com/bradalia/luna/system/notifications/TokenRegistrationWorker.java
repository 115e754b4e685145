/*
 * Background job that sends a push-messaging token, together with the reason it was requested, to
 * the server. buildRequest packs the token and the trigger text into the input data and holds the
 * job until a network is connected; createWork then brings the app up to init level 1, gives up if
 * no access token is stored, takes the token from the input or from Firebase, and posts it through
 * registerPushToken. Every error path ends in Result.failure, so WorkManager does not retry the
 * job.
 */
package com.bradalia.luna.system.notifications;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.bradalia.luna.Luna;
import com.bradalia.luna.model.FcmTokenInfo;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.Pair;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.Logger4;
import unnamed.PreferenceKeys;
import unnamed.LoggerProvider;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class TokenRegistrationWorker extends RxWorker {

	public static final Logger4 LOG = LoggerProvider.getLogger(TokenRegistrationWorker.class);

	/**
	 * Why a registration was requested; text is passed to the server as the second value next to
	 * the token, and NONE passes null.
	 */
	public enum RegistrationTrigger {
		NONE(null),
		START("start"),
		SIGN_IN("signin"),
		ON_NEW_TOKEN("newtoken"),
		SIGN_UP("signup"),
		VALIDATE_CREDS("validatecreds");

		public final String text;

		RegistrationTrigger(String text) {
			this.text = text;
		}
	}

	public TokenRegistrationWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
		super(appContext, workerParams);
	}

	/**
	 * A null token in tokenInfo makes the worker fetch the current one from Firebase when it runs.
	 * The tag lets callers find or cancel these jobs as a group.
	 */
	public static WorkRequest buildRequest(FcmTokenInfo tokenInfo) {
		Constraints constraints = new Constraints.Builder()
				.setRequiredNetworkType(NetworkType.CONNECTED)
				.build();
		WorkRequest request = new OneTimeWorkRequest.Builder(TokenRegistrationWorker.class)
				.setInputData(new Data.Builder()
					.putString("token", tokenInfo.getToken())
					.putString("debug", tokenInfo.getDebug().text).build())
				.setConstraints(constraints)
				.addTag("TokenRegistrationWorker")
				.build();
		return request;
	}

	@NonNull
	@Override
	public Single<ListenableWorker.Result> createWork() {
		// Wait until the app is initialized before doing any work.
		while (Luna.getInstance().getInitLevel() < 1) {
			Luna.getInstance().initToLevel(1, "TokenRegistrationWorker.createWork(loop)");
		}

		Luna.getInstance().initToLevel(1, "TokenRegistrationWorker.createWork");
		AppComponent.get().inject(this);

		// Without a stored access token the job fails at once, before any token fetch or network
		// call; TextUtils.isEmpty treats a missing (null) setting as empty.
		if (TextUtils.isEmpty((String)AugustUtils.getAppSettings().get(PreferenceKeys.getAccessToken()))) {
			return Single.just(Result.failure());
		}
		// The pair is (push token, trigger text); the server's response value is discarded and
		// only success or failure matters. onErrorReturn logs and turns any error, including a
		// failed Firebase token fetch, into failure instead of a retry.
		return Single.<Pair<String, String>>create((emitter) -> emitToken(emitter))
				.flatMap(input -> {
					return AugustAPIClient
							.registerPushToken(input.getFirst(), input.getSecond())
							.doOnSuccess((b)-> {
							});
				})
				.map(b -> Result.success())
				.onErrorReturn(throwable -> {
					LOG.error("error sending token to server", throwable);
					return Result.failure();
				});
	}

	/**
	 * Emits exactly once: synchronously when the input carries a token, otherwise later from the
	 * Firebase success or failure listener.
	 */
	public final void emitToken(SingleEmitter<Pair<String,String>> emitter) throws Exception{
		final String pushToken = getInputData().getString("token");
		final String tokenDebug = getInputData().getString("debug");
		if (pushToken == null) {
			FirebaseMessaging.getInstance().getToken()
					.addOnSuccessListener(s -> emitter.onSuccess(new Pair<>(s, tokenDebug)))
					.addOnFailureListener(e -> emitter.onError(e));
		} else {
			emitter.onSuccess(new Pair<>(pushToken, tokenDebug));
		}
	}
}
