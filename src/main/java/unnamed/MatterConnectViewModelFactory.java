/*
 * Creates MatterConnectViewModel instances from two per-call arguments, a DeviceId and a
 * SavedStateHandle, plus three dependencies held as providers. get asks each provider for a value
 * on every call and passes everything to newInstance. newInstance can also be called directly when
 * the dependencies are already at hand.
 */
package unnamed;

import dagger.internal.Provider;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectViewModel;
import com.tallevo.device.core.model.DeviceId;

public final class MatterConnectViewModelFactory {
    public final Provider<Context> contextProvider;
    public final Provider<DeviceConnectionService> repoProvider;
    public final Provider<EnrollmentUseCase> stateProvider;

    /**
     * Providers are taken in the order Context, EnrollmentUseCase, DeviceConnectionService, the
     * same order newInstance uses after its two per-call arguments.
     */
    public MatterConnectViewModelFactory(Provider<Context> contextProvider, Provider<EnrollmentUseCase> stateProvider, Provider<DeviceConnectionService> repoProvider) {
        this.contextProvider = contextProvider;
        this.stateProvider = stateProvider;
        this.repoProvider = repoProvider;
    }

    public static MatterConnectViewModelFactory create(Provider<Context> contextProvider, Provider<EnrollmentUseCase> stateProvider, Provider<DeviceConnectionService> repoProvider) {
        return new MatterConnectViewModelFactory(contextProvider, stateProvider, repoProvider);
    }

    public static MatterConnectViewModel newInstance(DeviceId deviceId, SavedStateHandle savedStateHandle, Context context, EnrollmentUseCase enrollmentUseCase, DeviceConnectionService deviceConnectionService) {
        return new MatterConnectViewModel(deviceId, savedStateHandle, context, enrollmentUseCase, deviceConnectionService);
    }

    public MatterConnectViewModel get(DeviceId deviceId, SavedStateHandle savedStateHandle) {
        return newInstance(deviceId, savedStateHandle, this.contextProvider.get(), this.stateProvider.get(), this.repoProvider.get());
    }
}
