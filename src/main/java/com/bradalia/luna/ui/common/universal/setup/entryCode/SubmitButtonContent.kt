/*
 * Composes the primary submit button. The button is labelled from a string resource, given the
 * result of isEntryCodeValid for the current code, codeLengthRange and validState, and given a
 * remembered SubmitClickHandler as its click action. The handler captures the value callback, the
 * spinner and elapsed-time states, the code state and the view model. It is rebuilt only when
 * onValueChange or the view model instance changes.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel

import kotlin.ranges.IntRange

import unnamed.ButtonDocks

class SubmitButtonContent(
    private val onValueChange: (String) -> Unit,
    private val viewModel: EntryCodeViewModel,
    private val codeState: MutableState<String>,
    private val codeLengthRange: IntRange,
    private val validState: MutableState<Boolean>,
    private val showSpinner: MutableState<Boolean>,
    private val elapsedMillis: MutableState<Long>
) : Function2<Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    fun content(composer: Composer, i: Int) {
        // The body runs unless the changed flags allow skipping and the composer is skipping;
        // otherwise the previous output is reused.
        if (!((i and 3) == 2 && composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(1193906289, i, -1, "com.bradalia.luna.ui.common.universal.setup.entryCode.CreateEntryCodeInputScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CreateEntryCodeInputScreen.kt:240)")
            }
            val text = stringResource(R.string.continue_string, composer, 6)
            // Validity is recomputed on every pass from the current text, so the button follows
            // each edit of codeState.
            val isValid = CreateEntryCodeInputContent.isEntryCodeValid(this.codeLengthRange, this.validState, readTextRaw(this.codeState))
            composer.startReplaceGroup(-1224400529)
            // Only onValueChange and the view model instance are keys. A change to the other
            // captured values alone keeps the previously stored handler.
            val changed = composer.changed(this.onValueChange) or composer.changedInstance(this.viewModel)
            var rememberedValue = composer.rememberedValue()
            if (changed || rememberedValue == Composer.Empty) {
                rememberedValue = SubmitClickHandler(this.onValueChange, this.showSpinner, this.elapsedMillis, this.codeState, this.viewModel)
                composer.updateRememberedValue(rememberedValue)
            }
            val onClick = rememberedValue as () -> Unit
            composer.endReplaceGroup()
            // The validity result and the remembered click handler are passed to the button
            // together with the label.
            ButtonDocks.PrimaryButton(null, text, null, null, isValid, 0L, onClick, composer, 0, 45)
            // The trace end is emitted only when tracing is active, matching the traceEventStart
            // at the top.
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
            return
        }
        composer.skipToGroupEnd()
    }

    /**
     * The Function2 entry point forwards the composer and flags straight to content.
     */
    override fun invoke(p0: Composer, p1: Int) {
        content(p0, p1)
    }
}
