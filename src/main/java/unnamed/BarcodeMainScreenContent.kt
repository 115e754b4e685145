/*
 * Builds a full-screen barcode entry screen as a Scaffold holding one ConstraintLayout. A scanner
 * window sits centred, a transparent top bar sits under the status-bar spacer, and a two-button
 * dock sits above the navigation-bar spacer. Below the scanner, a gap, a brand-specific sample QR
 * image, another gap and a scrolling instruction column form a vertical chain that ends at the
 * dock. The callbacks are passed straight through: onBack goes to the scanner window and the top
 * bar's nav icon, onActionClick goes to the scanner and the dock's first button, and onRetry goes
 * only to the dock's second button.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

@Composable
fun BarcodeMainScreenContent(
    onBack: () -> Unit,
    onActionClick: () -> Unit,
    onCodeChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onRetry: () -> Unit,
) {
    // Runs on every composition; transparent bars with dark icons match the transparent top bar
    // used below.
    val scaffoldState = ScaffoldStateFactory.rememberScaffoldState()
    scaffoldState.skinned(darkIcons = true)
    scaffoldState.setSystemBarsColor(androidx.compose.ui.graphics.Color.Transparent)

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
    ) { safePadding ->
        ConstraintLayout(
            modifier = Modifier
                .padding(safePadding)
                .fillMaxSize(),
        ) {
            // Eleven references are created, and each is bound by exactly one constrainAs call
            // below.
            val (sysBar, navBar, topSplit, topNav, scanZone, bottomActionDock, sampleCode, guideSplit, instructions, scanBackground, scanStatus) = createRefs()

            BarcodeScreen.QRCodeScannerWindow(
                modifier = Modifier
                    .constrainAs(scanZone) { centerTo(parent) }
                    .fillMaxWidth()
                    .aspectRatio(1.081081f, matchHeightConstraintsFirst = false),
                onBack = onBack,
                onActionClick = onActionClick,
                onCodeChanged = onCodeChanged,
                onSubmit = onSubmit,
                backgroundSurface = Modifier
                    .constrainAs(scanBackground) {
                        // Only the bottom edge is pinned, to the scanner's bottom. The 0.75 ratio
                        // makes the height a third larger than the width, so a 360 dp width gives
                        // 480 dp.
                        bottom.linkTo(scanZone.bottom)
                        width = Dimension.fillToConstraints
                    }
                    .aspectRatio(0.75f),
                statusSurface = Modifier
                    .constrainAs(scanStatus) { centerTo(scanZone) },
            )

            NavigationButtons.StatusBarSpacer(
                modifier = Modifier.constrainAs(sysBar) { top.linkTo(parent.top) },
            )
            Box(
                modifier = Modifier
                    .constrainAs(topSplit) {
                        // The top bar is placed directly under the status-bar spacer.
                        top.linkTo(sysBar.bottom)
                        width = Dimension.fillToConstraints
                    }
                    .fillMaxWidth()
                    .systemBarsPadding(),
            ) {
                PelneTroTopBar(
                    title = stringResource(CommonR.string.barcode_feature_title),
                    navIconRes = AppIcon.ARROW_LEFT.resId,
                    containerColor = androidx.compose.ui.graphics.Color.Transparent,
                    contentColor = AppTheme.colors().topBarContent(),
                    onNavClick = onBack,
                )
            }

            NavigationButtons.NavigationBarSpacer(
                modifier = Modifier.constrainAs(navBar) { bottom.linkTo(parent.bottom) },
            )
            PelneTroDoubleButtonDock(
                modifier = Modifier.constrainAs(topNav) {
                    // The dock's top edge is where the instruction column stops, so moving the
                    // dock also resizes the instructions.
                    bottom.linkTo(navBar.top)
                },
                first = { ReskinActionButtonContent(onActionClick = onActionClick) },
                second = { ReskinTextButtonContent(onActionClick = onRetry) },
            )

            Spacer(
                modifier = Modifier
                    .constrainAs(bottomActionDock) {
                        // This gap of content spacing under the scanner is the anchor the sample
                        // image hangs from.
                        top.linkTo(scanZone.bottom)
                    }
                    .height(AppDimens.spacing().contentSpacing()),
            )

            // The sample image follows the stored default brand: YALE and AUGUST each map to their
            // own branded QR resource.
            val sampleQrRes = when (AppPreferences.defaultBrand()) {
                BrandedLock.YALE -> AppIcon.BRANDED_QRCODE_YALE.resId
                BrandedLock.AUGUST -> AppIcon.BRANDED_QRCODE_AUGUST.resId
            }

            Image(
                painter = painterResource(sampleQrRes),
                contentDescription = "Sample QR Code",
                modifier = Modifier
                    .constrainAs(sampleCode) {
                        // This is the middle link of the chain scanner, gap, image, gap,
                        // instructions; breaking a link moves everything below it.
                        top.linkTo(bottomActionDock.bottom)
                        centerHorizontallyTo(parent)
                    }
                    .height(70.dp),
            )

            Spacer(
                modifier = Modifier
                    .constrainAs(guideSplit) {
                        top.linkTo(sampleCode.bottom)
                    }
                    .height(AppDimens.spacing().sectionSpacing()),
            )

            val guideScroll = rememberScrollState()

            Column(
                modifier = Modifier
                    .constrainAs(instructions) {
                        // Linking both edges with fillToConstraints makes the column fill exactly
                        // the space between the guide gap and the dock. The verticalScroll lets
                        // long instruction text scroll inside that space instead of running into
                        // the buttons.
                        top.linkTo(guideSplit.bottom)
                        bottom.linkTo(topNav.top)
                        height = Dimension.fillToConstraints
                    }
                    .padding(
                        start = AppDimens.spacing().contentSpacing(),
                        end = AppDimens.spacing().contentSpacing(),
                    )
                    .verticalScroll(guideScroll),
            ) {
                TextLabel.paragraphMediumText(
                    text = stringResource(CommonR.string.barcode_description_instruction),
                )
            }
        }
    }
}
