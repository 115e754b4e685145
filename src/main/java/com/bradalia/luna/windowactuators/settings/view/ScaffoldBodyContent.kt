@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy
import androidx.navigation.NavController
import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel
import unnamed.ConfirmDialog

/**
 * 自定义窗户执行器位置名称输入界面的框架内容体容器
 *
 * [说明]
 * [Scaffold]布局主体内容容器。
 */
class ScaffoldBodyContent(
    private val switchState: MutableState<Boolean>,
    private val toggleState: MutableState<Boolean>,
    private val requester: FocusRequester,
    private val focusState: MutableState<Boolean>,
    private val showClearIcon: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val inputText: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val locationText: MutableState<String>,
    private val viewModel: WACreateCustomLocationViewModel,
    private val focusManager: FocusManager,
    private val onInputChange: (String) -> Unit,
    private val navController: NavController,
) : @Composable (PaddingValues) -> Unit {

    /**
     * Sets up the constraint layout by hand: the measurer, scope and remeasure flag are remembered
     * so they survive recomposition, and content and policy share them.
     */
    @Composable
    override fun invoke(
        padding: PaddingValues
    ) {
        /* 开始构建布局界面 */
        val modifier = Modifier
            .padding(paddingValues = padding)
            .fillMaxSize()
        // 约束布局容器
        val measurer = remember { Measurer() }
        // This one scope instance must reach both the measure policy and ConstraintLayoutContent,
        // or the constraints written by the content are never seen when measuring.
        val scope = remember { ConstraintLayoutScope() }
        // Flag that the returned onHelpersChanged callback uses to request a remeasure.
        val remeasureRequesterState = remember { mutableStateOf(false) }
        // onHelpersChanged is handed to the content as onReset; the content calls it when its
        // helpers hash differs.
        val (measurePolicy, onHelpersChanged) = rememberConstraintLayoutMeasurePolicy(
            257,
            scope,
            remeasureRequesterState,
            measurer,
        )
        // The measurer is used both in the semantics and in the policy, so the two always describe
        // the same layout pass.
        MultiMeasureLayout(
            modifier = modifier.semantics(
                properties = MeasurerSemantics(measurer),
            ),
            content = ConstraintLayoutContent(
                scope = scope,
                index = 0,
                onReset = onHelpersChanged,
                requester = requester,
                focusState = focusState,
                showClearIcon = showClearIcon,
                interactionSource = interactionSource,
                inputText = inputText,
                busyState = busyState,
                locationText = locationText,
                viewModel = viewModel,
                focusManager = focusManager,
                onInputChange = onInputChange,
            ),
            measurePolicy = measurePolicy,
        )
        /* 显示退出确认对话框 */
        if (switchState.isSwitchOn()) {
            // Shown for as long as switchState stays on; if both flags are on, this dialog and the
            // next one are shown together.
            ConfirmDialog(
                title = stringResource(
                    id = R.string.universal_setup_device_location_quit_dialog_title,
                ),
                content = stringResource(
                    id = R.string.universal_setup_device_location_quit_dialog_content,
                ),
                cancel = stringResource(
                    id = R.string.cancel,
                ),
                confirm = stringResource(
                    id = R.string.exit,
                ),
                onDismiss = remember(switchState) {
                    // Remembered per switchState so the dismiss handler keeps its identity across
                    // recompositions.
                    ExitDialogDismiss(
                        switchState = switchState,
                    )
                },
                onConfirm = ExitDialogConfirm(
                    navController = navController,
                ),
            )
        }
        /* 显示退出确认对话框 */
        if (toggleState.isToggleOn()) {
            // Same texts as the dialog above, but driven by toggleState and its own dismiss and
            // confirm handlers.
            ConfirmDialog(
                title = stringResource(
                    id = R.string.universal_setup_device_location_quit_dialog_title,
                ),
                content = stringResource(
                    id = R.string.universal_setup_device_location_quit_dialog_content,
                ),
                cancel = stringResource(
                    id = R.string.cancel,
                ),
                confirm = stringResource(
                    id = R.string.exit,
                ),
                onDismiss = remember(toggleState) {
                    // Keyed on toggleState so a new handler is only made for a different state
                    // object.
                    ToggleDialogDismiss(
                        toggleState = toggleState,
                    )
                },
                onConfirm = ToggleDialogConfirm(
                    navController = navController,
                ),
            )
        }
    }

}
