/*
 * Assembles the whole screen as a Material Scaffold whose top bar and body are each one class
 * built from the shared state objects. The same switchState instance goes to both, so the top bar
 * and the body's exit dialog work on one flag. exitDialogOpen reaches only the top bar, while
 * toggleState, the focus objects and the view model reach only the body. The inputText and
 * focusManager objects go to both.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavController
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel

/**
 * 自定义窗户执行器位置名称输入界面的框架内容容器
 *
 * [说明]
 * [Scaffold]布局内容容器。
 */
class ScaffoldContent(
    private val focusManager: FocusManager,
    private val exitDialogOpen: MutableState<Boolean>,
    private val navController: NavController,
    private val inputText: MutableState<String>,
    private val switchState: MutableState<Boolean>,
    private val toggleState: MutableState<Boolean>,
    private val requester: FocusRequester,
    private val focusState: MutableState<Boolean>,
    private val showClearIcon: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val busyState: MutableState<Boolean>,
    private val locationText: MutableState<String>,
    private val viewModel: WACreateCustomLocationViewModel,
    private val onInputChange: (String) -> Unit,
) : @Composable () -> Unit {

    /**
     * A new TopBarContent and a new ScaffoldBodyContent are built on every composition. Scaffold
     * then calls the body with its inner padding, which the body applies so its content clears the
     * top bar.
     */
    @Composable
    override fun invoke() {
        /* 开始构建布局界面 */
        // 框架布局
        Scaffold(
            /* 顶部应用栏 */
            topBar = TopBarContent(
                focusManager = focusManager,
                exitDialogOpen = exitDialogOpen,
                navController = navController,
                inputText = inputText,
                switchState = switchState,
            ),
            /* 主体界面 */
            content = ScaffoldBodyContent(
                switchState = switchState,
                toggleState = toggleState,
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
                navController = navController
            ),
        )
    }

}
