/*
 * Shows a full-screen error layout made of a top bar, an image or error icon, a message and a dock
 * of up to three buttons, which can slide in and out. ErrorScreen builds the layout and hands it
 * to Container. Container either draws it straight away on a full-size Surface, or runs it through
 * an AnimatedVisibility whose MutableTransitionState follows the visible flag. Container remembers
 * the transition state and a request flag across recompositions, and its LaunchedEffect calls
 * onHidden once a requested change has settled. Both paths wrap the content in MainTheme.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.TextLabel.paragraphMediumText

/**
 * Wraps content in MainTheme at full size. When animated, visibility changes slide the content
 * vertically and report completion through onHidden; otherwise visible and onHidden are ignored.
 */
@Composable
fun Container(
    modifier: Modifier = Modifier,
    animated : Boolean,
    visible: Boolean,
    onHidden: () -> Unit = {},
    content  : @Composable () -> Unit
) {
    // Without animation the content is always drawn, and the function returns before any
    // remembered state is created.
    if (!animated) {
        MainTheme (
            content = {
                Surface(
                    modifier = modifier.fillMaxSize()
                ) { content() }
            }
        )
        return
    }

    // Seeded with visible only on the first composition; later changes of visible reach it through
    // the check below, not through remember.
    val mutableTransitionState = remember { MutableTransitionState(visible) }
    // Stays false until the first visibility change and is never reset, so the initial composition
    // cannot trigger onHidden.
    val hideRequested = remember { mutableStateOf(false) }

    // Compares with currentState, which keeps its old value while a transition runs. Since both
    // are Booleans, the new target !currentState always equals visible. Example: a shown screen
    // (currentState true) gets visible = false, so targetState becomes false and the slide-out
    // starts.
    if (visible != mutableTransitionState.currentState) {
        hideRequested.value = true
        mutableTransitionState.targetState = !mutableTransitionState.currentState
    }

    // Reports once a requested transition has settled on the requested visibility
    LaunchedEffect(mutableTransitionState.isIdle) {
        // The effect restarts each time isIdle flips, so this check runs when a transition starts
        // (not idle, so it fails) and again when it ends. Continuing the example: once the
        // slide-out settles, currentState and targetState are both false and match visible,
        // hideRequested is true and the state is idle, so onHidden runs. Because hideRequested
        // stays true, a later settled change back to visible also reaches onHidden.
        if (
            mutableTransitionState.targetState == visible &&
            mutableTransitionState.targetState == mutableTransitionState.currentState &&
            hideRequested.value &&
            mutableTransitionState.isIdle
        ) {
            onHidden()
        }
    }

    // Enter slides up from one full height below its place, and exit moves down by twice the
    // height; both take 400 ms.
    MainTheme (
        content = {
            AnimatedVisibility(
                visibleState = mutableTransitionState,
                modifier = modifier.fillMaxSize(),
                enter = slideInVertically(tween(400)) { it },
                exit = slideOutVertically(tween(400)) { it * 2 }
            ) {
                content()
            }
        }
    )

}


/**
 * Fills the screen with an error layout: the title goes into the top bar, the message into the
 * middle, and the show flags pick which dock is drawn at the bottom. The back arrow and close mark
 * appear only when showBackNav and showCloseAction are set, and they call onBack and onClose.
 */
@Composable
fun ErrorScreen(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    imageUrl: String? = null,
    textAlign : TextAlign  = TextAlign.Center,
    animated : Boolean = false,
    visible : Boolean = false,
    showCloseAction : Boolean,
    showBackNav  : Boolean,

    showSecondary  :  Boolean = true,
    showTertiary  :  Boolean = false,
    showPrimary  :  Boolean = true,
    selectable: Boolean = false,

    primaryText : String? = "Default Text",
    tertiaryText : String? = "Default Text",
    secondaryText : String? = "Default Text",

    onClose: () -> Unit = {},
    onHidden: () -> Unit = {},
    onBack: () -> Unit = {},

    onPrimary : () -> Unit = {},
    onSecondary : () -> Unit = {},
    onTertiary : () -> Unit = {}
) {

    // animated and visible default to false, so by default the screen is drawn without any slide.
    // With animated = true and visible left false, it starts hidden.
    Container(modifier = modifier, animated = animated, visible = visible, onHidden = onHidden) {
        Scaffold(
            topBar = {
                val navIcon = if (showBackNav) IconType.ARROW_LEFT.resId else null
                val actionIcon = if (showCloseAction) IconType.XMARK.resId else null

                AppTopBar(
                    title = title,
                    navIconRes = navIcon,
                    onNavClick = onBack,
                    actionIconRes = actionIcon,
                    onActionClick = onClose
                )
            },
            content = { paddingValues ->
                ConstraintLayout(
                    modifier = Modifier.padding(paddingValues).fillMaxSize(),
                    content = {

                        val (icon, text, buttons) = createRefs()

                        if (!imageUrl.isNullOrEmpty()) {
                            // A non-null, non-empty imageUrl gets a 100 dp image; a null or empty
                            // one falls back to the exclamation icon below.
                            ProductImage(
                                imageUrl = imageUrl,
                                modifier = Modifier
                                    .size(100.dp)
                                    .constrainAs(icon) {
                                        top.linkTo(parent.top)
                                        start.linkTo(parent.start)
                                        end.linkTo(parent.end)
                                        // Linking top to the parent and bottom to the message's
                                        // top centers the image in the space above the message.
                                        bottom.linkTo(text.top)
                                    },
                            )
                        } else {
                            PelneTroIcon(
                                icon = IconType.EXCLAMATION_CIRCLE,
                                modifier = Modifier
                                    .size(AppTheme.dimensions.iconSize)
                                    .constrainAs(icon) {
                                        top.linkTo(parent.top)
                                        start.linkTo(parent.start)
                                        end.linkTo(parent.end)
                                        bottom.linkTo(text.top)
                                    },
                                tint = AppTheme.colors.errorIcon
                            )
                        }

                        Column(
                            modifier = Modifier.constrainAs(text) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // The column spans from the parent's top to the dock's top, so the
                                // message is centered in the area left above the buttons.
                                bottom.linkTo(buttons.top)
                            },
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // SelectionContainer lets the user select and copy the message. Both
                            // branches set the message itself as the content description.
                            if(selectable){
                                SelectionContainer {
                                    paragraphMediumText(
                                        text = message,
                                        textAlign = textAlign,
                                        modifier = Modifier
                                            .semantics { contentDescription = message }
                                            .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                                    )
                                }
                            }else {
                                paragraphMediumText(
                                    text = message,
                                    textAlign = textAlign,
                                    modifier = Modifier
                                        .semantics { contentDescription = message }
                                        .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                                )
                            }
                        }

                        if (showPrimary && showSecondary && showTertiary) {
                            // The three-button dock is used only when all three show flags are
                            // true; null labels become empty strings here.
                            PelneTroTripleButtonDock(
                                modifier = Modifier.constrainAs(buttons) {
                                    bottom.linkTo(parent.bottom)
                                },
                                firstText = primaryText.orEmpty(),
                                firstOnClick = onPrimary,
                                secondText = secondaryText.orEmpty(),
                                secondOnClick = onSecondary,
                                thirdText = tertiaryText.orEmpty(),
                                thirdOnClick = onTertiary
                            )
                        } else if (showPrimary && showSecondary) {
                            // With primary and secondary set but not tertiary, this dock puts the
                            // primary button above a button built by tertiaryButton from
                            // tertiaryText and onTertiary. The labels are passed through as
                            // nullable.
                            PelneTroDoubleButtonDock(
                                modifier = Modifier.constrainAs(buttons) {
                                    bottom.linkTo(parent.bottom)
                                },
                                topButton = {
                                    primaryButton(
                                        text = primaryText,
                                        onClick = onPrimary
                                    )
                                },
                                botButton = {
                                    tertiaryButton(
                                        text = tertiaryText,
                                        onClick = onTertiary
                                    )
                                }
                            )
                        } else if (showPrimary) {
                            // Reached when showPrimary is set and showSecondary is not, so
                            // showTertiary on its own adds no button here.
                            PelneTroButtonDock(
                                modifier = Modifier.constrainAs(buttons) {
                                    bottom.linkTo(parent.bottom)
                                },
                            ) {
                                primaryButton(
                                    text = primaryText,
                                    onClick = onPrimary
                                )
                            }
                        } else {
                            // An empty dock is still placed at the bottom when showPrimary is
                            // false, so the message's link to buttons.top keeps a target.
                            PelneTroButtonDock(
                                modifier = Modifier.constrainAs(buttons) {
                                    bottom.linkTo(parent.bottom)
                                }
                            ) {}
                        }

                    }
                )
            }
        )
    }

}
