/*
 * Fills the Scaffold's body with a ConstraintLayout, padded by the Scaffold's inner padding, that
 * hosts ConstraintLayoutContent, followed by up to two exit confirmation dialogs. Each dialog is
 * shown only while its own state flag is on. Both dialogs use the same title, message and button
 * texts but have different dismiss and confirm handlers. The flags, focus objects and view model
 * come from the caller and are passed through unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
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
     * Lays the content out in a ConstraintLayout, whose scope the content fills.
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
        ConstraintLayout(modifier) {
            // Built and invoked in one expression inside the content lambda so that this is the
            // live ConstraintLayoutScope. The index is fixed at 0 and onReset does nothing, so a
            // change in helpers after layout triggers nothing here.
            ConstraintLayoutContent(
                scope = this,
                index = 0,
                onReset = {},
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
            )()
        }
        /* 显示退出确认对话框 */
        if (switchState.isSwitchOn()) {
            // Emitted after the ConstraintLayout as a sibling in the Scaffold body, not inside the
            // constraint scope. It drops out on the next recomposition once switchState is no
            // longer on.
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
                    // Remembered per switchState instance so the dismiss callback keeps its
                    // identity across recompositions. The confirm handler below takes the
                    // NavController and is recreated each time.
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
            // This check is separate from the dialog above, so if both switchState and toggleState
            // are on, two dialogs with the same texts are emitted at once.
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
                    // Follows the same keyed remember pattern as the first dialog, but is tied to
                    // toggleState and uses its own dismiss and confirm classes.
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
