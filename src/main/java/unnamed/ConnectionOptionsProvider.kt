/*
 * Builds the ordered list of setup screens for a troubleshooting flow from device capabilities and
 * the chosen connection type. Steps are appended in display order: an optional connection-type
 * picker, one power check, then a BLE branch or one of three Wi-Fi branches.
 */
package unnamed

public object ConnectionOptionsProvider {
  public fun createOptions(
    selectConnectionType: Boolean,
    selectedConnectionType: ConnectionType?,
    hasKeypad: Boolean,
    hasIntegratedWifi: Boolean,
    hasBridge: Boolean,
  ): TroubleshootingFlow = TroubleshootingFlow(buildList {
    if (selectConnectionType) {
      add(SetupRoute.SelectConnectionType)
    }
    if (hasKeypad) {
      add(SetupRoute.CheckKeypadLockPower)
    } else {
      add(SetupRoute.CheckLockPower)
    }
    // Only BLE takes the phone branch; null or any other type falls to the Wi-Fi checks.
    when (selectedConnectionType) {
      ConnectionType.BLE -> {
        add(SetupRoute.CheckPhoneReadyToConnect)
        add(SetupRoute.RestartYourDevices)
      }

      else -> {
        // Integrated Wi-Fi wins over a bridge when both flags are true; for example, a keypad with
        // only a bridge yields the keypad power check, CheckWifiWorking, CheckWifiBridge,
        // BridgeCheckRouterSetup and BridgeRestartYourDevices.
        if (hasIntegratedWifi) {
          add(SetupRoute.CheckWifiWorking)
          add(SetupRoute.BuiltInOrModuleWifiCheckRouterSetup)
          add(SetupRoute.BuiltInWifiRestartYourDevices)
        } else if (hasBridge) {
          add(SetupRoute.CheckWifiWorking)
          add(SetupRoute.CheckWifiBridge)
          add(SetupRoute.BridgeCheckRouterSetup)
          add(SetupRoute.BridgeRestartYourDevices)
        } else {
          add(SetupRoute.CheckWifiWorking)
          add(SetupRoute.BuiltInOrModuleWifiCheckRouterSetup)
          add(SetupRoute.WifiModuleRestartYourDevices)
        }
      }
    }
  })
}
