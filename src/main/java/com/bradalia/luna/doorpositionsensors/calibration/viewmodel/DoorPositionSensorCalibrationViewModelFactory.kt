/*
 * Builds the calibration view model for one sensor serial number, with its dispatcher taken from
 * DispatcherProvider.
 */
package com.bradalia.luna.doorpositionsensors.calibration.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.AppComponent
import unnamed.DispatcherProvider

class DoorPositionSensorCalibrationViewModelFactory(
  private val doorPositionSensorSerialNumber: String
) : ViewModelProvider.Factory {

  init {
    // Injects this factory through the app component as soon as it is constructed.
    AppComponent.getInstance().inject(this)
  }

  /**
   * Returns a new calibration view model whatever modelClass is asked for.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return DoorPositionSensorCalibrationViewModel(
      DispatcherProvider.getDispatcher(),
      doorPositionSensorSerialNumber
    ) as T
  }
}
