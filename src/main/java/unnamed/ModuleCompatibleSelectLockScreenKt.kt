/*
 * Shows compatible locks as single-choice radio rows, with a continue button and a second button
 * docked at the bottom. Three remembered states link the list to the dock: a row tap stores the
 * lock's id, the model itself and a flag that enables continue. Continue hands the stored model to
 * the view model before calling the continue callback. The close icon and system back both end in
 * onNavigateBack.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.ui.setup.barcode2.models.CompatibleLocksModel
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLocksViewModel

@Composable
fun ModuleCompatibleSelectLockScreen(
  onNavigateBack: () -> Unit,
  onContinueButtonClicked: () -> Unit,
  viewModel: ModuleCompatibleLocksViewModel,
  controller: NavController = rememberNavController(),
  compatibleLocksList: List<CompatibleLocksModel>,
) {
  // Nothing on this screen sets this back to false, so continue stays enabled after the first row
  // tap.
  val isSelectedState = remember { mutableStateOf(false) }
  // Despite its name, this state holds the selected lock's id, and each row compares it with its
  // own id to decide its checked mark.
  val nameState = remember { mutableStateOf("") }
  // This placeholder has every field null. It cannot reach the view model, because continue stays
  // disabled until a row tap replaces it.
  val selectedModelState = remember { mutableStateOf(CompatibleLocksModel(null, null, null, null)) }
  MainTheme {
    Surface(modifier = Modifier.fillMaxWidth()) {
      Scaffold(
        topBar = {
          AppTopBar(
            title = stringResource(id = R.string.test_acc_cta),
            navIconRes = IconType.XMARK.resId,
            onNavClick = onNavigateBack
          )
        },
      ) { paddingValues ->
        LazyColumn(modifier = Modifier
          .padding(paddingValues = paddingValues)
          .fillMaxWidth()) {
          // The LazyColumn receiver is passed in explicitly so the helper can add items from
          // outside the column's lambda.
          buildLockList(
            compatibleLocksList = compatibleLocksList,
            nameState = nameState,
            isSelectedState = isSelectedState,
            selectedModelState = selectedModelState,
            lazyListScope = this)
        }

        ConstraintLayout(modifier = Modifier
          .fillMaxHeight()
        ) {
          val dock = createRef()
          PelneTroDoubleButtonDock(
            modifier = Modifier.constrainAs(dock) {
              // Linking only the bottom edge inside a full-height layout pins the dock to the
              // bottom of the screen.
              bottom.linkTo(parent.bottom)
            },
            topButton = {
              primaryButton(
                text = stringResource(id = R.string.continue_cta),
                enabled = isSelectedState.isSelected,
                onClick = {
                  viewModel.setSelectedLock(selectedModelState.selectedModel)
                  onContinueButtonClicked()
                }
              )
            },
            botButton = {
              secondaryButton(
                text = stringResource(id = R.string.cant_find_the_lock_cta),
                onClick = { controller.navigate("NewLockRoute") })
            }
          )
        }

        // System back does the same as the close icon in the top bar.
        BackHandler(onBack = onNavigateBack)
      }
    }
  }
}

/**
 * These accessors only read and write value. Reading them during composition is still a state
 * read, so the rows and the button recompose when the selection changes.
 */
private inline var MutableState<Boolean>.isSelected: Boolean
  get() = value
  set(value) {
    this.value = value
  }

private inline var MutableState<String>.name: String
  get() = value
  set(value) {
    this.value = value
  }

private inline var MutableState<CompatibleLocksModel>.selectedModel: CompatibleLocksModel
  get() = value
  set(value) {
    this.value = value
  }

private fun buildLockList(
  compatibleLocksList: List<CompatibleLocksModel>,
  nameState: MutableState<String>,
  isSelectedState: MutableState<Boolean>,
  selectedModelState: MutableState<CompatibleLocksModel>,
  lazyListScope: LazyListScope,
) {
  with(lazyListScope) {
    item(content = ModuleCompatibleSelectLockComposables.content)

    // This indexes the whole list, so a skipped entry still takes an index but draws nothing.
    items(compatibleLocksList.size) { listIndex ->
      val model = compatibleLocksList[listIndex]
      // Locks without a name or an id are not listed
      if (model.lockName != null && model.lockId != null) {
        pelneTroRadioItem(
          title = model.lockName!!,
          subtitle = model.houseName,
          checked = nameState.name.equals(model.lockId),
          onCheckedChange = { isSelected ->
            isSelectedState.isSelected = true
            nameState.name = model.lockId!!
            selectedModelState.selectedModel = model
          }
        )
      }
    }
  }
}
