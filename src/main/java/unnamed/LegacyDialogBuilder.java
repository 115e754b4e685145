/*
 * Extends the Material Dialogs builder so that every setter returns this subclass type. A chain of
 * setters can then end in one of the reactive result methods. Each override calls the same
 * superclass setter and casts its result back. The Rx methods wrap the configured builder in a
 * ButtonObservable, InputObservable or DismissObservable and move subscription onto
 * MainScheduler.mainThread(). filterButtonResults is built on buttonResults, so it gets the same
 * scheduling, and all of these sources receive this same builder instance.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.Theme;

import java.text.NumberFormat;
import java.util.Collection;
import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Marked deprecated. The overrides change only the static return type, so each setter behaves
 * exactly as the superclass one does.
 */
@Deprecated
public class LegacyDialogBuilder extends MaterialDialog.Builder {
    /**
     * The context goes straight to the superclass and nothing else is set up here, so all dialog
     * state lives in inherited fields.
     */
    public LegacyDialogBuilder(@NonNull Context context) {
        super(context);
    }

    /**
     * Every override below follows one pattern: call the superclass setter, then cast the result
     * back to LegacyDialogBuilder. Java chains keep the subclass type this way, so buttonResults,
     * inputResults and dismissals stay reachable at the end of a chain. The cast holds because the
     * superclass setters return the builder they were called on.
     */
    @Override
    public LegacyDialogBuilder alwaysCallInputCallback() {
        return ((LegacyDialogBuilder) super.alwaysCallInputCallback());
    }

    /**
     * Same delegation as above; it applies to multi-choice list callbacks rather than input
     * callbacks.
     */
    @Override
    public LegacyDialogBuilder alwaysCallMultiChoiceCallback() {
        return ((LegacyDialogBuilder) super.alwaysCallMultiChoiceCallback());
    }

    @Override
    public LegacyDialogBuilder alwaysCallSingleChoiceCallback() {
        return ((LegacyDialogBuilder) super.alwaysCallSingleChoiceCallback());
    }

    /**
     * Only the layout manager may be null here; the adapter must be supplied.
     */
    @Override
    public LegacyDialogBuilder adapter(@NonNull RecyclerView.Adapter<?> adapter, @Nullable RecyclerView.LayoutManager layoutManager) {
        return ((LegacyDialogBuilder) super.adapter(adapter, layoutManager));
    }

    @Override
    public LegacyDialogBuilder autoDismiss(boolean autoDismiss) {
        return ((LegacyDialogBuilder) super.autoDismiss(autoDismiss));
    }

    @Override
    public LegacyDialogBuilder backgroundColor(@ColorInt int backgroundColor) {
        return ((LegacyDialogBuilder) super.backgroundColor(backgroundColor));
    }

    @Override
    public LegacyDialogBuilder backgroundColorAttr(@AttrRes int backgroundColorAttr) {
        return ((LegacyDialogBuilder) super.backgroundColorAttr(backgroundColorAttr));
    }

    @Override
    public LegacyDialogBuilder backgroundColorRes(@ColorRes int backgroundColorRes) {
        return ((LegacyDialogBuilder) super.backgroundColorRes(backgroundColorRes));
    }

    /**
     * This overload takes only a selector resource; the next one also names a single DialogAction
     * button.
     */
    @Override
    public LegacyDialogBuilder btnSelector(@DrawableRes int selectorRes) {
        return ((LegacyDialogBuilder) super.btnSelector(selectorRes));
    }

    @Override
    public LegacyDialogBuilder btnSelector(@DrawableRes int selectorRes, @NonNull DialogAction which) {
        return ((LegacyDialogBuilder) super.btnSelector(selectorRes, which));
    }

    /**
     * The selector used when buttons are stacked, kept apart from the single-row selectors above.
     */
    @Override
    public LegacyDialogBuilder btnSelectorStacked(@DrawableRes int selectorRes) {
        return ((LegacyDialogBuilder) super.btnSelectorStacked(selectorRes));
    }

    /**
     * Stacked button gravity is set apart from buttonsGravity below, which takes the same
     * GravityEnum type.
     */
    @Override
    public LegacyDialogBuilder btnStackedGravity(@NonNull GravityEnum gravity) {
        return ((LegacyDialogBuilder) super.btnStackedGravity(gravity));
    }

    @Override
    public LegacyDialogBuilder buttonRippleColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.buttonRippleColor(color));
    }

    @Override
    public LegacyDialogBuilder buttonRippleColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.buttonRippleColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder buttonRippleColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.buttonRippleColorRes(colorRes));
    }

    @Override
    public LegacyDialogBuilder buttonsGravity(@NonNull GravityEnum gravity) {
        return ((LegacyDialogBuilder) super.buttonsGravity(gravity));
    }

    /**
     * An older callback style that sits alongside the per-button onPositive, onNegative, onNeutral
     * and onAny setters further down.
     */
    @Override
    public LegacyDialogBuilder callback(@NonNull MaterialDialog.ButtonCallback callback) {
        return ((LegacyDialogBuilder) super.callback(callback));
    }

    /**
     * Touch-outside cancelling is set apart from cancelable below, which takes its own boolean.
     */
    @Override
    public LegacyDialogBuilder canceledOnTouchOutside(boolean cancel) {
        return ((LegacyDialogBuilder) super.canceledOnTouchOutside(cancel));
    }

    /**
     * The listener given here is what getCancelListener reads back at the end of this class.
     */
    @Override
    public LegacyDialogBuilder cancelListener(@NonNull DialogInterface.OnCancelListener listener) {
        return ((LegacyDialogBuilder) super.cancelListener(listener));
    }

    @Override
    public LegacyDialogBuilder cancelable(boolean cancelable) {
        return ((LegacyDialogBuilder) super.cancelable(cancelable));
    }

    /**
     * The checkbox message is given as text here, and as a string resource in the next overload;
     * the change listener may be null in both.
     */
    @Override
    public LegacyDialogBuilder checkBoxPrompt(@NonNull CharSequence message, boolean checked, @Nullable CompoundButton.OnCheckedChangeListener listener) {
        return ((LegacyDialogBuilder) super.checkBoxPrompt(message, checked, listener));
    }

    @Override
    public LegacyDialogBuilder checkBoxPromptRes(@StringRes int messageRes, boolean checked, @Nullable CompoundButton.OnCheckedChangeListener listener) {
        return ((LegacyDialogBuilder) super.checkBoxPromptRes(messageRes, checked, listener));
    }

    @Override
    public LegacyDialogBuilder choiceWidgetColor(@Nullable ColorStateList singleChoiceColor) {
        return ((LegacyDialogBuilder) super.choiceWidgetColor(singleChoiceColor));
    }

    /**
     * Content comes in four overloads: a string resource, a resource with a trimColon flag,
     * literal text, or a resource with format arguments.
     */
    @Override
    public LegacyDialogBuilder content(@StringRes int contentRes) {
        return ((LegacyDialogBuilder) super.content(contentRes));
    }

    @Override
    public LegacyDialogBuilder content(@StringRes int contentRes, boolean trimColon) {
        return ((LegacyDialogBuilder) super.content(contentRes, trimColon));
    }

    @Override
    public LegacyDialogBuilder content(@NonNull CharSequence content) {
        return ((LegacyDialogBuilder) super.content(content));
    }

    /**
     * The format arguments are varargs, so a call with none at all still resolves to this overload
     * only when no closer match exists.
     */
    @Override
    public LegacyDialogBuilder content(@StringRes int contentRes, Object... formatArgs) {
        return ((LegacyDialogBuilder) super.content(contentRes, formatArgs));
    }

    @Override
    public LegacyDialogBuilder contentColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.contentColor(color));
    }

    @Override
    public LegacyDialogBuilder contentColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.contentColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder contentColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.contentColorRes(colorRes));
    }

    @Override
    public LegacyDialogBuilder contentGravity(@NonNull GravityEnum contentGravity) {
        return ((LegacyDialogBuilder) super.contentGravity(contentGravity));
    }

    /**
     * The multiplier is a float passed through unchanged; no range check is done here.
     */
    @Override
    public LegacyDialogBuilder contentLineSpacing(float multiplier) {
        return ((LegacyDialogBuilder) super.contentLineSpacing(multiplier));
    }

    /**
     * A custom view comes from a layout resource here or from an existing View in the next
     * overload; both choose whether to wrap it in a scroll view.
     */
    @Override
    public LegacyDialogBuilder customView(@LayoutRes int layoutRes, boolean wrapInScrollView) {
        return ((LegacyDialogBuilder) super.customView(layoutRes, wrapInScrollView));
    }

    @Override
    public LegacyDialogBuilder customView(@NonNull View view, boolean wrapInScrollView) {
        return ((LegacyDialogBuilder) super.customView(view, wrapInScrollView));
    }

    @Override
    public LegacyDialogBuilder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
        return ((LegacyDialogBuilder) super.dismissListener(listener));
    }

    @Override
    public LegacyDialogBuilder dividerColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.dividerColor(color));
    }

    @Override
    public LegacyDialogBuilder dividerColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.dividerColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder dividerColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.dividerColorRes(colorRes));
    }

    /**
     * Input comes in four overloads: hint and prefill as string resources or as nullable text,
     * each with or without allowEmptyInput. inputResults takes the same hint, prefill and
     * allowEmptyInput values as arguments and passes them to InputObservable.
     */
    @Override
    public LegacyDialogBuilder input(@StringRes int hintRes, @StringRes int prefillRes, @NonNull MaterialDialog.InputCallback callback) {
        return ((LegacyDialogBuilder) super.input(hintRes, prefillRes, callback));
    }

    @Override
    public LegacyDialogBuilder input(@StringRes int hintRes, @StringRes int prefillRes, boolean allowEmptyInput, @NonNull MaterialDialog.InputCallback callback) {
        return ((LegacyDialogBuilder) super.input(hintRes, prefillRes, allowEmptyInput, callback));
    }

    @Override
    public LegacyDialogBuilder input(@Nullable CharSequence hint, @Nullable CharSequence prefill, @NonNull MaterialDialog.InputCallback callback) {
        return ((LegacyDialogBuilder) super.input(hint, prefill, callback));
    }

    @Override
    public LegacyDialogBuilder input(@Nullable CharSequence hint, @Nullable CharSequence prefill, boolean allowEmptyInput, @NonNull MaterialDialog.InputCallback callback) {
        return ((LegacyDialogBuilder) super.input(hint, prefill, allowEmptyInput, callback));
    }

    /**
     * minLength is annotated from 0 and maxLength from -1, so -1 is the only negative value the
     * annotations accept for the upper bound; for example inputRange(2, -1) fits them, while
     * inputRange(-1, 5) does not.
     */
    @Override
    public LegacyDialogBuilder inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength, @IntRange(from = -1, to = Integer.MAX_VALUE) int maxLength) {
        return ((LegacyDialogBuilder) super.inputRange(minLength, maxLength));
    }

    /**
     * Same bounds as above, with the error colour given as a resolved colour int.
     */
    @Override
    public LegacyDialogBuilder inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength, @IntRange(from = -1, to = Integer.MAX_VALUE) int maxLength, @ColorInt int errorColor) {
        return ((LegacyDialogBuilder) super.inputRange(minLength, maxLength, errorColor));
    }

    /**
     * Same bounds, with the error colour given as a colour resource instead.
     */
    @Override
    public LegacyDialogBuilder inputRangeRes(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength, @IntRange(from = -1, to = Integer.MAX_VALUE) int maxLength, @ColorRes int errorColorRes) {
        return ((LegacyDialogBuilder) super.inputRangeRes(minLength, maxLength, errorColorRes));
    }

    /**
     * The input type is a plain int with no annotation, so any value compiles.
     */
    @Override
    public LegacyDialogBuilder inputType(int inputType) {
        return ((LegacyDialogBuilder) super.inputType(inputType));
    }

    /**
     * The icon comes as a Drawable here, or as a theme attribute or drawable resource in the next
     * two setters.
     */
    @Override
    public LegacyDialogBuilder icon(@NonNull Drawable icon) {
        return ((LegacyDialogBuilder) super.icon(icon));
    }

    @Override
    public LegacyDialogBuilder iconAttr(@AttrRes int iconAttr) {
        return ((LegacyDialogBuilder) super.iconAttr(iconAttr));
    }

    @Override
    public LegacyDialogBuilder iconRes(@DrawableRes int iconRes) {
        return ((LegacyDialogBuilder) super.iconRes(iconRes));
    }

    /**
     * Items come from an array resource, from varargs text, or from a Collection in the next two
     * overloads.
     */
    @Override
    public LegacyDialogBuilder items(@ArrayRes int itemsRes) {
        return ((LegacyDialogBuilder) super.items(itemsRes));
    }

    @Override
    public LegacyDialogBuilder items(@NonNull CharSequence... items) {
        return ((LegacyDialogBuilder) super.items(items));
    }

    /**
     * The Collection parameter is a raw type, so a collection of any element type compiles here.
     */
    @Override
    public LegacyDialogBuilder items(@NonNull Collection items) {
        return ((LegacyDialogBuilder) super.items(items));
    }

    @Override
    public LegacyDialogBuilder itemsCallback(@NonNull MaterialDialog.ListCallback callback) {
        return ((LegacyDialogBuilder) super.itemsCallback(callback));
    }

    /**
     * The initial selection is a nullable Integer array, unlike the single-choice setter below,
     * which takes a primitive index.
     */
    @Override
    public LegacyDialogBuilder itemsCallbackMultiChoice(@Nullable Integer[] selectedIndices, @NonNull MaterialDialog.ListCallbackMultiChoice callback) {
        return ((LegacyDialogBuilder) super.itemsCallbackMultiChoice(selectedIndices, callback));
    }

    @Override
    public LegacyDialogBuilder itemsCallbackSingleChoice(int selectedIndex, @NonNull MaterialDialog.ListCallbackSingleChoice callback) {
        return ((LegacyDialogBuilder) super.itemsCallbackSingleChoice(selectedIndex, callback));
    }

    @Override
    public LegacyDialogBuilder itemsColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.itemsColor(color));
    }

    @Override
    public LegacyDialogBuilder itemsColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.itemsColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder itemsColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.itemsColorRes(colorRes));
    }

    /**
     * Disabled indices are nullable varargs, so the call may pass null, nothing or several boxed
     * indices.
     */
    @Override
    public LegacyDialogBuilder itemsDisabledIndices(@Nullable Integer... disabledIndices) {
        return ((LegacyDialogBuilder) super.itemsDisabledIndices(disabledIndices));
    }

    @Override
    public LegacyDialogBuilder itemsGravity(@NonNull GravityEnum gravity) {
        return ((LegacyDialogBuilder) super.itemsGravity(gravity));
    }

    /**
     * Item ids come from an array resource here, or from an int array in the next overload.
     */
    @Override
    public LegacyDialogBuilder itemsIds(@ArrayRes int itemIdsRes) {
        return ((LegacyDialogBuilder) super.itemsIds(itemIdsRes));
    }

    @Override
    public LegacyDialogBuilder itemsIds(@NonNull int[] itemIds) {
        return ((LegacyDialogBuilder) super.itemsIds(itemIds));
    }

    @Override
    public LegacyDialogBuilder itemsLongCallback(@NonNull MaterialDialog.ListLongCallback callback) {
        return ((LegacyDialogBuilder) super.itemsLongCallback(callback));
    }

    @Override
    public LegacyDialogBuilder keyListener(@NonNull DialogInterface.OnKeyListener listener) {
        return ((LegacyDialogBuilder) super.keyListener(listener));
    }

    /**
     * Related to maxIconSize and maxIconSizeRes below, which take an explicit pixel value or a
     * dimension resource.
     */
    @Override
    public LegacyDialogBuilder limitIconToDefaultSize() {
        return ((LegacyDialogBuilder) super.limitIconToDefaultSize());
    }

    /**
     * The link colour can also be given as a ColorStateList, unlike most other colour groups here.
     */
    @Override
    public LegacyDialogBuilder linkColor(@NonNull ColorStateList linkColor) {
        return ((LegacyDialogBuilder) super.linkColor(linkColor));
    }

    @Override
    public LegacyDialogBuilder linkColor(@ColorInt int linkColor) {
        return ((LegacyDialogBuilder) super.linkColor(linkColor));
    }

    @Override
    public LegacyDialogBuilder linkColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.linkColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder linkColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.linkColorRes(colorRes));
    }

    @Override
    public LegacyDialogBuilder listSelector(@DrawableRes int selectorRes) {
        return ((LegacyDialogBuilder) super.listSelector(selectorRes));
    }

    @Override
    public LegacyDialogBuilder maxIconSize(int maxIconSize) {
        return ((LegacyDialogBuilder) super.maxIconSize(maxIconSize));
    }

    @Override
    public LegacyDialogBuilder maxIconSizeRes(@DimenRes int maxIconSizeRes) {
        return ((LegacyDialogBuilder) super.maxIconSizeRes(maxIconSizeRes));
    }

    /**
     * Each of the three buttons (negative, neutral, positive) has the same set: colour int,
     * ColorStateList, attribute, resource, a focus flag, and text from a resource or a
     * CharSequence.
     */
    @Override
    public LegacyDialogBuilder negativeColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.negativeColor(color));
    }

    @Override
    public LegacyDialogBuilder negativeColor(@NonNull ColorStateList color) {
        return ((LegacyDialogBuilder) super.negativeColor(color));
    }

    @Override
    public LegacyDialogBuilder negativeColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.negativeColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder negativeColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.negativeColorRes(colorRes));
    }

    @Override
    public LegacyDialogBuilder negativeFocus(boolean isFocus) {
        return ((LegacyDialogBuilder) super.negativeFocus(isFocus));
    }

    @Override
    public LegacyDialogBuilder negativeText(@StringRes int negativeText) {
        return ((LegacyDialogBuilder) super.negativeText(negativeText));
    }

    @Override
    public LegacyDialogBuilder negativeText(@NonNull CharSequence message) {
        return ((LegacyDialogBuilder) super.negativeText(message));
    }

    @Override
    public LegacyDialogBuilder neutralColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.neutralColor(color));
    }

    @Override
    public LegacyDialogBuilder neutralColor(@NonNull ColorStateList color) {
        return ((LegacyDialogBuilder) super.neutralColor(color));
    }

    @Override
    public LegacyDialogBuilder neutralColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.neutralColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder neutralColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.neutralColorRes(colorRes));
    }

    @Override
    public LegacyDialogBuilder neutralFocus(boolean isFocus) {
        return ((LegacyDialogBuilder) super.neutralFocus(isFocus));
    }

    @Override
    public LegacyDialogBuilder neutralText(@StringRes int neutralText) {
        return ((LegacyDialogBuilder) super.neutralText(neutralText));
    }

    @Override
    public LegacyDialogBuilder neutralText(@NonNull CharSequence message) {
        return ((LegacyDialogBuilder) super.neutralText(message));
    }

    @Override
    public LegacyDialogBuilder onAny(@Nullable MaterialDialog.SingleButtonCallback callback) {
        return ((LegacyDialogBuilder) super.onAny(callback));
    }

    @Override
    public LegacyDialogBuilder onNegative(@NonNull MaterialDialog.SingleButtonCallback callback) {
        return ((LegacyDialogBuilder) super.onNegative(callback));
    }

    @Override
    public LegacyDialogBuilder onNeutral(@NonNull MaterialDialog.SingleButtonCallback callback) {
        return ((LegacyDialogBuilder) super.onNeutral(callback));
    }

    @Override
    public LegacyDialogBuilder onPositive(@NonNull MaterialDialog.SingleButtonCallback callback) {
        return ((LegacyDialogBuilder) super.onPositive(callback));
    }

    @Override
    public LegacyDialogBuilder positiveColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.positiveColor(color));
    }

    @Override
    public LegacyDialogBuilder positiveColor(@NonNull ColorStateList color) {
        return ((LegacyDialogBuilder) super.positiveColor(color));
    }

    @Override
    public LegacyDialogBuilder positiveColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.positiveColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder positiveColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.positiveColorRes(colorRes));
    }

    @Override
    public LegacyDialogBuilder positiveFocus(boolean isFocus) {
        return ((LegacyDialogBuilder) super.positiveFocus(isFocus));
    }

    @Override
    public LegacyDialogBuilder positiveText(@StringRes int positiveText) {
        return ((LegacyDialogBuilder) super.positiveText(positiveText));
    }

    @Override
    public LegacyDialogBuilder positiveText(@NonNull CharSequence message) {
        return ((LegacyDialogBuilder) super.positiveText(message));
    }

    /**
     * This two-argument form leaves out the showMinMax flag that the next overload adds.
     */
    @Override
    public LegacyDialogBuilder progress(boolean indeterminate, int max) {
        return ((LegacyDialogBuilder) super.progress(indeterminate, max));
    }

    @Override
    public LegacyDialogBuilder progress(boolean indeterminate, int max, boolean showMinMax) {
        return ((LegacyDialogBuilder) super.progress(indeterminate, max, showMinMax));
    }

    @Override
    public LegacyDialogBuilder progressIndeterminateStyle(boolean horizontal) {
        return ((LegacyDialogBuilder) super.progressIndeterminateStyle(horizontal));
    }

    /**
     * The number format is a String, while the percent format in the next setter is a NumberFormat
     * object.
     */
    @Override
    public LegacyDialogBuilder progressNumberFormat(@NonNull String format) {
        return ((LegacyDialogBuilder) super.progressNumberFormat(format));
    }

    @Override
    public LegacyDialogBuilder progressPercentFormat(@NonNull NumberFormat tint) {
        return ((LegacyDialogBuilder) super.progressPercentFormat(tint));
    }

    @Override
    public LegacyDialogBuilder showListener(@NonNull DialogInterface.OnShowListener listener) {
        return ((LegacyDialogBuilder) super.showListener(listener));
    }

    @Override
    public LegacyDialogBuilder stackingBehavior(@NonNull StackingBehavior behavior) {
        return ((LegacyDialogBuilder) super.stackingBehavior(behavior));
    }

    /**
     * The tag may be null and is passed through as any Object.
     */
    @Override
    public LegacyDialogBuilder tag(@Nullable Object tag) {
        return ((LegacyDialogBuilder) super.tag(tag));
    }

    @Override
    public LegacyDialogBuilder theme(@NonNull Theme theme) {
        return ((LegacyDialogBuilder) super.theme(theme));
    }

    @Override
    public LegacyDialogBuilder title(@StringRes int title) {
        return ((LegacyDialogBuilder) super.title(title));
    }

    @Override
    public LegacyDialogBuilder title(@NonNull CharSequence title) {
        return ((LegacyDialogBuilder) super.title(title));
    }

    @Override
    public LegacyDialogBuilder titleColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.titleColor(color));
    }

    @Override
    public LegacyDialogBuilder titleColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.titleColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder titleColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.titleColorRes(colorRes));
    }

    @Override
    public LegacyDialogBuilder titleGravity(@NonNull GravityEnum gravity) {
        return ((LegacyDialogBuilder) super.titleGravity(gravity));
    }

    /**
     * Typefaces come either as Typeface objects or as asset path strings; in both forms each of
     * the two may be null.
     */
    @Override
    public LegacyDialogBuilder typeface(@Nullable Typeface typefaceRegular, @Nullable Typeface typefaceMedium) {
        return ((LegacyDialogBuilder) super.typeface(typefaceRegular, typefaceMedium));
    }

    @Override
    public LegacyDialogBuilder typeface(@Nullable String typefaceRegularAssetsPath, @Nullable String typefaceMediumAssetsPath) {
        return ((LegacyDialogBuilder) super.typeface(typefaceRegularAssetsPath, typefaceMediumAssetsPath));
    }

    @Override
    public LegacyDialogBuilder widgetColor(@ColorInt int color) {
        return ((LegacyDialogBuilder) super.widgetColor(color));
    }

    @Override
    public LegacyDialogBuilder widgetColorAttr(@AttrRes int colorAttr) {
        return ((LegacyDialogBuilder) super.widgetColorAttr(colorAttr));
    }

    @Override
    public LegacyDialogBuilder widgetColorRes(@ColorRes int colorRes) {
        return ((LegacyDialogBuilder) super.widgetColorRes(colorRes));
    }

    /**
     * A new ButtonObservable wraps this builder on each call, so each call returns its own source.
     * subscribeOn makes the subscription work run on MainScheduler.mainThread(), so subscribing
     * from any thread is allowed.
     */
    public Observable<Pair<MaterialDialog, DialogAction>> buttonResults() {
        return new ButtonObservable(this).subscribeOn(MainScheduler.mainThread());
    }

    /**
     * Each emitted pair goes through flatMap: if the predicate passes, the pair is emitted
     * unchanged; otherwise nothing is emitted for it. For example, with a predicate that accepts
     * only DialogAction.POSITIVE, a negative tap produces no item and a positive tap passes its
     * pair on. If the predicate throws, flatMap ends the stream with onError.
     */
    public Observable<Pair<MaterialDialog, DialogAction>> filterButtonResults(@NonNull ThrowingPredicate<DialogAction> predicate) {
        return buttonResults().flatMap(dialogActionPair -> {
            if (predicate.test(dialogActionPair.second)) {
                return Observable.just(dialogActionPair);
            } else {
                return Observable.empty();
            }
        });
    }

    /**
     * The hint and prefill may be null. They are passed with allowEmptyInput and this builder to
     * InputObservable, whose items pair the dialog with the entered string.
     */
    public Observable<Pair<MaterialDialog, String>> inputResults(@Nullable CharSequence hint, @Nullable CharSequence prefill, boolean allowEmptyInput) {
        return new InputObservable(hint, prefill, allowEmptyInput, this).subscribeOn(MainScheduler.mainThread());
    }

    /**
     * Returns a Maybe (the picked item, or empty when dismissed without one), unlike the other
     * result methods, which return Observable.
     */
    public Maybe<DismissEvent> dismissals() {
        // DismissObservable is a Maybe source here, going by the return type, so each subscriber
        // gets at most one DismissEvent or an empty completion; subscription runs on
        // MainScheduler.mainThread() like the other result methods.
        return new DismissObservable(this).subscribeOn(MainScheduler.mainThread());
    }

    /**
     * Reads the inherited cancelListener field directly, without copying or wrapping it.
     */
    public DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener;
    }

    /**
     * Reads back the inherited flag that alwaysCallInputCallback() sets.
     */
    public boolean isAlwaysCallInputCallback() {
        return alwaysCallInputCallback;
    }
}
