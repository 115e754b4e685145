package unnamed;

import androidx.arch.core.util.Function;

import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;

import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class DoorbellPingService {
	public static final iya LOG = tya.k(DoorbellPingService.class);
	public static final ib9 PING_PAYLOAD = new ib9();
	static {
		PING_PAYLOAD.D("status", "doorbell_ping");
	}
	public final ChannelClient api;

	public DoorbellPingService(RoutingChannelClient routingChannelClient) {
		api = routingChannelClient;
	}

	public j6g<Boolean> checkOnline(String str) {
		return AugustAPIClient.getKeyStatus(str)
				.J(jsonObject -> jsonObject.L("status") && !"doorbell_offline".equals(jsonObject.H("status").v())
						? j6g.U(true) : j6g.U(false));
	}

	public btc<Boolean> pingDoorbell(Doorbell doorbell) {
		return api.observeMessages(doorbell)
				.z(disposable -> sendPing(doorbell, disposable))
				.Z0(new PayloadFilter<>(hallOfThingsPayload -> AugustUtils.isAttributeValue(hallOfThingsPayload, "status", "doorbell_pong")))
				.n0(3, TimeUnit.SECONDS)
				.V(hallOfThingsPayload -> true)
				.g0(false)
				.h0(observable -> observable.j(throwable -> kf7.X0(10, TimeUnit.SECONDS)))
				.f1();
	}

	public final void sendPing(Doorbell doorbell, wrg disposable) throws Exception {
		api.publishNow(doorbell, PING_PAYLOAD);
	}

	public nr3 wakeUp(Doorbell doorbell, boolean waitForAwake, boolean tcpWakeup) {
		return wakeUpWithPayload(doorbell, waitForAwake, tcpWakeup, jsonObject -> jsonObject);
	}

	public nr3 wakeUpWithPayload(Doorbell doorbell, boolean waitForAwake, boolean tcpWakeup, Function<ib9, ib9> function) {

		nr3 augustWakeupCommand;
		if (!doorbell.supportsTcpWakeup() || !tcpWakeup) {
			augustWakeupCommand = nr3.o();
		} else {
			augustWakeupCommand = AugustAPIClient.getDoorbellConfig(doorbell).K(apiResponse -> DoorbellPingService.this.handleWakeupResponse(doorbell, apiResponse)).Q(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);
		}
		if (!(doorbell.supportsTcpWakeup() && tcpWakeup)) {
			return api.isConnected(doorbell).K(bool -> DoorbellPingService.this.stopWakeup(doorbell, bool))
					.d(nr3.r(() -> augustWakeupCommand))
					.k(j6g.Q(() -> {
						ib9 payload = function.apply(new ib9());
						payload.D("status", "wakeup");
						return payload;
					}))
					.K(jsonObject -> DoorbellPingService.this.sendWakeup(doorbell, waitForAwake, jsonObject));

		}
		return api.isConnected(doorbell).K(bool -> DoorbellPingService.this.stopWakeupWhenAlive(doorbell, bool))
				.d(nr3.r(() -> augustWakeupCommand));
	}

	public final ts3 stopWakeup(Doorbell doorbell, Boolean bool) throws Exception {
		return api.connect(doorbell, !bool).R0(0L).a0();
	}

	public final ts3 stopWakeupWhenAlive(Doorbell doorbell, Boolean bool) throws Exception {
		return api.connect(doorbell, !bool).R0(0L).a0();
	}

	public final ts3 handleWakeupResponse(Doorbell doorbell, jse apiResponse) throws Exception {
		int apiResponseHttpStatusCode = apiResponse.b();
		if (apiResponseHttpStatusCode == 200) {
			return nr3.o();
		}
		if (apiResponseHttpStatusCode == 202) {
			// accepted: wait until the doorbell reports it is alive
			return api.observeMessages(doorbell)
					.Z0(new PayloadFilter<>(hallOfThingsPayload -> AugustUtils.isAttributeValue(hallOfThingsPayload, "status", "alive")))
					.T()
					.Q(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);
		}
		return nr3.B(new HttpException(apiResponse));
	}

	public final ts3 sendWakeup(Doorbell doorbell, boolean waitForAwake, ib9 jsonObject) throws Exception {
		iya logger = LOG;
		logger.v("doorbell channel payload  - for {}", AugustUtils.asIdentity(doorbell.getID()));
		if (waitForAwake) {
			return api.observeMessages(doorbell)
					.z(disposable -> sendPayload(doorbell, jsonObject, disposable))
					.Z0(new PayloadFilter<>(hallOfThingsPayload -> AugustUtils.isAttributeValue(hallOfThingsPayload, "status", "awake")))
					.T()
					.Q(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);
		}
		return api.publish(doorbell, jsonObject);
	}

	public final void sendPayload(Doorbell doorbell, ib9 jsonObject, wrg disposable) throws Exception {
		api.publishNow(doorbell, jsonObject);
	}
}
