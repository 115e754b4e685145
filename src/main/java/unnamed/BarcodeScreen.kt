/*
 * Builds a camera-based QR scanning screen in Compose, wrapping two classic Android views (a
 * camera preview and a barcode overlay) with AndroidView. QRCodeScannerWindow asks for the camera
 * permission and shows a three-button dialog when it is refused. Each view stores itself in a
 * shared snapshot map through its update callback. BarcodeViewUpdater reads that map and, on
 * ON_RESUME, wires a CameraSource to a result buffer whose stream drives a "validating" spinner
 * and the received or error callbacks. On ON_PAUSE it stops and releases the preview. MainScreen
 * only wraps the content in the app theme.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.bradalia.luna.R
import com.bradalia.luna.commons.camera.CameraSourcePreview
import com.bradalia.luna.ui.setup.barcode2.BarcodeOverlay
import com.bradalia.luna.ui.setup.reskin.ReskinLogging
import com.bradalia.luna.ui.setup.reskin.isValidSerial
import com.bradalia.luna.ui.setup.reskin.updateSerialNumber
import com.bradalia.luna.utils.observeAsState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * The two key constants index the shared view map, so each must stay distinct; the others are
 * passed unchanged to BarcodeBoundsChecker, CameraSource and BarcodeResultBuffer.
 */
private const val KEY_CAMERA_SOURCE_PREVIEW_ID = 1
private const val KEY_BARCODE_OVERLAY_ID = 2
private const val BARCODE_MAX_NUM_CHECKS = 5
private const val CAMERA_PREVIEW_HEIGHT = 768
private const val CAMERA_PREVIEW_WIDTH = 768
private const val THROTTLE_BUFFER_SIZE = 256

object BarcodeScreen {

    @Composable
    fun ValidateSerialNumberDialog(serialNumber: String) {
        // The spinner shows only for a non-blank serial, so resetting the state to "" hides it; a
        // value of "   " would also hide it.
        if (serialNumber.isNotBlank()) {
            PelneTroProgressSpinnerModal(
                message = stringResource(R.string.qr_validate_message, serialNumber)
            )
        }
    }

    /**
     * Starts the camera source and the barcode processing on the collected views while the lifecycle is resumed,
     * and stops and releases the camera preview when it is paused.
     */
    @Composable
    fun BarcodeViewUpdater(
        viewMap: SnapshotStateMap<Int, View>,
        onSerialNumberReceived: (String) -> Unit,
        onSerialNumberError: () -> Unit
    ) {
        val activityContext = LocalContext.current
        // A nullable cast leaves a missing entry as null, but a view of another type stored under
        // this key would throw ClassCastException.
        val preview = viewMap[KEY_CAMERA_SOURCE_PREVIEW_ID] as CameraSourcePreview?
        val barcodeOverlay = viewMap[KEY_BARCODE_OVERLAY_ID] as BarcodeOverlay?

        var serialNumber by remember { mutableStateOf("") }

        val lifecycleOwner = LocalLifecycleOwner.current

        // Keeps track of the current Lifecycle Event, so we can handle scanning
        val currentLifecycleEvent by lifecycleOwner.lifecycle.observeAsState()

        ValidateSerialNumberDialog(serialNumber)

        // Only ON_RESUME and ON_PAUSE do work; every other event leaves the camera as it is.
        when (currentLifecycleEvent) {
            Lifecycle.Event.ON_RESUME -> {
                // The map is filled by the AndroidView update callbacks, and the preview is only
                // added once permission is granted. Until both views are present this branch logs
                // and returns; because the map is snapshot state, adding an entry makes this
                // composable run again.
                if (preview == null || barcodeOverlay == null) {
                    ReskinLogging.logger().warn("Could not locate camera source views.")
                    return
                }
                // The same processor instance goes to both the CameraSource and preview.start, so
                // both share one bounds checker.
                val barcodeProcessor = BarcodeBoundsChecker(barcodeOverlay, BARCODE_MAX_NUM_CHECKS)
                val source = CameraSource(
                    activityContext, barcodeProcessor, CAMERA_PREVIEW_HEIGHT, CAMERA_PREVIEW_WIDTH
                )
                val throttler = BarcodeResultBuffer(THROTTLE_BUFFER_SIZE)
                // The buffer is attached before the stream below is subscribed and before the
                // preview starts, so results are collected from the first frame.
                source.setResultBuffer(throttler)

                // The chain first passes each buffered result through updateSerialNumber and
                // stores the returned value in serialNumber, which shows the spinner. It also
                // takes a three-second value and a lambda that clears serialNumber. It is bound to
                // lifecycleOwner with ON_PAUSE, and ends with a lambda for each value and one that
                // logs errors. The keyless remember calls keep the same lambda instances across
                // recompositions.
                throttler.getResults()
                    .k0(AppSchedulers.background())
                    .g0(remember { { result: String -> updateSerialNumber(result).also { serialNumber = it } } })
                    .p(3, TimeUnit.SECONDS)
                    .H()
                    .N(AndroidSchedulers.b())
                    .s { serialNumber = "" }
                    .f(LifecycleBinder.untilEvent(lifecycleOwner, Lifecycle.Event.ON_PAUSE))
                    .a(remember(onSerialNumberReceived, onSerialNumberError) {
                        { serial: String ->
                            if (isValidSerial(serial)) {
                                // Only a serial that passes isValidSerial reaches the caller; the
                                // spinner state is left set in this case.
                                onSerialNumberReceived.invoke(serial)
                            } else {
                                // Clearing the state first hides the spinner before the caller
                                // reacts to the bad scan.
                                serialNumber = ""
                                onSerialNumberError()
                            }
                        }
                    }, remember { { e: Throwable -> ReskinLogging.logger().error("error - ", e) } })

                // The camera starts only after the result stream is wired, so no buffered result
                // arrives before a subscriber exists.
                preview.start(source, barcodeProcessor)
            }

            Lifecycle.Event.ON_PAUSE -> {
                // Both calls are null-safe, so a pause before the preview view exists does
                // nothing; stop comes before release.
                preview?.stop()
                preview?.release()
            }

            else -> Unit
        }
    }

    /**
     * Container function for the camera, which the viewFinder floats over.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    fun QRCodeScannerWindow(
        modifier: Modifier,
        onDismissRationale: () -> Unit = {},
        onConfirmRationale: () -> Unit = {},
        onSerialNumberReceived: (String) -> Unit,
        onSerialNumberError: () -> Unit = {},
        cameraPreviewModifier: Modifier,
        barcodeOverlayModifier: Modifier
    ) {
        Box(
            modifier = modifier
        )
        val lifecycleEvent by remember { mutableStateOf(Lifecycle.Event.ON_RESUME) }
        var cameraPermissionRationaleShown by remember { mutableStateOf(false) }
        val activityContext = LocalContext.current

        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            val viewHashMap = mutableStateMapOf<Int, View>()
            // The callback gets the user's answer to the system prompt; a refusal sets the flag
            // that shows the dialog below, and a grant clears it.
            val cameraPermissionState = rememberPermissionState("android.permission.CAMERA") { granted ->
                cameraPermissionRationaleShown = !granted
            }

            // A constant key makes this effect run once each time this branch enters composition.
            // It asks for the permission only if it is not yet held.
            LaunchedEffect(true) {
                if (!cameraPermissionState.status.isGranted) {
                    cameraPermissionState.launchPermissionRequest()
                }
            }

            if (cameraPermissionRationaleShown) {
                val title = stringResource(id = R.string.qr_permission_denied_title)
                val message = stringResource(id = R.string.qr_permission_denied_error)
                val first = stringResource(id = R.string.try_again_later_cta)
                val second = stringResource(id = R.string.no_thanks)
                val third = stringResource(id = R.string.open_app_settings)

                // The dialog's state flag is reset by the second button, cancel and dismiss, and
                // each of these calls one of the caller's callbacks. The first button leaves the
                // flag set.
                PelneTroTripleButtonsAlertDialog(
                    title = title,
                    message = message,
                    firstButtonText = first,
                    secondButtonText = second,
                    firstButtonAction = remember(cameraPermissionState, activityContext) {
                        {
                            // When shouldShowRationale is true the system will still show its
                            // prompt, so the permission is asked for again. Otherwise the app's
                            // settings page is opened with a "package" URI built from this app's
                            // package name.
                            if (cameraPermissionState.status.shouldShowRationale) {
                                cameraPermissionState.launchPermissionRequest()
                            } else {
                                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.fromParts("package", activityContext.packageName, null)
                                activityContext.startActivity(intent)
                            }
                        }
                    },
                    secondButtonAction = remember(onConfirmRationale) {
                        {
                            // The "no thanks" button closes the dialog and calls
                            // onConfirmRationale, while cancel and dismiss both call
                            // onDismissRationale.
                            cameraPermissionRationaleShown = false
                            onConfirmRationale.invoke()
                        }
                    },
                    cancelRequest = remember(onDismissRationale) {
                        {
                            cameraPermissionRationaleShown = false
                            onDismissRationale.invoke()
                        }
                    },
                    dismissRequest = remember(onDismissRationale) {
                        {
                            cameraPermissionRationaleShown = false
                            onDismissRationale.invoke()
                        }
                    },
                    thirdButtonText = third
                )
            }
            // The preview view is created only once the permission is held. Until then its map
            // entry is absent and BarcodeViewUpdater stays idle.
            if (cameraPermissionState.status.isGranted) {
                Box(
                    modifier = cameraPreviewModifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    AndroidView(
                        factory = { ctx ->
                            CameraSourcePreview(ctx)
                        },
                        modifier = Modifier.fillMaxSize(),
                        update = { viewHashMap[KEY_CAMERA_SOURCE_PREVIEW_ID] = it }
                    )
                }
            }
            // Read from the theme here, since the view factory is not composable
            val overlayColor = AppTheme.colors.overlay
            // The overlay is composed whether or not the permission is granted, so it can be
            // present in the map before the preview is.
            Box(
                modifier = barcodeOverlayModifier,
                contentAlignment = Alignment.TopStart
            ) {
                AndroidView(
                    factory = { ctx ->
                        BarcodeOverlay(ctx).apply {
                            // The factory runs only when the view is created, so these colours,
                            // sizes and the theme overlay colour captured above are fixed for that
                            // view's life; later theme changes do not reach it.
                            viewFinderOutlineValidColor = ContextCompat.getColor(ctx, R.color.fieldHasText)
                            viewFinderOutlineInvalidColor = ContextCompat.getColor(ctx, R.color.fieldError)
                            viewFinderOutlineWidth = resources.getDimension(R.dimen.qr_code_outline_width)
                            viewFinderRoundingRadius = resources.getDimension(R.dimen.qr_code_rounding_radius)
                            minimumViewFinderPadding =
                                resources.getDimensionPixelOffset(R.dimen.qr_code_min_padding)
                            backgroundOverlayColor = overlayColor.toArgb()
                            viewFinderVerticalOffset = resources.getDimension(R.dimen.qr_code_vertical_offset)
                            viewFinderHorizontalOffset = resources.getDimension(R.dimen.qr_code_horizontal_offset)
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { view ->
                        viewHashMap[KEY_BARCODE_OVERLAY_ID] = view
                    }
                )
            }

            // The updater is composed after both AndroidViews, and it reads the map they fill
            // through their update callbacks.
            BarcodeViewUpdater(
                viewMap = viewHashMap,
                onSerialNumberReceived = onSerialNumberReceived,
                onSerialNumberError = onSerialNumberError
            )
        }
    }

    /**
     * Main screen that holds the scanner
     */
    @Composable
    fun MainScreen(
        onDismissRationale: () -> Unit = {},
        onConfirmRationale: () -> Unit = {},
        onSerialNumberError: () -> Unit = {},
        onSerialNumberReceived: (String) -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        MainTheme {
            // The arguments are positional, so their order has to match BarcodeMainScreenContent's
            // parameters, where onSerialNumberReceived comes before onCancel and
            // onSerialNumberError comes last.
            BarcodeMainScreenContent(
                onDismissRationale,
                onConfirmRationale,
                onSerialNumberReceived,
                onCancel,
                onSerialNumberError
            )
        }
    }
}
