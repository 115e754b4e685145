/*
 * Static helpers that read styled attribute values with fallbacks: resource references are loaded
 * through AppCompatResources first, theme attribute references for dimensions are resolved against
 * the context theme, and the font scale checks compare the configuration against fixed thresholds.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TypedArrayHelper {
  /**
   * Returns the AppCompatResources color list when the attribute holds a non-zero resource id that
   * loads; otherwise, including an inline color whose resource id reads as 0, it falls back to the
   * TypedArray's own getColorStateList.
   */
  @Nullable
  public static ColorStateList getColorStateList(
      @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, 0);
      if (resourceId != 0) {
        ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
        if (value != null) {
          return value;
        }
      }
    }
    return attributes.getColorStateList(index);
  }

  /**
   * Same fallback order as getColorStateList, for a TintTypedArray.
   */
  @Nullable
  public static ColorStateList getTintColorStateList(
      @NonNull Context context, @NonNull TintTypedArray attributes, @StyleableRes int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, 0);
      if (resourceId != 0) {
        ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
        if (value != null) {
          return value;
        }
      }
    }
    return attributes.getColorStateList(index);
  }

  public static int getDimensionPixelSize(
      @NonNull Context context,
      @NonNull TypedArray attributes,
      @StyleableRes int index,
      int defaultValue) {
    TypedValue value = new TypedValue();
    // A TYPE_ATTRIBUTE value holds the referenced attribute id in data, so it is resolved against
    // the theme through a one-entry styled array whose slot 0 is read; the array is recycled
    // before returning.
    if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
      TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {value.data});
      int dimensionValue = a.getDimensionPixelSize(0, defaultValue);
      a.recycle();
      return dimensionValue;
    } else {
      return attributes.getDimensionPixelSize(index, defaultValue);
    }
  }

  @Nullable
  public static Drawable getDrawable(
      @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, 0);
      if (resourceId != 0) {
        Drawable value = AppCompatResources.getDrawable(context, resourceId);
        if (value != null) {
          return value;
        }
      }
    }
    return attributes.getDrawable(index);
  }

  /**
   * The fallback index is returned without checking whether it has a value.
   */
  @StyleableRes
  public static int resolveStyleableRes(
      @NonNull TypedArray attributes,
      @StyleableRes int index,
      @StyleableRes int fallbackIndex) {
    if (attributes.hasValue(index)) {
      return index;
    } else {
      return fallbackIndex;
    }
  }

  /**
   * Returns null when the attribute is absent or is not a resource reference.
   */
  @Nullable
  public static e0h getTextAppearance(
      @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, 0);
      if (resourceId != 0) {
        return new e0h(context, resourceId);
      }
    }
    return null;
  }

  /**
   * A scale of 1.3 or above counts as large, so 1.15 does not, and 2.0 is both large and extra
   * large.
   */
  public static boolean isLargeFontScale(@NonNull Context context) {
    return context.getResources().getConfiguration().fontScale >= 1.3f;
  }

  public static boolean isExtraLargeFontScale(@NonNull Context context) {
    return context.getResources().getConfiguration().fontScale >= 2f;
  }
}
