/*
 * Composes the children of a ConstraintLayout for entering an entry code: a description paragraph,
 * a numeric code input with a length hint, and a button dock holding the submit button. Each pass
 * resets the scope, creates three references and attaches a remembered constraint block to each
 * child. The code field's constraints are built from the title's reference. The input reads and
 * writes the shared codeState, and its text, checked against codeLengthRange and validState,
 * drives the field's validity flag. After composing, a changed helper hash in the scope triggers
 * onLayoutChanged.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel

import kotlin.jvm.internal.Lambda
import kotlin.ranges.IntRange

import unnamed.AppTheme
import kotlin.reflect.KFunction
import unnamed.PelneTroButtonDock
import unnamed.PelneTroNameInputWithHint
import unnamed.PelneTroTextComposables

class EntryCodeLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val layoutIndex: Int,
    private val onLayoutChanged: () -> Unit,
    private val codeLengthRange: IntRange,
    private val codeState: MutableState<String>,
    private val validState: MutableState<Boolean>,
    private val onValueChange: (String) -> Unit,
    private val viewModel: EntryCodeViewModel,
    private val showSpinner: MutableState<Boolean>,
    private val elapsedMillis: MutableState<Long>
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    @Composable
    override fun invoke(composer: Composer, i: Int) {
        // The body runs unless the changed flags allow skipping and the composer is skipping; in
        // that case skipToGroupEnd reuses the previous output.
        if (((i and 0xb) xor 2) != 0 || !composer.skipping) {
            // The helper hash is captured before reset so it can be compared once all constraints
            // for this pass are created.
            val helpersHashCode = this.scope.helpersHashCode
            // Resetting lets createRefs hand out references from the start again, so the same
            // three references come back on every recomposition.
            this.scope.reset()
            composer.startReplaceGroup(-40442117)
            // The three references are for the description text, the code field and the button
            // dock, in that order.
            val createRefs = this.scope.createRefs()
            val component1 = createRefs.component1()
            val component2 = createRefs.component2()
            val component3 = createRefs.component3()
            val modifier =
                Modifier.padding(AppTheme.dimens(composer, AppTheme.changedFlags).spacing())

            composer.startReplaceGroup(1849434622)

            // The title constraint block takes no inputs, so it is stored once and reused on every
            // later pass.
            var rememberedValue = composer.rememberedValue()
            if (rememberedValue == Composer.Empty) {
                rememberedValue = TitleConstraints.INSTANCE
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceGroup()
            PelneTroTextComposables.paragraphMediumText(
                with(this.scope) { modifier.constrainAs(component1, rememberedValue as ConstrainScope.() -> Unit) },
                stringResource(R.string.v7_spr_input_wifi_entry_code_description, composer, 6),
                0L,
                null,
                0,
                0,
                null,
                composer,
                0,
                124
            )

            val readTextRaw = readTextRaw(this.codeState)

            val copy = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
            // The value is negated: it is true when isEntryCodeValid rejects the current text, and
            // it is passed to the input as its flag.
            val createEntryCodeValid = !CreateEntryCodeInputContent.isEntryCodeValid(
                this.codeLengthRange,
                this.validState,
                readTextRaw(this.codeState)
            )
            // The hint is formatted with the range bounds; for a range of 4..8 it receives the
            // arguments 4 and 8.
            val string = stringResource(
                R.string.smart_reset_input_hint_msg,
                arrayOf(
                    this.codeLengthRange.first,
                    this.codeLengthRange.last
                ),
                composer,
                6
            )
            val bottomSpacing = AppTheme.dimens(composer, AppTheme.changedFlags).spacing()
            // Start, end and bottom all use the same theme spacing value.
            val modifier2 = Modifier.padding(
                start = AppTheme.dimens(composer, AppTheme.changedFlags).spacing(),
                end = AppTheme.dimens(composer, AppTheme.changedFlags).spacing(),
                bottom = bottomSpacing
            )

            composer.startReplaceGroup(5004770)
            // The code field's constraints depend on component1, so they are rebuilt whenever that
            // reference changes and reused otherwise.
            val changed = composer.changed(component1)
            var rememberedValue2 = composer.rememberedValue()
            if (changed || rememberedValue2 == Composer.Empty) {
                rememberedValue2 = CodeFieldConstraints(component1)
                composer.updateRememberedValue(rememberedValue2)
            }
            composer.endReplaceGroup()
            val constrainAs =
                with(this.scope) { modifier2.constrainAs(component2, rememberedValue2 as ConstrainScope.() -> Unit) }
            composer.startReplaceGroup(5004770)
            // This callback is stored once with the codeState from the first composition and is
            // not rebuilt on later passes.
            var rememberedValue3 = composer.rememberedValue()
            if (rememberedValue3 == Composer.Empty) {
                rememberedValue3 = OnValueChangeReference(this.codeState)
                composer.updateRememberedValue(rememberedValue3)
            }
            composer.endReplaceGroup()
            // The later cast to (String) -> Unit succeeds only if OnValueChangeReference
            // implements both KFunction and that function type; otherwise a ClassCastException is
            // thrown.
            val hh = rememberedValue3 as KFunction<*>
            composer.startReplaceGroup(5004770)
            var rememberedValue4 = composer.rememberedValue()
            if (rememberedValue4 == Composer.Empty) {
                rememberedValue4 = ClearInputReference(this.codeState)
                composer.updateRememberedValue(rememberedValue4)
            }
            composer.endReplaceGroup()
            // The input receives the current text, the change callback, the negated validity flag,
            // a numeric keyboard, the constrained modifier, the hint and the clear callback.
            PelneTroNameInputWithHint(
                null,
                readTextRaw,
                hh as (String) -> Unit,
                false,
                false,
                null,
                null,
                createEntryCodeValid,
                true,
                copy,
                null,
                null,
                null,
                constrainAs,
                string,
                0,
                (rememberedValue4 as KFunction<*>) as () -> Unit,
                composer,
                100663680,
                1572864,
                40057
            )

            composer.startReplaceGroup(1849434622)
            var rememberedValue5 = composer.rememberedValue()
            if (rememberedValue5 == Composer.Empty) {
                rememberedValue5 = ButtonConstraints.INSTANCE
                composer.updateRememberedValue(rememberedValue5)
            }
            composer.endReplaceGroup()
            // The button dock is constrained by a block that is stored once. Its content lambda
            // wraps SubmitButtonContent, which carries the same shared states and view model.
            PelneTroButtonDock(
                with(this.scope) {
                    Modifier.constrainAs(
                        component3,
                        rememberedValue5 as ConstrainScope.() -> Unit
                    )
                },
                null,
                rememberComposableLambda(1193906289, true,
                    SubmitButtonContent(this.onValueChange, this.viewModel, this.codeState, this.codeLengthRange, this.validState, this.showSpinner, this.elapsedMillis), composer, 54) as Function2<Composer, Int, Unit>,
                composer,
                384,
                2
            )
            composer.endReplaceGroup()
            // If creating the constraints changed the scope's helpers, onLayoutChanged is called
            // so the layout can be recomputed.
            if (this.scope.helpersHashCode != helpersHashCode) {
                this.onLayoutChanged()
                return
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
