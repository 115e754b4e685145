/*
 * Runs the flow for registering an alarm user for one house, whose id arrives as an intent extra
 * written by createIntent. onCreate looks the house up, seeds the shared ManageEntryCodeViewModel
 * with the house and its first owned alarm hub, then binds the layout's nav host. A destination
 * listener decides when the action bar is visible. finish adds a slide-down exit animation.
 */
package com.bradalia.luna.ui.settings.credentials.alarmHub

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityRegisterAlarmUserBinding
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.HouseRepository

class RegisterAlarmUserActivity : AppCompatActivity() {

  @Inject
  lateinit var houseRepository: HouseRepository

  private lateinit var binding: ActivityRegisterAlarmUserBinding
  private val viewModel: ManageEntryCodeViewModel by viewModels()
  lateinit var navController: NavController

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppComponent.get().inject(this)

    binding = ActivityRegisterAlarmUserBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // The key must match the one createIntent writes; an intent built another way leaves houseId
    // null.
    val houseId = intent.getStringExtra("com.bradalia.house_extras_key")
    val currentHouse = houseRepository.findHouse(houseId)
    currentHouse?.let { viewModel.setHouse(it) }
    // The isEmpty check keeps first() from throwing on a house with no owned hubs; only the first
    // hub is preselected.
    if (currentHouse != null && currentHouse.hasAlarms() && !currentHouse.ownedAlarmHubs().isEmpty()) {
      val firstAlarm = currentHouse.ownedAlarmHubs().first()
      // The rule pair starts with a null rule and the code pair with an empty code, both tied to
      // that hub.
      viewModel.setAlarmHubRulePair(Pair.create(firstAlarm, null))
      viewModel.setAlarmCodePair(Pair.create(firstAlarm, ""))
    }

    // This lookup needs setContentView above to have already placed nav_host_fragment in the view
    // tree.
    navController = Navigation.findNavController(this, R.id.nav_host_fragment)

    // The bar starts hidden; the listener below shows it only for code, codeFailed and
    // confirmDialog, titled with the destination's label.
    binding.actionbar.root.visibility = View.GONE
    binding.actionbar.headerToolbar.setNavigationOnClickListener { navController.popBackStack() }

    navController.addOnDestinationChangedListener { _, navDestination, _ ->
      // The action bar is only shown on the code screens
      when (navDestination.id) {
        R.id.code, R.id.codeFailed, R.id.confirmDialog -> {
          binding.actionbar.root.visibility = View.VISIBLE
          binding.actionbar.headerToolbar.title = navDestination.label
        }
        else -> binding.actionbar.root.visibility = View.GONE
      }
    }
  }

  /**
   * The animation is set after super.finish, so the previous screen stays put while this one
   * slides down.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(
      R.anim.anim_stay_put,
      R.anim.anim_slide_top_down
    )
  }

  companion object {
    fun createIntent(context: Context, houseID: String): Intent {
      return Intent(context, RegisterAlarmUserActivity::class.java)
        .putExtra("com.bradalia.house_extras_key", houseID)
    }
  }

}
