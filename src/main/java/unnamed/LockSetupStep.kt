/*
 * Lists the steps of a lock setup flow and pairs each constant with an eventType string that is
 * fixed when it is declared. The enum holds no logic: callers read eventType or use the constant
 * itself. ordinal and values() follow declaration order, so inserting a constant shifts the
 * ordinal of every constant after it. Because eventType does not always spell the constant name,
 * code that looks a step up by its string has to compare against eventType, not name.
 */
package unnamed

/**
 * eventType is a read-only val set once per constant, and nothing in this enum checks that one
 * constant's string differs from another's.
 */
enum class LockSetupStep(val eventType: String) {
    AGLOCKSETUPSTEPSHOWINITIALSETUPPANEL("AGLockSetupStepShowInitialSetupPanel"),
    AGLOCKSETUPSTEPQRCODEREADER("AGLockSetupStepQRCodeReader"),
    AGLOCKSETUPSTEPSHOWDETERMINATOR("AGLockSetupStepShowDeterminator"),
    AGLOCKSETUPSTEPLOCKINSTALLATIONINSTRUCTIONS("AGLockSetupStepLockInstallationInstructions"),
    /**
     * Door position sensor instructions, written with underscored constant names while the
     * eventType strings keep the CamelCase form.
     */
    AG_LOCK_SETUP_STEP_DOOR_POSITION_SENSOR_INSTALLATION_INSTRUCTIONS("AGLockSetupStepDoorPositionSensorInstallationInstructions"),

    /**
     * Web view guide steps that follow the lock and door position sensor instruction steps above.
     */
    AGLOCKSETUPSTEPLOCKINSTALLATIONWEBVIEWGUIDE("AGLockSetupStepLockInstallationWebViewGuide"),
    AG_LOCK_SETUP_STEP_DOOR_POSITION_SENSOR_INSTALLATION_WEBVIEW_GUIDE("AGLockSetupDoorPositionSensorLockInstallationWebViewGuide"),

    /**
     * Module installation, registration and door sense steps, then the steps that begin setup,
     * handle a remote factory reset or an incompatible phone, and identify and register the lock.
     */
    AGLOCKSETUPSTEPMODULEINSTALLINSTRUCTIONS("AGLockSetupStepModuleInstallInstructions"),
    AGLOCKSETUPSTEPMODULEREGISTRATIONCONFIRMATION("AGLockSetupStepModuleInstallInstructions"),
    AGLOCKSETUPSTEPMODULEINSTALLATIONINSTRUCTIONSWEBVIEWGUIDE("AGLockSetupStepModuleInstallationWebViewGuide"),
    AGLOCKSETUPSTEPDOORSENSEINSTALLINSTRUCTIONS("AGLockSetupStepDoorSenseInstallInstructions"),
    AGLOCKSETUPSTEPDOORSENSEINSTALLATIONWEBVIEWGUIDE("AGLockSetupStepDoorSenseInstallationWebViewGuide"),
    AGLOCKSETUPSTEPMATRIXMODULEINSTALLINSTRUCTIONS("AGLockSetupStepMatrixModuleInstallInstructions"),
    AGLOCKSETUPSTEPSHOWBEGINLOCKSETUP("AGLockSetupStepShowBeginLockSetup"),
    AGBEGINREMOREFACTORYRESETSETUP("AGBeginRemoteFactoryResetSetup"),
    AGSHOWINCOMPATIBLEPHONESETUPSTEP("AGShowIncompatiblePhoneSetupStep"),
    AGLOCKSETUPSTEPSHOWWAITINGANDINDENTIFYLOCK("AGLockSetupStepShowWaitingAndIdentifyLock"),
    AGLOCKSETUPSTEPSHOWSELECTHOUSEANDNAMEDEVICE("AGLockSetupStepShowSelectHouseAndNameDevice"),
    AGLOCKSETUPSTEPSHOWWAITINGANDREGISTERDEVICE("AGLockSetupStepShowWaitingAndRegisterDevice"),
    /**
     * Results of the BLE scan: either no lock found or an already configured lock found.
     */
    AGNOLOCKFOUNDDURINGBLESCAN("AGNoLockFoundDuringBLEScan"),
    AGCONFIGUREDLOCKFOUNDDURINGBLESCAN("AGConfiguredLockFoundDuringBLEScan"),
    /**
     * Soft factory reset, then the firmware version check and OTA steps from start through
     * progress to completion.
     */
    AGLOCKSETUPSTEPPERFORMSOFTFACTORYRESET("AGLockSetupStepPerformSoftFactoryReset"),
    AGLOCKSETUPFIRMWAREUPDATESTARTED("AGLockSetupStepShowWaitingAndCheckForLockOTA"),
    AGLOCKSETUPSTEPCHECKFIRMWAREVERSION("AGLockSetupStepCheckFirmwareVersion"),
    AGLOCKSETUPSTEPSHOWWAITINGANDBEGINLOCKOTA("AGLockSetupStepShowWaitingAndBeginLockOTA"),
    AGLOCKSETUPSTEPSHOWLOCKOTAPROGRESS("AGLockSetupStepShowLockOTAProgress"),
    AGLOCKSETUPSTEPSHOWLOCKOTACOMPLETE("AGLockSetupStepShowLockOTAComplete"),

    /**
     * Owner, unity module registration and lock calibration steps.
     */
    AGADDOWNERSTOLOCK("AGBeginRemoteFactoryResetSetup"),
    AGLOCKSETUPSTEPSHOWUNITYMODULEREGUSTRATION("AGLockSetupStepShowUnityModuleRegistration"),
    AGLOCKSETUPSTEPUNITYMODULEREGISTRATIONWEBVIEWGUIDE("AGLockSetupStepShowUnityModuleRegistration"),
    AGLOCKSETUPUNITYMODULEREGISTRATIONSUCCESS("AGLockSetupUnityModuleRegistrationSuccess"),
    AGLOCKSETUPSTEPSHOWLOCKCALIBRATION("AGLockSetupStepShowLockCalibration"),
    AGLOCKSETUPSTEPLOCKCALIBRATIONRESULT("AGLockSetupStepLockCalibrationResult"),

    /**
     * Wifi and bridge setup screens, along with the bridge result step.
     */
    AGLOCKSETUPSTEPSHOWWIFISETUPSCREEN("AGLockSetupStepShowWifiSetupScreen"),
    AGLOCKSETUPSTEPVENUSQRSETUPSCREEN("AGLockSetupStepVenusQRSetupScreen"),
    AGLOCKSETUPSTEPSHOWBRIDGESETUP("AGLockSetupStepShowBridgeSetup"),
    AGLOCKSETUPSTEPSHOWBRIDGERESULT("AGLockSetupStepShowBridgeResult"),

    /**
     * Integrated wifi, QR, venus and new bridge setup screens.
     */
    AGLOCKSETUPSTEPSHOWINTEGRATEDWIFISETUPSCREEN("AGLockSetupStepIntegratedWifiSetupScreen"),
    AGLOCKSETUPSTEPINTEGRATEDWIFIV2SETUPSCREEN("AGLockSetupStepIntegratedWifiV2SetupScreen"),
    AGLOCKSETUPSTEPQRSETUPSCREEN("AGLockSetupStepQRSetupScreen"),
    AGLOCKSETUPSTEPVENUSSETUPSCREEN("AGLockSetupStepVenusSetupScreen"),
    AGLOCKSETUPSTEPNEWBRIDGESCREEN("AGLockSetupStepNewBridgeScreen"),

    /**
     * Steps for wifi setup, reusing an existing wifi setup, the integrated wifi result and the
     * wifi test.
     */
    AGLOCKSETUPSTEPWIFISETUPSCREEN("AGLockSetupStepWifiSetupScreen"),
    AGLOCKSETUPSTEPEXISTWIFISETUP("AGLockSetupStepExistWifiSetup"),
    AGLOCKSETUPSTEPEXISTWIFISETUPSCREEN("AGLockSetupStepExistWifiSetupScreen"),
    AGLOCKSETUPSTEPINTEGRATEDWIFISETUPRESULT("AGLockSetupStepIntegratedWifiSetupResult"),
    AGLOCKSETUPWIFITEST("AGLockSetupWifitest"),

    /**
     * Fingerprint enrollment, with its success and cancel outcomes, followed by overall setup
     * success.
     */
    AGLOCKSETUPSTEPFINGERPRINT("AGLockSetupStepAddFingerprint"),
    AGLOCKSETUPSTEPFINGERPRINTSUCCESS("AGLockSetupStepAddFingerprintSuccess"),
    AGLOCKSETUPSTEPFINGERPRINTCANCEL("AGLockSetupStepAddFingerprintCancel"),
    AGLOCKSETUPSTEPSHOWSETUPSUCCESS("AGLockSetupStepShowSetupSuccess"),

    /**
     * This is the only constant whose eventType lacks the AG prefix that every other eventType
     * string starts with.
     */
    LOCKSETUPSTEPUNDEFINED("LockSetupStepUndefined"),

    /**
     * Master code setup: show, web view guide, success, and two distinct failure outcomes.
     */
    AG_LOCK_SETUP_STEP_SHOW_MASTER_CODE_SETUP("AGLockSetupStepShowMasterCodeSetup"),
    AG_LOCK_SETUP_STEP_MASTER_CODE_SETUP_WEB_VIEW_GUIDE("AGLockSetupStepMasterCodeSetupWebViewGuide"),
    AG_LOCK_SETUP_MASTER_CODE_SETUP_SUCCESS("AGLockSetupMasterCodeSetupSuccess"),
    AG_LOCK_SETUP_MASTER_CODE_HAS_MASTER_CODE_FAILURE("AGLockSetupMasterCodeHasMasterCodeFailure"),
    AG_LOCK_SETUP_MASTER_CODE_SET_MASTER_CODE_FAILURE("AGLockSetupMasterCodeSetMasterCodeFailure"),

    /**
     * Handing setup: show, web view guide, success, general failure, and Bluetooth failure.
     */
    AG_LOCK_SETUP_STEP_SHOW_HANDING_LOCK_SETUP("AGLockSetupStepShowHandingLockSetup"),
    AG_LOCK_SETUP_STEP_HANDING_LOCK_SETUP_WEB_VIEW_GUIDE("AGLockSetupStepHandingLockSetupWebViewGuide"),
    AG_LOCK_SETUP_HANDING_LOCK_SETUP_SUCCESS("AGLockSetupHandingLockSetupSuccess"),
    AG_LOCK_SETUP_HANDING_LOCK_SETUP_FAILURE("AGLockSetupHandingLockSetupFailure"),
    AG_LOCK_SETUP_HANDING_BLUETOOTH_FAILURE("AGLockSetupHandingBluetoothFailure"),
}
