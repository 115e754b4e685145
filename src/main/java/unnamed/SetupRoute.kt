/*
 * Defines the setup screens as route objects, each carrying the string used as its navigation
 * route. Routes are unflagged by default, and every object under FlaggedRoute reports isFlagged as
 * true, so the flag separates that group from SelectConnectionType.
 */
package unnamed

sealed interface SetupRoute {
  val route: String
  /**
   * Default false; only FlaggedRoute overrides it, so SelectConnectionType stays unflagged.
   */
  val isFlagged: Boolean
    get() = false

  data object SelectConnectionType : SetupRoute {
    override val route = "selectConnectionType"
  }

  /**
   * Nested sealed subtype that fixes isFlagged to true, so any object added here becomes flagged
   * without overriding anything.
   */
  sealed interface FlaggedRoute : SetupRoute {
    override val isFlagged: Boolean
      get() = true
  }

  data object BridgeCheckRouterSetup : FlaggedRoute {
    override val route = "bridgeCheckRouterSetup"
  }

  data object BridgeRestartYourDevices : FlaggedRoute {
    override val route = "bridgeRestartYourDevices"
  }

  data object CheckWifiBridge : FlaggedRoute {
    override val route = "checkWifiBridge"
  }

  data object CheckWifiWorking : FlaggedRoute {
    override val route = "checkWifiWorking"
  }

  data object CheckPhoneReadyToConnect : FlaggedRoute {
    override val route = "checkPhoneReadyToConnect"
  }

  data object BuiltInOrModuleWifiCheckRouterSetup : FlaggedRoute {
    override val route = "buildInOrYsmCheckRouterSetup"
  }

  data object BuiltInWifiRestartYourDevices : FlaggedRoute {
    override val route = "builtInWifiRestartYourDevices"
  }

  data object RestartYourDevices : FlaggedRoute {
    override val route = "restartYourDevices"
  }

  data object WifiModuleRestartYourDevices : FlaggedRoute {
    override val route = "ysmRestartYourDevices"
  }

  data object CheckLockPower : FlaggedRoute {
    override val route = "checkLockPower"
  }

  data object CheckKeypadLockPower : FlaggedRoute {
    override val route = "checkKeypadLockPower"
  }
}
