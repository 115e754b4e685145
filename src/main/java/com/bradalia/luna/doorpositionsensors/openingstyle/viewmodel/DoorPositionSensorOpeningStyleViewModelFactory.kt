/*
 * Builds the opening-style ViewModel from the sensor id and serial number given to it, together
 * with an injected SettingsRepository. Injection runs in init, so the field is set before create
 * can use it.
 */
package com.bradalia.luna.doorpositionsensors.openingstyle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.Injector
import unnamed.SettingsRepository
import unnamed.gf3

class DoorPositionSensorOpeningStyleViewModelFactory(
	private val doorPositionSensorId: String,
	private val doorPositionSensorSerialNumber: String
) : ViewModelProvider.Factory {

	@Inject
	lateinit var settingsRepository: SettingsRepository

	init {
		Injector.get().inject(this)
	}

	/**
	 * modelClass is ignored, and the result is cast to T without a check.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return DoorPositionSensorOpeningStyleViewModel(
			gf3.b(),
			doorPositionSensorId,
			doorPositionSensorSerialNumber,
			settingsRepository
		) as T
	}
}
