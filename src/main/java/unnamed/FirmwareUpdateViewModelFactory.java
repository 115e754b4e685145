/*
 * Builds firmware update progress view models by joining per-call arguments (device id, firmware
 * list and start number) with service objects pulled from three providers at call time. create and
 * newInstance are static routes to this constructor and to the view model's constructor.
 */
package unnamed;

import dagger.internal.Provider;
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateData;
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewModel;
import com.tallevo.device.core.model.DeviceId;

import java.util.List;

public final class FirmwareUpdateViewModelFactory {

  public final Provider<AugustDeviceDataProvider> repositoryProvider;
  /**
   * Names do not follow the held types: deviceProvider supplies the connection service and
   * schedulerProvider the setup resources repository.
   */
  public final Provider<DeviceConnectionService> deviceProvider;
  public final Provider<SetupResourcesRepository> schedulerProvider;

  public FirmwareUpdateViewModelFactory(
      Provider<AugustDeviceDataProvider> repositoryProvider,
      Provider<DeviceConnectionService> deviceProvider,
      Provider<SetupResourcesRepository> schedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.deviceProvider = deviceProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static FirmwareUpdateViewModelFactory create(
      Provider<AugustDeviceDataProvider> repositoryProvider,
      Provider<DeviceConnectionService> deviceProvider,
      Provider<SetupResourcesRepository> schedulerProvider) {
    return new FirmwareUpdateViewModelFactory(
        repositoryProvider, deviceProvider, schedulerProvider);
  }

  public static FirmwareUpdateProgressViewModel newInstance(DeviceId deviceId, List<FirmwareUpdateData> firmwareDataList,
                                                            int startNumber,
                                                            AugustDeviceDataProvider augustDeviceDataProvider,
                                                            DeviceConnectionService deviceConnectionService,
      SetupResourcesRepository setupResourcesRepository)
      {

        return new FirmwareUpdateProgressViewModel(
        deviceId, firmwareDataList, startNumber ,augustDeviceDataProvider, deviceConnectionService,setupResourcesRepository);
  }

  /**
   * Each call asks every provider for a value, so whether view models share those services depends
   * on how each provider is scoped. Arguments reach the view model constructor in this order:
   * device id, list and start number, then the three services.
   */
  public FirmwareUpdateProgressViewModel get(
          DeviceId deviceId,  List<FirmwareUpdateData> firmwareDataList,
          int startNumber) {
        return newInstance(
              deviceId, firmwareDataList,startNumber,repositoryProvider.get(), deviceProvider.get(),schedulerProvider.get());
  }
}
