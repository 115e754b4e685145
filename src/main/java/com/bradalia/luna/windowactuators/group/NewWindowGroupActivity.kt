/*
 * Runs a two-step flow for creating a window group. A Compose nav host starts on device selection
 * and moves on to naming, and both screens share one view model scoped to this activity. Callers
 * build the launch intent with createIntent, and the lazy properties read its extras back. The
 * system id also configures the view model factory. The selection screen can close the activity or
 * open the add-devices screen, while the naming screen sets a result and finishes.
 */
package com.bradalia.luna.windowactuators.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.dashboard.WindowActuatorAddDevicesActivity
import com.bradalia.luna.windowactuators.group.viewmodel.NewWindowGroupViewModel
import com.bradalia.luna.windowactuators.group.viewmodel.NewWindowGroupViewModelFactory
import unnamed.AnimatedNavHost
import unnamed.LoggerProvider
import unnamed.NamedGroupScreen
import unnamed.NewWindowGroupDestination
import unnamed.SelectDevicesScreen
import unnamed.defaultTransitionComposable
import androidx.navigation.compose.rememberNavController

private const val WA_SYSTEM_ID = "wa_system_id"

private const val WA_HOUSE_ID = "wa_house_id"

class NewWindowGroupActivity : BaseActivity() {

  /**
   * Lazy, so the intent is read only once the activity exists; a missing extra becomes an empty
   * string, not null.
   */
  private val houseId by lazy { intent?.getStringExtra(WA_HOUSE_ID) ?: "" }

  private val systemId by lazy { intent?.getStringExtra(WA_SYSTEM_ID) ?: "" }

  /**
   * The factory runs on first access during composition, so the view model keeps the systemId it
   * was created with across configuration changes.
   */
  private val viewModel by viewModels<NewWindowGroupViewModel> {
    NewWindowGroupViewModelFactory(systemId = systemId)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      val navController = rememberNavController()

      // The start route must equal a label string so it resolves to the device selection
      // composable.
      AnimatedNavHost(navController, startDestination = "SELECT_DEVICES") {
        defaultTransitionComposable(labels.getValue(NewWindowGroupDestination.SELECT_DEVICES)) {
          // The trailing lambda opens the add-devices screen without finishing, so this activity
          // stays on the back stack.
          SelectDevicesScreen(viewModel, navController, ::finish) {
            startActivity(
              WindowActuatorAddDevicesActivity.createIntent(
                this@NewWindowGroupActivity,
                houseId,
                systemId
              )
            )
          }
        }

        defaultTransitionComposable(labels.getValue(NewWindowGroupDestination.NAMED_GROUP)) {
          NamedGroupScreen(viewModel, navController, window.statusBarColor) {
            // The result is set before finish so the launching screen receives it.
            setResult(1000)
            finish()
          }
        }
      }
    }
  }

  companion object {

    private val LOGGER = LoggerProvider.j(NewWindowGroupActivity::class.java.simpleName)

    // Unknown destinations fall back to the device selection route
    val labels: Map<NewWindowGroupDestination, String> = mapOf(
        NewWindowGroupDestination.SELECT_DEVICES to "SELECT_DEVICES",
        NewWindowGroupDestination.NAMED_GROUP to "NAMED_GROUP"
    ).withDefault { "SELECT_DEVICES" }

    /**
     * The extra keys must match the ones the lazy properties read.
     */
    fun createIntent(
      context: Context?,
      systemId: String,
      houseId: String
    ) = Intent(context, NewWindowGroupActivity::class.java)
        .putExtra(WA_SYSTEM_ID, systemId)
        .putExtra(WA_HOUSE_ID, houseId)
  }
}
