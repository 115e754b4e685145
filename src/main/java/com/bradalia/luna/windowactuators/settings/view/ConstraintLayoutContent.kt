/*
 * Builds the body of the custom location name screen inside a ConstraintLayout scope handed in by
 * the caller. A column pinned to the top holds a label and the text field, and an error-message
 * container is linked to every edge of the parent. The class is itself a composable function
 * value, so the caller constructs it and invokes it at once from within the ConstraintLayout
 * content lambda. The focus, text, busy and location states are MutableState objects owned by the
 * caller, which this class reads and hands on to the field's handlers and to the error content.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel
import unnamed.ActionItem
import unnamed.AppTheme
import unnamed.ContentContainer
import unnamed.IconType
import unnamed.InputTextField
import unnamed.LabelText

/**
 * 自定义窗户执行器位置名称输入界面的约束布局容器
 *
 * [说明]
 * [ConstraintLayoutScope]布局内容容器。
 */
class ConstraintLayoutContent  (
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onReset: () -> Unit,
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
) : @Composable () -> Unit {

    /**
     * Must run inside the ConstraintLayout content lambda, because every ref and constrainAs call
     * goes through the scope passed in. The steps keep a fixed order: snapshot the hash, reset,
     * declare, then compare.
     */
    @Composable
    override fun invoke() {
        /* 记录辅助对象的哈希值并重置约束范围 */
        val _hashCode: Int = scope.helpersHashCode
        // Clears the references and helpers declared in the previous composition, so that
        // createRefs and constrainAs start from an empty scope. The hash is read before this so
        // the comparison at the end can tell whether this pass declared different helpers.
        scope.reset()
        /* 开始构建布局界面 */
        with (scope) {
            // Destructuring yields one fresh ConstrainedLayoutReference per name, so adding a name
            // here adds one more reference.
            val (
                Body,  // 页面主体
                ErrorMessage,
            ) = createRefs()
            /* 输入框提示和错误文本区域 */
            Column(
                modifier = Modifier
                    .padding(
                        start = AppTheme.dimens().horizontalPadding,
                        top = AppTheme.dimens().topPadding,
                        end = AppTheme.dimens().horizontalPadding,
                    )
                    .constrainAs(Body) {
                        // Only the top edge is linked, so the column sits at the parent's top and
                        // has no bottom link.
                        top.linkTo(parent.top)
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 输入框提示
                LabelText(
                    text = stringResource(
                        id = R.string.window_actuator_create_custom_location_text,
                    ),
                )
                // 输入框
                InputTextField(
                    modifier = Modifier
                        .focusRequester(requester)
                        .padding(
                            top = AppTheme.dimens().itemSpacing
                        )
                        .onFocusChanged(
                            remember(focusState) {
                                // Keyed on focusState, so one handler instance is kept across
                                // recompositions until a different state object is passed. The
                                // input and enter handlers below are built anew on every
                                // composition.
                                FocusChangedHandler(focusState)
                            }
                        ),
                    input = inputText.getInput(),
                    onInputChangeListener = InputChangeHandler(
                        viewModel = viewModel, stateText = inputText
                    ),
                    onPressEnter = InputDoneHandler(
                        viewModel = viewModel, inputText = inputText
                    ),
                    interactionSource = interactionSource,
                    options = listOf(
                        ActionItem(40)
                    ),
                    rightIconType = if (showClearIcon) IconType.XMARK_CIRCLE_FILLED else null,
                    description = locationText.getText(),
                    readOnly = busyState.isBusy(),
                )
            }
            /* 错误信息区域 */
            ContentContainer(
                modifier = Modifier
                    .constrainAs(ErrorMessage) {
                        /* 填满屏幕 */
                        top.linkTo(parent.top)
                        // With all four edges linked and default dimensions, ConstraintLayout
                        // centres the container in the parent. It is not placed below Body, so the
                        // two can overlap.
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                    },
                content = ErrorMessageContent(
                    focusState = inputText,
                    focusManager = focusManager,
                    onInputChange = onInputChange,
                    switchState = busyState,
                ),
            )
            /* 辅助对象有变化时执行回调 */
            if (_hashCode != scope.helpersHashCode) {
                // Runs after every constraint is declared, so it catches a change in helpers made
                // during this pass. ScaffoldBodyContent passes an empty lambda here.
                onReset()
            }
        }
    }

}
