/*
 * Carries a lock's capability record from the API and lets it cross Android component or process
 * boundaries as a Parcelable. Almost every field is nullable, so a key the API left out stays
 * distinct from false, zero or an empty list. writeToParcel emits the fields in declaration order,
 * and CREATOR.createFromParcel reads them back in that same order to rebuild an equal instance.
 * The parcel holds no field names or lengths, so each write must have its matching read at the
 * same position. Nested capability objects write and read their own bytes inline in the same
 * stream.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.model.capability.AccessControlV2
import com.bradalia.luna.model.capability.AutoCloseCapability
import com.bradalia.luna.model.capability.AutoLockCapability
import com.bradalia.luna.model.capability.Battery
import com.bradalia.luna.model.capability.Calibration
import com.bradalia.luna.model.capability.DoorAjarTiming
import com.bradalia.luna.model.capability.HardwareProfile
import com.bradalia.luna.model.capability.HostLockOpModes
import com.bradalia.luna.model.capability.LockPositionDetection
import com.bradalia.luna.model.capability.Matter
import com.bradalia.luna.model.capability.SupportedHostLockProtocol
import com.bradalia.luna.model.capability.WiFiFrequency
import com.bradalia.luna.model.capability.response.CapabilitiesResponse
import com.bradalia.luna.model.capability.response.ChipSetsCapabilitiesResponse
import com.bradalia.luna.model.capability.HostHardwareLockInfo
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.UxCapabilitiesResponse
import com.google.gson.annotations.SerializedName
import com.tallevo.device.core.model.Chipset

/**
 * The API response object for capabilities information for a lock
 */
data class LockCapabilitiesResponse(
        val type: Int?,
        val bluetooth: Boolean?,
        val concurrentBLE: Int?,
        val supportsFastBridge: Boolean?,
        val doorSense: Boolean?,
        val zwave: Boolean?,
        val homekit: Boolean?,
        val hasSpeaker: Boolean?,
        val rtc: Boolean?,
        val scheduledSmartAlerts: Boolean?,
        val led: Boolean?,
        val standalone: Boolean?,
        val integratedDeadbolt: Boolean?,
        val hasIntegratedWiFi: Boolean?,
        val hasQRCode: Boolean?,
        val isFirstAugustLock: Boolean?,
        val hasMagnetometer: Boolean?,
        val autolock: List<AutoLockCapability>? = arrayListOf(),
        val chipset:List<Chipset>? = listOf(),
        val chipSets: ChipSetsCapabilitiesResponse?,
        val hardwareProfiles: List<HardwareProfile>? = arrayListOf(),
        val validAccessories: List<HardwareProfile>? = arrayListOf(),
        val wifiFrequencies: List<WiFiFrequency>? = arrayListOf(),
        val batteryType: Battery?,
        val lockPositionDetection: LockPositionDetection?,
        val calibrationType: Calibration?,
        val installInstructions: LockCapabilitiesInstallInstructionsModel?,
        val questionnaireID: String?,
        val hostHardwareLockInfo: HostHardwareLockInfo?,
        val manufacturer: String?,
        val insideLED: Boolean?,
        val wrongCode: Boolean?,
        val shutdownTime: Boolean?,
        val oneTouch: Boolean?,
        val hasModelNumber: Boolean?,
        val hasSerialNumber: Boolean?,
        val integratedKeypad: Boolean?,
        val entryCodeSlots: Boolean?,
        val languages: List<String>? = arrayListOf(),
        val volume: List<String>? = arrayListOf(),
        val operatingModes: List<HostLockOpModes?>? = arrayListOf(),
        val factoryResetRequiresBLEConnection: Boolean?,
        val supportsFingerprintCredential: Boolean?,
        val supportsFingerprintOnlyAccess: Boolean?,
        val supportsIntegrationMode: Boolean?,
        val supportsRFIDCredential: Boolean?,
        val supportsRFIDLegacy: Boolean?,
        val supportsRFIDOnlyAccess: Boolean?,
        val supportsRFIDWithCode: Boolean?,
        val supportsSecureMode: Boolean?,
        val supportsSecureModeCodeDisable: Boolean?,
        val supportsSecureModeMobileControl: Boolean?,
        val supportsDeliveryMode: Boolean?,
        val supportsSchedulePerUser: Boolean?,
        val pinLength: Int?,
        val supportsLowBatteryAutoUnlock: Boolean?,
        val supportedProtocols: List<SupportedHostLockProtocol>? = arrayListOf(),
        val supportedLockLanguages: List<SupportedLockLanguagesModel>? = arrayListOf(),
        val hostLockRequiresAuthorization: Boolean?,
        val autoUnlock: Boolean = false,
        val supportedPartners: List<String>? = arrayListOf(),
        val supportsDualLockPrimary: Boolean?,
        val supportsDualLockSecondary: Boolean?,
        val uxCapabilities: UxCapabilitiesResponse?,
        val masterPinSlot: Int?,
        val pinLengthMin: Int?,
        val pinLengthMax: Int?,
        val pinSlotMin: Int?,
        val pinSlotMax: Int?,
        val supportedModules: List<String>? = arrayListOf(),
        val supportsFaceCredential: Boolean?,
        val supportsFaceOnlyAccess: Boolean?,
        val supportsExternalFingerprintCredential: Boolean?,
        val supportsShabbatMode: Boolean?,
        val supportsBluetoothMTUExchange: Boolean?,
        @SerializedName("autoclose")
        val autoClose: List<AutoCloseCapability>? = arrayListOf(),
        val autoOpen: Boolean?,
        val doorAjarTiming: DoorAjarTiming?,
        val supportsHandlePositionSensor: Boolean?,
        val supportedDots: List<String>? = arrayListOf(),
        val supportsRotation: Boolean?,
        val supportsInsideDoorPinCredential: Boolean = false,
        val supportsEntryCodeDuringSetup: Boolean?,
        val supportsWiFiDuringSetup: Boolean?,
        val matter: Matter?,
        val accessControlV2: AccessControlV2?,
        val supportsAtomicPins: Boolean?,
        val isKeyFree: Boolean?,
        val batteryVersion: Int?
        ) : CapabilitiesResponse() {
            // Reports no special contents, such as file descriptors, to Android's bitmask check,
            // where 0 means none.
            override fun describeContents(): Int = 0

            // Writes every field in declaration order, and createFromParcel depends on that order.
            // A nullable scalar gets a presence marker: the Int 1 followed by the value, or a lone
            // 0 for null. If a field is added, removed or reordered here without the same change
            // at the same position in createFromParcel, every later read shifts. Later values then
            // land in the wrong fields, or enum lookups receive strings they cannot match. The
            // flags are passed through unchanged to nested writers.
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                  // For example, type = 7 writes the two ints 1, 7, while a null type writes the
                  // single int 0. The reader uses that first int to decide whether a second one
                  // follows.
                  if(type != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(type);
                  } else {
                          parcel.writeInt(0);
                  }
                  // A Boolean travels as an int after its marker, with true as 1 and false as 0. A
                  // present false writes 1, 0, a present true writes 1, 1, and a null writes only
                  // 0. The reader treats any nonzero value as true.
                  if(bluetooth != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(bluetooth) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // concurrentBLE is an Int, so the value after the marker is the number itself,
                  // not a 0 or 1 flag. A present 3 writes 1, 3.
                  if(concurrentBLE != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(concurrentBLE);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsFastBridge != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsFastBridge) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(doorSense != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(doorSense) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(zwave != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(zwave) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(homekit != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(homekit) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(hasSpeaker != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(hasSpeaker) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(rtc != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(rtc) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(scheduledSmartAlerts != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(scheduledSmartAlerts) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(led != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(led) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(standalone != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(standalone) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(integratedDeadbolt != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(integratedDeadbolt) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(hasIntegratedWiFi != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(hasIntegratedWiFi) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(hasQRCode != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(hasQRCode) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(isFirstAugustLock != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(isFirstAugustLock) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(hasMagnetometer != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(hasMagnetometer) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // A list of enum constants is written as the marker, the element count, and then
                  // each element's name as a string. createFromParcel rebuilds each element with
                  // valueOf. A present empty list writes 1, 0 and reads back as an empty list, not
                  // null, so empty and absent stay distinct.
                  if(autolock != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(autolock.size);
                          for(item in autolock) {
                              // name is the constant's declared name, so the writing and reading
                              // sides must both know every name that can appear here.
                              parcel.writeString(item.name);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  // writeParcelable stores each element's class name ahead of its data, so the
                  // reader can find the matching CREATOR through a class loader. Elements carry no
                  // separate null marker, and the reader requires every element to be non-null.
                  if(chipset != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(chipset.size);
                          for(item in chipset) {
                              parcel.writeParcelable(item, flags);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  // A nested object writes itself straight into this parcel after the marker, with
                  // no length prefix. Its own write and read order must therefore stay matched, or
                  // every field after this one is read from the wrong position.
                  if(chipSets != null) {
                          parcel.writeInt(1);
                          // The flags are forwarded so nested writers see the same write context,
                          // for example whether the parcel is a return value.
                          chipSets.writeToParcel(parcel, flags);
                  } else {
                          parcel.writeInt(0);
                  }
                  // hardwareProfiles and validAccessories share one element type and the same
                  // name-based list layout. Both are read back with HardwareProfile.valueOf.
                  if(hardwareProfiles != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(hardwareProfiles.size);
                          for(item in hardwareProfiles) {
                              parcel.writeString(item.name);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  if(validAccessories != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(validAccessories.size);
                          for(item in validAccessories) {
                              parcel.writeString(item.name);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  // A present list of two frequencies writes the ints 1 and 2, followed by two
                  // name strings.
                  if(wifiFrequencies != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(wifiFrequencies.size);
                          for(item in wifiFrequencies) {
                              parcel.writeString(item.name);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  // A single enum value is written as the marker followed by its name string. The
                  // reader passes that name to valueOf, so the reading side must recognize every
                  // name that can be written. Each of these fields costs one int when null.
                  if(batteryType != null) {
                          parcel.writeInt(1);
                          parcel.writeString(batteryType.name);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(lockPositionDetection != null) {
                          parcel.writeInt(1);
                          parcel.writeString(lockPositionDetection.name);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(calibrationType != null) {
                          parcel.writeInt(1);
                          parcel.writeString(calibrationType.name);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(installInstructions != null) {
                          parcel.writeInt(1);
                          installInstructions.writeToParcel(parcel, flags);
                  } else {
                          parcel.writeInt(0);
                  }
                  // A plain nullable string needs no marker, because Parcel.writeString records
                  // null itself and readString returns it as null.
                  parcel.writeString(questionnaireID);
                  if(hostHardwareLockInfo != null) {
                          parcel.writeInt(1);
                          hostHardwareLockInfo.writeToParcel(parcel, flags);
                  } else {
                          parcel.writeInt(0);
                  }
                  parcel.writeString(manufacturer);
                  if(insideLED != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(insideLED) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(wrongCode != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(wrongCode) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(shutdownTime != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(shutdownTime) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(oneTouch != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(oneTouch) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(hasModelNumber != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(hasModelNumber) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(hasSerialNumber != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(hasSerialNumber) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(integratedKeypad != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(integratedKeypad) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(entryCodeSlots != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(entryCodeSlots) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // writeStringList encodes a null list differently from an empty one, so these
                  // string lists skip the explicit marker. On the reading side,
                  // createStringArrayList returns either null or a new list to match.
                  parcel.writeStringList(languages);
                  parcel.writeStringList(volume);
                  // operatingModes allows null elements, so each element carries its own marker
                  // after the list-level marker and count. A list holding one mode and then a null
                  // writes 1, 2, 1, the mode's name, 0.
                  if(operatingModes != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(operatingModes.size);
                          for(item in operatingModes) {
                              // This per-element marker keeps a null entry at its index instead of
                              // dropping it or shifting later elements.
                              if(item != null) {
                                      parcel.writeInt(1);
                                      parcel.writeString(item.name);
                              } else {
                                      parcel.writeInt(0);
                              }
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  // The Booleans that follow use the same nullable pattern, taking one int when
                  // null and two when present. The parcel's size therefore depends on how many
                  // fields the API filled in.
                  if(factoryResetRequiresBLEConnection != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(factoryResetRequiresBLEConnection) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsFingerprintCredential != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsFingerprintCredential) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsFingerprintOnlyAccess != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsFingerprintOnlyAccess) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsIntegrationMode != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsIntegrationMode) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsRFIDCredential != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsRFIDCredential) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsRFIDLegacy != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsRFIDLegacy) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsRFIDOnlyAccess != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsRFIDOnlyAccess) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsRFIDWithCode != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsRFIDWithCode) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsSecureMode != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsSecureMode) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsSecureModeCodeDisable != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsSecureModeCodeDisable) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsSecureModeMobileControl != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsSecureModeMobileControl) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsDeliveryMode != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsDeliveryMode) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsSchedulePerUser != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsSchedulePerUser) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // pinLength uses the same marker-then-int layout as type. A present 0 writes 1,
                  // 0 and reads back as 0, not null.
                  if(pinLength != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(pinLength);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsLowBatteryAutoUnlock != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsLowBatteryAutoUnlock) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportedProtocols != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(supportedProtocols.size);
                          for(item in supportedProtocols) {
                              parcel.writeString(item.name);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  // Each language model writes its own bytes one after another following the
                  // count. The element type is non-null, so no per-element marker is written.
                  if(supportedLockLanguages != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(supportedLockLanguages.size);
                          for(item in supportedLockLanguages) {
                              item.writeToParcel(parcel, flags);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  if(hostLockRequiresAuthorization != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(hostLockRequiresAuthorization) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }

                  // autoUnlock is a non-null Boolean that defaults to false, so it is written as a
                  // bare 1 or 0 with no presence marker. The reader must take exactly one int at
                  // this position.
                  parcel.writeInt(if(autoUnlock) 1 else 0)
                  parcel.writeStringList(supportedPartners);
                  if(supportsDualLockPrimary != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsDualLockPrimary) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsDualLockSecondary != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsDualLockSecondary) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // Like the other nested responses, uxCapabilities contributes only the 0 marker
                  // when absent, and none of its own bytes.
                  if(uxCapabilities != null) {
                          parcel.writeInt(1);
                          uxCapabilities.writeToParcel(parcel, flags);
                  } else {
                          parcel.writeInt(0);
                  }
                  // The master slot and the PIN length and slot bounds are written as independent
                  // optional ints. A relation such as pinLengthMin not exceeding pinLengthMax is
                  // not enforced here, and whatever values arrived pass through unchanged.
                  if(masterPinSlot != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(masterPinSlot);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(pinLengthMin != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(pinLengthMin);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(pinLengthMax != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(pinLengthMax);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(pinSlotMin != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(pinSlotMin);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(pinSlotMax != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(pinSlotMax);
                  } else {
                          parcel.writeInt(0);
                  }
                  // supportedModules, like supportedPartners and supportedDots, uses the
                  // null-aware string list encoding rather than a marker.
                  parcel.writeStringList(supportedModules);
                  if(supportsFaceCredential != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsFaceCredential) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsFaceOnlyAccess != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsFaceOnlyAccess) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsExternalFingerprintCredential != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsExternalFingerprintCredential) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsShabbatMode != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsShabbatMode) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsBluetoothMTUExchange != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsBluetoothMTUExchange) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // Gson fills autoClose from the JSON key autoclose, as the SerializedName
                  // annotation directs. The parcel stores it in the plain count-then-names layout.
                  if(autoClose != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(autoClose.size);
                          for(item in autoClose) {
                              parcel.writeString(item.name);
                          }
                  } else {
                          parcel.writeInt(0);
                  }
                  // autoOpen is a nullable Boolean, unlike autoUnlock, so it carries a marker.
                  if(autoOpen != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(autoOpen) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // doorAjarTiming is read back through DoorAjarTiming.CREATOR, which must consume
                  // exactly what this call writes.
                  if(doorAjarTiming != null) {
                          parcel.writeInt(1);
                          doorAjarTiming.writeToParcel(parcel, flags);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsHandlePositionSensor != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsHandlePositionSensor) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  parcel.writeStringList(supportedDots);
                  if(supportsRotation != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsRotation) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }

                  // supportsInsideDoorPinCredential is non-null and defaults to false, so like
                  // autoUnlock it is a single bare 0 or 1.
                  parcel.writeInt(if(supportsInsideDoorPinCredential) 1 else 0)
                  if(supportsEntryCodeDuringSetup != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsEntryCodeDuringSetup) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsWiFiDuringSetup != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsWiFiDuringSetup) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // matter and accessControlV2 each delegate to their own writer after the marker,
                  // in this order, which the reader repeats.
                  if(matter != null) {
                          parcel.writeInt(1);
                          matter.writeToParcel(parcel, flags);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(accessControlV2 != null) {
                          parcel.writeInt(1);
                          accessControlV2.writeToParcel(parcel, flags);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(supportsAtomicPins != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(supportsAtomicPins) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  if(isKeyFree != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(if(isKeyFree) 1 else 0);
                  } else {
                          parcel.writeInt(0);
                  }
                  // batteryVersion is the last value written. createFromParcel reads it inline as
                  // the final constructor argument, which still keeps it last in the read order.
                  if(batteryVersion != null) {
                          parcel.writeInt(1);
                          parcel.writeInt(batteryVersion);
                  } else {
                          parcel.writeInt(0);
                  }
          }

          // The companion is named CREATOR so that Kotlin exposes it as the static CREATOR field
          // Android looks up when it unparcels this class.
          companion object CREATOR : Parcelable.Creator<LockCapabilitiesResponse> {
            /**
             * Rebuilds an instance by reading the parcel in exactly the order writeToParcel wrote
             * it. Every read advances the parcel, so the condition parcel.readInt() == 0 is itself
             * a read. The first readInt consumes the marker, and only when that marker is nonzero
             * does a second read consume the value. The parcel must be positioned at the start of
             * this object's data, as it is when Android or an enclosing reader calls this.
             */
            override fun createFromParcel(parcel: Parcel): LockCapabilitiesResponse {
                    // Tracing type: the ints 1, 7 give 7, while a lone 0 gives null and leaves the
                    // next int for bluetooth's marker.
                    val _type = if(parcel.readInt() == 0) null else parcel.readInt();

                    // A Boolean field reads the marker, then compares the stored int with 0. So 1,
                    // 0 yields false, 1, 1 yields true, and a lone 0 yields null.
                    val _bluetooth = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _concurrentBLE = if(parcel.readInt() == 0) null else parcel.readInt();

                    val _supportsFastBridge = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _doorSense = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _zwave = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _homekit = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _hasSpeaker = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _rtc = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _scheduledSmartAlerts = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _led = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _standalone = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _integratedDeadbolt = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _hasIntegratedWiFi = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _hasQRCode = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _isFirstAugustLock = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _hasMagnetometer = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // A list field runs this block only when its marker is nonzero. The block
                    // reads the count, sizes an ArrayList to it, reads that many elements, and
                    // returns the list as the field's value.
                    val _autolock = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<AutoLockCapability>(_size);
                            for(i in 0 until _size) {
                                    // valueOf maps the written name back to its constant. The !!
                                    // on readString holds because the writer never emits a null
                                    // name for these elements.
                                    _randomList.add(AutoLockCapability.valueOf(parcel.readString()!!));
                            }
                            _randomList;
                    };
                    // Chipset elements are resolved with this class's class loader, which Parcel
                    // uses to turn the stored class name into that class's CREATOR.
                    val _chipset = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<Chipset>(_size);
                            for(i in 0 until _size) {
                                    _randomList.add(parcel.readParcelable<Chipset>(LockCapabilitiesResponse::class.java.classLoader)!!);
                            }
                            _randomList;
                    };
                    // A nested object is read by calling its CREATOR directly, matching the
                    // writer's direct writeToParcel call. readParcelable is not used here because
                    // no class name was written for these objects.
                    val _chipSets = if(parcel.readInt() == 0) null else ChipSetsCapabilitiesResponse.CREATOR.createFromParcel(parcel);
                    // hardwareProfiles and validAccessories are read by identical blocks, one
                    // after the other, in the same order as the writer.
                    val _hardwareProfiles = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<HardwareProfile>(_size);
                            for(i in 0 until _size) {
                                    _randomList.add(HardwareProfile.valueOf(parcel.readString()!!));
                            }
                            _randomList;
                    };
                    val _validAccessories = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<HardwareProfile>(_size);
                            for(i in 0 until _size) {
                                    _randomList.add(HardwareProfile.valueOf(parcel.readString()!!));
                            }
                            _randomList;
                    };
                    val _wifiFrequencies = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<WiFiFrequency>(_size);
                            for(i in 0 until _size) {
                                    _randomList.add(WiFiFrequency.valueOf(parcel.readString()!!));
                            }
                            _randomList;
                    };
                    // A single enum value is read as a marker and then a name, which valueOf looks
                    // up only when the marker is nonzero.
                    val _batteryType = if(parcel.readInt() == 0) null else Battery.valueOf(parcel.readString()!!);
                    val _lockPositionDetection = if(parcel.readInt() == 0) null else LockPositionDetection.valueOf(parcel.readString()!!);
                    val _calibrationType = if(parcel.readInt() == 0) null else Calibration.valueOf(parcel.readString()!!);
                    // installInstructions is read through its own CREATOR, the counterpart of the
                    // writeToParcel call made for it.
                    val _installInstructions = if(parcel.readInt() == 0) null else LockCapabilitiesInstallInstructionsModel.CREATOR.createFromParcel(parcel);
                    // readString returns null when writeString was given null, so questionnaireID
                    // and manufacturer need no marker.
                    val _questionnaireID = parcel.readString();
                    val _hostHardwareLockInfo = if(parcel.readInt() == 0) null else HostHardwareLockInfo.CREATOR.createFromParcel(parcel);
                    val _manufacturer = parcel.readString();
                    val _insideLED = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _wrongCode = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _shutdownTime = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _oneTouch = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _hasModelNumber = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _hasSerialNumber = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _integratedKeypad = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _entryCodeSlots = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // createStringArrayList returns null for a list written as null and an empty
                    // list for an empty one, mirroring writeStringList.
                    val _languages = parcel.createStringArrayList();
                    val _volume = parcel.createStringArrayList();
                    // Each element here has its own marker, so a null entry comes back as null at
                    // the same index.
                    val _operatingModes = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<HostLockOpModes?>(_size);
                            for(i in 0 until _size) {
                                    val item = if(parcel.readInt() == 0) null else HostLockOpModes.valueOf(parcel.readString()!!);
                                    _randomList.add(item);
                            }
                            _randomList;
                    };
                    val _factoryResetRequiresBLEConnection = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsFingerprintCredential = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsFingerprintOnlyAccess = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsIntegrationMode = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsRFIDCredential = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsRFIDLegacy = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsRFIDOnlyAccess = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsRFIDWithCode = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsSecureMode = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsSecureModeCodeDisable = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsSecureModeMobileControl = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsDeliveryMode = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsSchedulePerUser = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // pinLength keeps 0 distinct from null: the ints 1, 0 give 0, while a lone 0
                    // gives null.
                    val _pinLength = if(parcel.readInt() == 0) null else parcel.readInt();
                    val _supportsLowBatteryAutoUnlock = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportedProtocols = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<SupportedHostLockProtocol>(_size);
                            for(i in 0 until _size) {
                                    _randomList.add(SupportedHostLockProtocol.valueOf(parcel.readString()!!));
                            }
                            _randomList;
                    };
                    // Each language model consumes its own bytes through its CREATOR. The count
                    // read just before decides how many models are read.
                    val _supportedLockLanguages = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<SupportedLockLanguagesModel>(_size);
                            for(i in 0 until _size) {
                                    _randomList.add(SupportedLockLanguagesModel.CREATOR.createFromParcel(parcel));
                            }
                            _randomList;
                    };
                    val _hostLockRequiresAuthorization = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // autoUnlock has no marker, just a single int where nonzero means true.
                    // Treating that int as a marker would shift every field after it by one int.
                    val _autoUnlock = parcel.readInt() != 0;

                    val _supportedPartners = parcel.createStringArrayList();
                    val _supportsDualLockPrimary = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsDualLockSecondary = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // uxCapabilities is constructed only when its marker is nonzero. Otherwise
                    // none of its bytes were written, and nothing more is consumed.
                    val _uxCapabilities = if(parcel.readInt() == 0) null else UxCapabilitiesResponse.CREATOR.createFromParcel(parcel);
                    // The master slot and the four PIN bounds are read as five
                    // marker-and-optional-int pairs, in the same order as the writer.
                    val _masterPinSlot = if(parcel.readInt() == 0) null else parcel.readInt();
                    val _pinLengthMin = if(parcel.readInt() == 0) null else parcel.readInt();
                    val _pinLengthMax = if(parcel.readInt() == 0) null else parcel.readInt();
                    val _pinSlotMin = if(parcel.readInt() == 0) null else parcel.readInt();
                    val _pinSlotMax = if(parcel.readInt() == 0) null else parcel.readInt();
                    val _supportedModules = parcel.createStringArrayList();
                    val _supportsFaceCredential = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsFaceOnlyAccess = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsExternalFingerprintCredential = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsShabbatMode = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsBluetoothMTUExchange = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // The result goes into the autoClose property. Its JSON key has a different
                    // spelling, but its parcel layout is the plain name list.
                    val _autoClose = if(parcel.readInt() == 0) null else run {
                            val _size = parcel.readInt();
                            val _randomList = ArrayList<AutoCloseCapability>(_size);
                            for(i in 0 until _size) {
                                    _randomList.add(AutoCloseCapability.valueOf(parcel.readString()!!));
                            }
                            _randomList;
                    };
                    val _autoOpen = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _doorAjarTiming = if(parcel.readInt() == 0) null else DoorAjarTiming.CREATOR.createFromParcel(parcel);
                    val _supportsHandlePositionSensor = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // supportedDots is read as a null-aware string list, with no marker.
                    val _supportedDots = parcel.createStringArrayList();
                    val _supportsRotation = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // Like autoUnlock, supportsInsideDoorPinCredential is one bare int with no
                    // marker, so exactly one read belongs here.
                    val _supportsInsideDoorPinCredential = parcel.readInt() != 0
                    val _supportsEntryCodeDuringSetup = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    val _supportsWiFiDuringSetup = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // matter and then accessControlV2 are read through their own CREATORs,
                    // matching the order of the two nested writes.
                    val _matter = if(parcel.readInt() == 0) null else Matter.CREATOR.createFromParcel(parcel);
                    val _accessControlV2 = if(parcel.readInt() == 0) null else AccessControlV2.CREATOR.createFromParcel(parcel);
                    val _supportsAtomicPins = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // isKeyFree is the last value kept in a local, and batteryVersion follows
                    // inside the constructor call.
                    val _isKeyFree = if(parcel.readInt() == 0) null else parcel.readInt() != 0
                    // Arguments are passed by position in declaration order, so each local must
                    // sit in its field's slot. Swapping two values of the same type would still
                    // compile but would land them in the wrong fields. Kotlin evaluates arguments
                    // left to right, so the inline batteryVersion read runs after _isKeyFree,
                    // matching the writer. Every argument is passed explicitly, so the constructor
                    // defaults never apply here: a null marker on a list yields null, not an empty
                    // list.
                    return LockCapabilitiesResponse(_type, _bluetooth, _concurrentBLE, _supportsFastBridge, _doorSense, _zwave, _homekit, _hasSpeaker, _rtc, _scheduledSmartAlerts, _led, _standalone, _integratedDeadbolt, _hasIntegratedWiFi, _hasQRCode, _isFirstAugustLock, _hasMagnetometer, _autolock, _chipset, _chipSets, _hardwareProfiles, _validAccessories, _wifiFrequencies, _batteryType, _lockPositionDetection, _calibrationType, _installInstructions, _questionnaireID, _hostHardwareLockInfo, _manufacturer, _insideLED, _wrongCode, _shutdownTime, _oneTouch, _hasModelNumber, _hasSerialNumber, _integratedKeypad, _entryCodeSlots, _languages, _volume, _operatingModes, _factoryResetRequiresBLEConnection, _supportsFingerprintCredential, _supportsFingerprintOnlyAccess, _supportsIntegrationMode, _supportsRFIDCredential, _supportsRFIDLegacy, _supportsRFIDOnlyAccess, _supportsRFIDWithCode, _supportsSecureMode, _supportsSecureModeCodeDisable, _supportsSecureModeMobileControl, _supportsDeliveryMode, _supportsSchedulePerUser, _pinLength, _supportsLowBatteryAutoUnlock, _supportedProtocols, _supportedLockLanguages, _hostLockRequiresAuthorization, _autoUnlock, _supportedPartners, _supportsDualLockPrimary, _supportsDualLockSecondary, _uxCapabilities, _masterPinSlot, _pinLengthMin, _pinLengthMax, _pinSlotMin, _pinSlotMax, _supportedModules, _supportsFaceCredential, _supportsFaceOnlyAccess, _supportsExternalFingerprintCredential, _supportsShabbatMode, _supportsBluetoothMTUExchange, _autoClose, _autoOpen, _doorAjarTiming, _supportsHandlePositionSensor, _supportedDots, _supportsRotation, _supportsInsideDoorPinCredential, _supportsEntryCodeDuringSetup, _supportsWiFiDuringSetup, _matter, _accessControlV2, _supportsAtomicPins, _isKeyFree, if(parcel.readInt() == 0) null else parcel.readInt())
            }

            /**
             * Supplies typed arrays for Android's Parcelable array handling. The array starts
             * filled with nulls, and Android fills its slots afterward.
             */
            override fun newArray(size: Int): Array<LockCapabilitiesResponse?> {
                    return arrayOfNulls(size)
            }
        }

    }
