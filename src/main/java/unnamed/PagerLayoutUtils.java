/*
 * Derives pager item coordinates from a PagerGeometry. It computes positions along the scroll axis
 * from item size and gaps, and an item extent across it that is tripled in DROP mode.
 * getEdgeOffset picks width or height by orientation; each of those uses the axis position on the
 * scroll axis and the extent on the other, then adds that axis's offset. calculateScrollPosition
 * turns an item index and offset into an adapter index and clamped offset, and may move the
 * geometry's target index as a side effect.
 */
package unnamed;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Геометрия элементов пейджера.
 */
public class PagerLayoutUtils {

    /**
     * Смещение элемента вдоль оси ориентации, включая отступ.
     */
    public static int getEdgeOffset(@Nullable PagerGeometry layoutManager, int index) {
        // A null geometry gives 0 here and in both total methods.
        if (layoutManager == null) return 0;
        if (layoutManager.getOrientation() == Orientation.HORIZONTAL) {
            return getTotalWidth(layoutManager, index);
        }
        return getTotalHeight(layoutManager, index);
    }

    /**
     * Позиция элемента с индексом index вдоль оси прокрутки.
     */
    public static int getItemPosition(@NonNull PagerGeometry layoutManager, int index) {
        int itemCount    = layoutManager.getItemCount();
        int staticSize    = layoutManager.getItemSize();
        int gapBetween  = layoutManager.getGapBetween();
        int groupGap = layoutManager.getGroupGap();
        int position      = 0;

        // An index outside 0 to itemCount-1 never matches, so the loop runs to the end and returns
        // the position past the last item.
        for (int itemPosition = 0; itemPosition < itemCount; itemPosition++) {
            // Each item advances the position by 2*size + groupGap + gap, where gap/2 is truncated
            // twice, so an odd gap loses 1 per item. With size 100, gap 20 and groupGap 10, index
            // 0 is at 110 and index 1 at 340.
            position += staticSize + (gapBetween / 2);

            if (index == itemPosition) {
                return position;
            }

            position += staticSize + groupGap + (gapBetween / 2);
        }

        // В режиме DROP добавляется ещё два размера элемента.
        if (layoutManager.getDisplayMode() == DisplayMode.DROP) {
            position += staticSize * 2;
        }

        return position;
    }

    /**
     * Вычисляет позицию скролла для itemIndex + offset с учётом направления.
     * Возвращает пару (позиция, смещение в диапазоне 0..1).
     */
    public static Pair<Integer, Float> calculateScrollPosition(
            @NonNull PagerGeometry layoutManager,
            int itemIndex,
            float offset,
            boolean reverseLayout) {
        int itemCount = layoutManager.getItemCount();
        int centerTarget  = layoutManager.getTargetIndex();

        // A reversed index is mirrored first: with 5 items, itemIndex 1 becomes 3. It is then
        // clamped to 0 to itemCount-1. With no items the min yields -1.
        int adapterIndex = reverseLayout ? (itemCount - 1 - itemIndex) : itemIndex;
        adapterIndex = adapterIndex < 0 ? 0 : Math.min(adapterIndex, itemCount - 1);

        // Without reversal, the target moves unless the index equals it or is one below it. With
        // reversal, the two tests together cover every index, so the target is always reset to the
        // index.
        boolean largeJumpForward = adapterIndex > centerTarget;
        boolean isReversalRequired = reverseLayout
                ? adapterIndex - 1 < centerTarget
                : adapterIndex + 1 < centerTarget;

        if (largeJumpForward || isReversalRequired) {
            layoutManager.setTargetIndex(adapterIndex);
            centerTarget = adapterIndex;
        }

        // With a nonzero offset at the target, the result moves to the neighbour and keeps the
        // offset: target 2, index 2, offset 0.3 gives (3, 0.3). Otherwise the offset is flipped:
        // index 1, target 2, offset 0.3 gives (1, 0.7).
        if (centerTarget == adapterIndex && offset != 0f) {
            adapterIndex = reverseLayout ? adapterIndex - 1 : adapterIndex + 1;
        } else {
            offset = 1f - offset;
        }

        // Only the offset is clamped to 0..1; the neighbour index is not re-clamped, so reversed
        // index 0 can become -1.
        offset = offset > 1f ? 1f : offset < 0f ? 0f : offset;
        return new Pair<>(adapterIndex, offset);
    }

    /**
     * Размер элемента поперёк оси скролла; в режиме DROP он утраивается.
     */
    public static int getItemExtent(@NonNull PagerGeometry layoutManager) {
        int staticSize = layoutManager.getItemSize();

        if (layoutManager.getDisplayMode() == DisplayMode.DROP) {
            return 3 * staticSize;
        }
        return staticSize;
    }

    /** Координата по горизонтали с горизонтальным отступом. */
    public static int getTotalWidth(@Nullable PagerGeometry layoutManager, int position) {
        if (layoutManager == null) return 0;
        // For horizontal layouts the width uses the item's position along the axis; for vertical
        // ones it uses the cross-axis extent.
        int pos = layoutManager.getOrientation() == Orientation.HORIZONTAL
                ? getItemPosition(layoutManager, position) : getItemExtent(layoutManager);
        return pos + layoutManager.getHorizontalOffset();
    }

    /** Координата по вертикали с вертикальным отступом. */
    public static int getTotalHeight(@Nullable PagerGeometry layoutManager, int position) {
        if (layoutManager == null) return 0;
        // This mirrors getTotalWidth: a horizontal layout takes the extent here, and a vertical
        // one takes the position along the axis.
        int pos = layoutManager.getOrientation() == Orientation.HORIZONTAL
                ? getItemExtent(layoutManager) : getItemPosition(layoutManager, position);
        return pos + layoutManager.getVerticalOffset();
    }
}
