/*
 * Checks and wakes doorbells over a per-doorbell data channel held by ChannelClient, plus HTTP
 * calls. Sends are tied to subscription: pings and wakeup payloads go out from doOnSubscribe,
 * after the stream that carries the reply is subscribed, and each wait for a reply has a timeout.
 * Wakeup first reconnects the channel when observeConnectionState reports false, then either sends
 * a wakeup payload on the channel or, for TCP wakeup, calls the HTTP API and acts on its status
 * code.
 */
package unnamed;

import androidx.arch.core.util.Function;

import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;

import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import com.google.gson.JsonObject;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import org.reactivestreams.Subscription;
import retrofit2.Response;

public class DoorbellPingService {
	public static final Logger4 LOG = LoggerProvider.k(DoorbellPingService.class);
	/**
	 * One object shared by every ping this class sends, so it must not be changed after the static
	 * block sets its status.
	 */
	public static final JsonObject PING_PAYLOAD = new JsonObject();
	static {
		PING_PAYLOAD.addProperty("status", "doorbell_ping");
	}
	public final ChannelClient api;

	public DoorbellPingService(RoutingChannelClient routingChannelClient) {
		api = routingChannelClient;
	}

	/**
	 * True only when the response has a status other than doorbell_offline; a response without
	 * status gives false.
	 */
	public Single<Boolean> checkOnline(String str) {
		return AugustAPIClient.getKeyStatus(str)
				.flatMap(jsonObject -> jsonObject.has("status") && !"doorbell_offline".equals(jsonObject.get("status").getAsString())
						? Single.just(true) : Single.just(false));
	}

	public Observable<Boolean> pingDoorbell(Doorbell doorbell) {
		// Each round subscribes to the channel, pings, and emits true if a doorbell_pong arrives
		// within 3 seconds, or false because a timeout becomes false; 10 seconds after each round
		// ends the chain is resubscribed, so results keep coming about every 10 to 13 seconds
		// until disposed.
		return api.observeData(doorbell)
				.doOnSubscribe(disposable -> sendPing(doorbell, disposable))
				.filter(hallOfThingsPayload -> AugustUtils.isAttributeValue(hallOfThingsPayload, "status", "doorbell_pong")).firstOrError()
				.timeout(3, TimeUnit.SECONDS)
				.map(hallOfThingsPayload -> true)
				.onErrorReturnItem(false)
				.repeatWhen(observable -> observable.concatMap(throwable -> Flowable.timer(10, TimeUnit.SECONDS)))
				.toObservable();
	}

	public final void sendPing(Doorbell doorbell, Subscription disposable) throws Exception {
		api.sendData(doorbell, PING_PAYLOAD);
	}

	/** The doorbell's channel messages (its "status" updates: DoorbellTabFragment.subscribeToStatus). */
	public Flowable<JsonObject> observeStatus(Doorbell doorbell) {
		return api.observeData(doorbell);
	}

	/** Whether the doorbell's data channel is connected now. */
	public Single<Boolean> fetchStatus(Doorbell doorbell) {
		return api.observeConnectionState(doorbell);
	}

	/**
	 * Pings the doorbell again after a missed pong: the channel is reconnected first when
	 * forceReconnect (as stopWakeup does with !connected), then the ping is sent; the pong reaches
	 * pingDoorbell's observers. True once the ping is sent.
	 */
	public Single<Boolean> sendPing(Doorbell doorbell, boolean forceReconnect) {
		// take(0) completes as soon as the reconnecting stream is subscribed, so the reconnect is
		// started but no message is awaited before the request is sent.
		return api.observeDataWithReconnect(doorbell, forceReconnect).take(0L).ignoreElements()
				.andThen(api.sendRequest(doorbell, PING_PAYLOAD))
				.toSingleDefault(true);
	}

	public Completable wakeUp(Doorbell doorbell, boolean waitForAwake, boolean tcpWakeup) {
		return wakeUpWithPayload(doorbell, waitForAwake, tcpWakeup, jsonObject -> jsonObject);
	}

	public Completable wakeUpWithPayload(Doorbell doorbell, boolean waitForAwake, boolean tcpWakeup, Function<JsonObject, JsonObject> function) {

		Completable augustWakeupCommand;
		// This test and the one below are the same condition (not A or not B equals not (A and
		// B)), so in the channel branch augustWakeupCommand is always an empty Completable.
		if (!doorbell.supportsTcpWakeup() || !tcpWakeup) {
			augustWakeupCommand = Completable.complete();
		} else {
			augustWakeupCommand = AugustAPIClient.getDoorbellConfig(doorbell).flatMapCompletable(apiResponse -> DoorbellPingService.this.handleWakeupResponse(doorbell, apiResponse)).timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);
		}
		if (!(doorbell.supportsTcpWakeup() && tcpWakeup)) {
			return api.observeConnectionState(doorbell).flatMapCompletable(bool -> DoorbellPingService.this.stopWakeup(doorbell, bool))
					.andThen(Completable.defer(() -> augustWakeupCommand))
					.andThen(Single.fromCallable(() -> {
						JsonObject payload = function.apply(new JsonObject());
						// Set after the caller's function runs, so any status the function wrote
						// is replaced with wakeup.
						payload.addProperty("status", "wakeup");
						return payload;
					}))
					.flatMapCompletable(jsonObject -> DoorbellPingService.this.sendWakeup(doorbell, waitForAwake, jsonObject));

		}
		// TCP branch: the channel is still reconnected if needed, then only the HTTP wakeup runs;
		// no channel payload is sent and function is never applied.
		return api.observeConnectionState(doorbell).flatMapCompletable(bool -> DoorbellPingService.this.stopWakeupWhenAlive(doorbell, bool))
				.andThen(Completable.defer(() -> augustWakeupCommand));
	}

	public final CompletableSource stopWakeup(Doorbell doorbell, Boolean bool) throws Exception {
		// The argument is the connection state, so a connected doorbell gets forceReconnect false
		// and a disconnected one true.
		return api.observeDataWithReconnect(doorbell, !bool).take(0L).ignoreElements();
	}

	public final CompletableSource stopWakeupWhenAlive(Doorbell doorbell, Boolean bool) throws Exception {
		return api.observeDataWithReconnect(doorbell, !bool).take(0L).ignoreElements();
	}

	public final CompletableSource handleWakeupResponse(Doorbell doorbell, Response apiResponse) throws Exception {
		int apiResponseHttpStatusCode = apiResponse.code();
		if (apiResponseHttpStatusCode == 200) {
			return Completable.complete();
		}
		if (apiResponseHttpStatusCode == 202) {
			// accepted: wait until the doorbell reports it is alive
			return api.observeData(doorbell)
					.filter(hallOfThingsPayload -> AugustUtils.isAttributeValue(hallOfThingsPayload, "status", "alive")).firstOrError()
					.ignoreElement()
					.timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);
		}
		// Any code other than 200 and 202, such as 404, fails the wakeup with an HttpException
		// carrying the response.
		return Completable.error(new HttpException(apiResponse));
	}

	public final CompletableSource sendWakeup(Doorbell doorbell, boolean waitForAwake, JsonObject jsonObject) throws Exception {
		Logger4 logger = LOG;
		logger.v("doorbell channel payload  - for {}", AugustUtils.asIdentity(doorbell.getID()));
		// Here the wakeup succeeds only on an awake status within the TCP wakeup timeout, in
		// milliseconds; without waitForAwake it completes as soon as the send request does.
		if (waitForAwake) {
			return api.observeData(doorbell)
					.doOnSubscribe(disposable -> sendPayload(doorbell, jsonObject, disposable))
					.filter(hallOfThingsPayload -> AugustUtils.isAttributeValue(hallOfThingsPayload, "status", "awake")).firstOrError()
					.ignoreElement()
					.timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);
		}
		return api.sendRequest(doorbell, jsonObject);
	}

	public final void sendPayload(Doorbell doorbell, JsonObject jsonObject, Subscription disposable) throws Exception {
		api.sendData(doorbell, jsonObject);
	}
}
