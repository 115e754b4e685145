/*
 * Shows a simple alert dialog whose title, description, two button labels, cancelability and
 * optional theme all come from the fragment's arguments Bundle. The nested Builder fills that
 * Bundle and build() attaches it to a new fragment, so the settings survive the fragment being
 * recreated. onCreate reads them back into fields, onCreateView inflates the layout under the
 * chosen theme, and onViewCreated shows only the parts that were given text. Button clicks go to a
 * Listener found in onAttach, either the parent fragment or the host context, and that listener is
 * dropped again in onDetach.
 */
package com.bradalia.luna.orchestra.util.dialog

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.app.Dialog
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentOrihsAlertDialogBinding
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ResourceChecker

/**
 * The fragment is itself the click listener for both buttons; onClick tells them apart by view id.
 */
class OrihsAlertDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; while it is null, button clicks are silently
     * dropped.
     */
    private var listener: Listener? = null

    /**
     * Copies of the argument values, filled in onCreate and read later in onCreateView and
     * onViewCreated.
     */
    private var title: String? = null
    private var description: String? = null
    private var descriptionParsesHtml: Boolean = false
    private var positiveText: String? = null
    private var negativeText: String? = null
    /**
     * onCreate replaces this with the argument value, which defaults to false when the builder
     * never called setCancelable, so such a dialog ends up not cancelable.
     */
    private var cancelable: Boolean = true
    /**
     * 0 means no theme; onCreate also resets any value that ResourceChecker rejects to 0.
     */
    @StyleRes
    private var theme: Int = 0

    /**
     * Assigned in onCreateView; onViewCreated and onClick read it, so they must not run before the
     * view is inflated.
     */
    private lateinit var viewBinding: FragmentOrihsAlertDialogBinding

    companion object {
        private val LOG: Logger4 = LoggerProvider.l(OrihsAlertDialogFragment::class.java.simpleName)

        /**
         * Bundle keys shared by Builder, which writes them, and onCreate, which reads them;
         * changing one side without the other loses the setting.
         */
        private const val KEY_DIALOG_TITLE_TEXT = "dialogTitleText"
        private const val KEY_DIALOG_DESCRIPTION_TEXT = "dialogDescriptionText"
        private const val KEY_DIALOG_DESCRIPTION_TEXT_PARSE_AS_HTML_MARKDOWN =
            "dialogDescriptionTextParseAsHtmlMarkdown"
        private const val KEY_DIALOG_POSITIVE_TEXT = "dialogPositiveText"
        private const val KEY_DIALOG_NEGATIVE_TEXT = "dialogNegativeText"
        private const val KEY_DIALOG_CANCELABLE = "dialogCancelable"
        private const val KEY_DIALOG_THEME = "dialogTheme"

        /**
         * This is the only path to a configured instance. Storing the settings as arguments lets
         * the framework restore them on recreation, and onCreate's requireArguments throws if they
         * are missing.
         */
        private fun newInstanceWithBuilderArguments(args: Bundle) = OrihsAlertDialogFragment().also {
            it.arguments = args
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Try the parent fragment first
        if (null != parentFragment) {
            try {
                listener = parentFragment as Listener
                // Returning here keeps the host-context check below from replacing the parent
                // fragment's listener.
                return
            } catch (e: ClassCastException) {
                // There is no fallback to the host context: a parent fragment that is not a
                // Listener is an error even if the activity is one.
                throw IllegalStateException(
                    "The Fragment $parentFragment must implement interface ${Listener::class}",
                    e
                )
            }
        }
        // Then try the host context
        try {
            listener = context as Listener
        } catch (e: ClassCastException) {
            throw IllegalStateException(
                "The Context $context must implement interface ${Listener::class}",
                e
            )
        }
    }

    /**
     * Only the two dialog buttons get this listener in onViewCreated, so any other view id is
     * treated as a programming error. Neither branch dismisses the dialog; that is left to the
     * listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            viewBinding.dialogPositiveButton.id -> listener?.onDialogAction(
                this,
                DialogAction.POSITIVE
            )
            viewBinding.dialogNegativeButton.id -> listener?.onDialogAction(
                this,
                DialogAction.NEGATIVE
            )
            else -> throw IllegalArgumentException("Click events for view not supported ($view)")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        requireArguments().also {
            title = it.getString(KEY_DIALOG_TITLE_TEXT)
            description = it.getString(KEY_DIALOG_DESCRIPTION_TEXT)
            descriptionParsesHtml =
                it.getBoolean(KEY_DIALOG_DESCRIPTION_TEXT_PARSE_AS_HTML_MARKDOWN, false)
            positiveText = it.getString(KEY_DIALOG_POSITIVE_TEXT)
            negativeText = it.getString(KEY_DIALOG_NEGATIVE_TEXT)
            cancelable = it.getBoolean(KEY_DIALOG_CANCELABLE)
            // An unset theme reads as 0. Any value that ResourceChecker.isValidResource rejects is
            // logged in hex and replaced by 0, so onCreateView skips theming instead of using that
            // id.
            theme = it.getInt(KEY_DIALOG_THEME, 0).let { themeValue ->
                if (ResourceChecker.isValidResource(themeValue)) {
                    LOG.b("Resource Found")
                    themeValue
                } else {
                    LOG.z(
                        "Resource id (0x{}) is not a valid resource id",
                        Integer.toHexString(themeValue)
                    )
                    0
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the platform title bar; the layout's own dialogTitle view shows the title
        // instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var inflater: LayoutInflater = inflater
        // With no theme, the framework's inflater and the default window background are used
        // unchanged.
        if (theme != 0) {
            val contextThemeWrapper = ContextThemeWrapper(requireContext(), theme)
            // Use the theme's dialog drawable as the window background, if it defines one
            val typedValue = TypedValue()
            // resolveRefs is false, so typedValue.data holds the attribute's raw value, which
            // getDrawable then takes as a drawable resource id.
            if (contextThemeWrapper.theme.resolveAttribute(
                    R.attr.themeDrawableDialog,
                    typedValue, false
                )
            ) {
                val drawableDialog = contextThemeWrapper.getDrawable(typedValue.data)
                // dialog is null when the fragment is not shown as a dialog; in that case no
                // background is set.
                dialog?.window?.setBackgroundDrawable(drawableDialog)
            }
            // Inflating through a themed context makes the layout's theme attributes resolve
            // against the chosen theme.
            inflater = LayoutInflater.from(
                ContextThemeWrapper(
                    requireContext(),
                    theme
                )
            )
        }
        viewBinding = FragmentOrihsAlertDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops calls into a detached host; onClick's safe calls then do
        // nothing.
        listener = null
    }

    /**
     * Each of the four views is shown only when its text is non-null and not blank; otherwise it
     * keeps the visibility set in the layout. For example, a title of "  " leaves dialogTitle
     * untouched.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.apply {
            title?.also { nonNullTitle ->
                if (nonNullTitle.isBlank().not()) {
                    dialogTitle.visibility = View.VISIBLE
                    dialogTitle.text = nonNullTitle
                }
            }
            description?.also { nonNullDescription ->
                if (nonNullDescription.isBlank().not()) {
                    dialogDescription.visibility = View.VISIBLE
                    // In HTML mode the description is parsed with legacy rules, and
                    // LinkMovementMethod makes any links in it tappable. Plain mode sets the raw
                    // string.
                    if (descriptionParsesHtml) {
                        dialogDescription.text = HtmlCompat.fromHtml(
                            nonNullDescription,
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        dialogDescription.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        dialogDescription.text = description
                    }
                }
            }
            positiveText?.also { nonNullPositiveText ->
                if (nonNullPositiveText.isBlank().not()) {
                    dialogPositiveButton.visibility = View.VISIBLE
                    dialogPositiveButton.text = positiveText
                }
            }
            negativeText?.also { nonNullNegativeText ->
                if (nonNullNegativeText.isBlank().not()) {
                    dialogNegativeButton.visibility = View.VISIBLE
                    dialogNegativeButton.text = negativeText
                }
            }
            // Applies the flag to the DialogFragment; with false, the back press and outside
            // touches do not dismiss the dialog.
            isCancelable = cancelable
            dialogPositiveButton.setOnClickListener(this@OrihsAlertDialogFragment)
            dialogNegativeButton.setOnClickListener(this@OrihsAlertDialogFragment)
        }
    }

    /**
     * Implemented by the parent fragment or the host context (see onAttach). It receives the
     * fragment itself, for example to dismiss it or to tell several dialogs apart.
     */
    interface Listener {
        fun onDialogAction(dialogFragment: DialogFragment, dialogAction: DialogAction)
    }

    /**
     * Collects settings into a Bundle, and every setter returns the builder for chaining. The Res
     * variants resolve the string at once through the given context's resources and store the
     * resulting text.
     */
    class Builder(context: Context) {
        private val resources = context.resources
        /**
         * 5 is only an initial capacity; the Bundle grows to hold all seven keys.
         */
        private val arguments = Bundle(5)

        fun setTitle(title: String) = apply { arguments.putString(KEY_DIALOG_TITLE_TEXT, title) }

        fun setTitleRes(@StringRes titleResId: Int) =
            apply { setTitle(resources.getString(titleResId)) }

        fun setDescription(description: String) =
            apply { arguments.putString(KEY_DIALOG_DESCRIPTION_TEXT, description) }

        fun setDescriptionRes(@StringRes descriptionResId: Int) =
            apply { setDescription(resources.getString(descriptionResId)) }

        fun setDescriptionParsesHtml(useHtmlMarkdownParser: Boolean) = apply {
            arguments.putBoolean(
                KEY_DIALOG_DESCRIPTION_TEXT_PARSE_AS_HTML_MARKDOWN,
                useHtmlMarkdownParser
            )
        }

        fun setPositiveText(positiveText: String) =
            apply { arguments.putString(KEY_DIALOG_POSITIVE_TEXT, positiveText) }

        fun setPositiveTextRes(@StringRes positiveTextResId: Int) =
            apply { setPositiveText(resources.getString(positiveTextResId)) }

        fun setNegativeText(negativeText: String) =
            apply { arguments.putString(KEY_DIALOG_NEGATIVE_TEXT, negativeText) }

        fun setNegativeTextRes(@StringRes negativeTextResId: Int) =
            apply { setNegativeText(resources.getString(negativeTextResId)) }

        fun setCancelable(cancelable: Boolean) =
            apply { arguments.putBoolean(KEY_DIALOG_CANCELABLE, cancelable) }

        fun setTheme(@StyleRes themeResId: Int) =
            apply { arguments.putInt(KEY_DIALOG_THEME, themeResId) }

        /**
         * Settings that were never set are read with defaults in onCreate: null texts, false flags
         * and theme 0.
         */
        fun build(): OrihsAlertDialogFragment = newInstanceWithBuilderArguments(arguments)
    }

    /**
     * onClick maps the positive and negative buttons to these two values.
     */
    enum class DialogAction {
        POSITIVE,
        NEGATIVE
    }
}
