/*
 * Draws a badge Drawable over each child of a RelativeLayout during the foreground pass. The
 * layout's own settings come from AttributeScope.AS_PARENT. Each child's LayoutParams holds its
 * own BadgeAttributes, parsed with AS_CHILD from XML or flagged to inherit everything when built
 * in code. onViewAdded copies the layout's sizing and position into inheriting children and sets
 * their inherited visibility to MATCH_PARENT. onMeasure derives each badge's offset, position and
 * square bounds. onDrawForeground calls updateChildBounds, which copies the layout's drawable into
 * children lacking one and places their bounds, then draws the qualifying badges.
 */
package com.bradalia.luna.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.util.Locale;

import com.bradalia.luna.R;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class BadgeView extends RelativeLayout {

  /**
   * The layout's own settings. Children read visibility from it at draw time through MATCH_PARENT,
   * but read sizing and position only once, when they are added.
   */
  public BadgeAttributes mAttributes;
  public final static Logger4 LOGGER = LoggerProvider.getLogger(BadgeView.class);
  public final static String TAG;

  /**
   * Ordinals are the integers parse reads from XML: 0 MATCH_PARENT, 1 INVISIBLE, 2 VISIBLE. A
   * layout left unset gets MATCH_PARENT, so children that inherit draw nothing until it is set.
   */
  public enum BadgeVisibility { MATCH_PARENT, INVISIBLE, VISIBLE }
  /**
   * ABSOLUTE reads size as the badge side in pixels. RELATIVE reads a float that, times the
   * child's smaller side, gives half the badge side.
   */
  public enum BadgeSizingType { ABSOLUTE, RELATIVE }

  static {
    TAG = "BadgeView";
  }

  /** @return Default logging tag. */
  public static String getLogTag() {
    return TAG;
  }

  // ----------------------------------------------------------------------------------------------
  //  Overridden Methods
  // ----------------------------------------------------------------------------------------------

  public BadgeView(Context context) {
    this(context, null);
  }

  public BadgeView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  /**
   * The shorter constructors all chain here, so initAttributes runs once for every instance.
   */
  public BadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public ViewGroup.LayoutParams generateDefaultLayoutParams() {
    // Every LayoutParams constructor fills in attributes. onViewAdded and the draw code read
    // attributes without a null check.
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public BadgeView.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    // Returning false for other types makes ViewGroup convert a new child's params through
    // generateLayoutParams(ViewGroup.LayoutParams). That keeps the casts in onViewAdded, onMeasure
    // and the draw code working on BadgeView.LayoutParams.
    return (p instanceof BadgeView.LayoutParams);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    // Each type here extends the next one, so the most specific is tested first. Only the first
    // branch keeps badge attributes; the others start with every inherit flag set.
    if (p instanceof LayoutParams) {
      return new LayoutParams((BadgeView.LayoutParams) p);
    } else if (p instanceof RelativeLayout.LayoutParams) {
      return new LayoutParams((RelativeLayout.LayoutParams) p);
    } else if (p instanceof MarginLayoutParams) {
      return new LayoutParams((MarginLayoutParams) p);
    } else {
      return new LayoutParams(p);
    }
  }

  @Override
  public void addView(View child) {
    super.addView(child);
  }

  @Override
  public void onViewAdded(View child) {
    // The inherit flags are cleared after copying, so a child moved to another BadgeView keeps the
    // values it took from the first one.
    super.onViewAdded(child);
    // Inherit the attributes the child did not set from the parent
    final BadgeAttributes childAttributes = ((BadgeView.LayoutParams)(child.getLayoutParams())).getAttributes();

    // Inherit visibility from parent
    if(childAttributes.inheritVisibility) {
      // Visibility is not copied. MATCH_PARENT defers it to draw time, so later setBadgeVisibility
      // calls on the layout still reach this child.
      childAttributes.visibility = BadgeVisibility.MATCH_PARENT;
      childAttributes.inheritVisibility = false;
    }
    // Inherit sizing from parent
    if(childAttributes.inheritSizing) {
      // These are snapshots: setBadgeSize, setBadgeSizingType and the position setters on the
      // layout do not change children already added.
      childAttributes.sizingType = mAttributes.sizingType;
      childAttributes.size = mAttributes.size;
      childAttributes.inheritSizing = false;
    }
    // Inherit position from the parent
    if(childAttributes.inheritPosition) {
      childAttributes.positionX = mAttributes.positionX;
      childAttributes.positionY = mAttributes.positionY;
      childAttributes.inheritPosition = false;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // super.onMeasure runs first so each child's measured size exists before badge geometry is
    // derived from it.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int childCount = getChildCount();
    for(int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
      final BadgeAttributes attr = layoutParams.getAttributes();

      final int childWidth = child.getMeasuredWidth();
      final int childHeight = child.getMeasuredHeight();

      // For example, RELATIVE with size 0.25 on a 100×80 child gives offset min(100, 80) × 0.25 =
      // 20. ABSOLUTE with size 24 gives offset 12.
      switch (attr.sizingType) {
        case ABSOLUTE: setAbsoluteOffset(attr, childWidth, childHeight); break;
        case RELATIVE: setRelativeOffset(attr, childWidth, childHeight); break;
        default:
          throw new IllegalStateException(
              String.format(Locale.US, "NOT Handled --> mSizingType.%s(%d)", attr.sizingType.name(), attr.sizingType.ordinal()));
      }

      // The badge centre sits at the fractional point of the child, so subtracting offset gives
      // the top-left corner. For the 100×80 child with offset 20 and position (1, 0), the corner
      // is (80, −20).
      attr.position.set((int)Math.floor(childWidth * attr.positionX) - attr.offset,
                        (int)Math.floor(childHeight * attr.positionY) - attr.offset);

      // A square of side 2 × offset in child-local coordinates. Continuing the example it is (80,
      // −20, 120, 20), centred on the child's top-right corner.
      attr.bounds.set(attr.position.x,              attr.position.y, 
                      attr.position.x + attr.offset * 2, attr.position.y + attr.offset * 2);
    }
  }

  @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public void onDrawForeground(Canvas canvas) {
    canvas.save();
    final int childCount = getChildCount();

    // Bounds are placed from the children's current left and top on every draw, after layout has
    // set those values.
    updateChildBounds();

    for (int i = 0; i < childCount; i++) {
      LOGGER.trace("Checking child -- {}", this);
      View child = getChildAt(i);

      // Skip Children that are invisible
      if (child.getVisibility() != View.VISIBLE) {
        LOGGER.trace("Child not visible: {}", this);
        continue;
      }

      final BadgeView.LayoutParams layoutParams = (BadgeView.LayoutParams) child.getLayoutParams();

      // Get visibility from child, inheriting when MATCH_PARENT
      BadgeVisibility visibility = layoutParams.getBadgeVisibility2();
      // If the layout's own value is also MATCH_PARENT, the badge is not drawn.
      if (visibility == BadgeVisibility.MATCH_PARENT) visibility = mAttributes.visibility;

      Drawable badge = layoutParams.getBadgeDrawable();

      if (visibility == BadgeVisibility.VISIBLE && badge != null) {
        badge.draw(canvas);
        LOGGER.debug("Badge Drawn- {}{}--> {}", badge, badge.getBounds(), this);
        LOGGER.debug("canvas -- {}, {}", canvas.getWidth(), canvas.getHeight());
      }
      else {
        LOGGER.trace("Cannot show badge -> {}", this);
      }
    }

    canvas.restore();

    // Badges are drawn first, so the layout's own foreground, if any, paints over them.
    super.onDrawForeground(canvas);
  }

  // ----------------------------------------------------------------------------------------------
  //  Class Methods
  // ----------------------------------------------------------------------------------------------

  public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // A ViewGroup does not draw by default. Clearing that flag lets draw run and so reach
    // onDrawForeground.
    setWillNotDraw(false);
    mAttributes = BadgeAttributes.AttributeScope.AS_PARENT.parse(context, attrs, defStyleAttr, defStyleRes);
  }

  public final void updateChildBounds() {

    final int childCount = getChildCount();

    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      BadgeView.LayoutParams layoutParams = (BadgeView.LayoutParams) child.getLayoutParams();

      if (child.getVisibility() == View.VISIBLE) {
        // A child without its own drawable gets a copy of the layout's the first time it is
        // visible at draw. After that, setBadge on the layout no longer reaches it.
        copyBadgeDrawable(layoutParams);
        Drawable badge = layoutParams.getBadgeDrawable();

        if (badge != null) {
          final Rect size = LayoutParams.getChildBounds(layoutParams);
          final Point position = LayoutParams.getChildPosition(layoutParams);
          // offsetTo moves the cached Rect in place to an absolute top-left and keeps its size, so
          // repeating it each draw gives the same result. A child at left 16, top 8 with corner
          // (80, −20) gets (96, −12, 136, 28).
          size.offsetTo(position.x + child.getLeft(), position.y + child.getTop());
          badge.setBounds(size);
        }
      }
    }
  }

  public void setRelativeOffset(BadgeAttributes badge, int childWidth, int childHeight) {
    // For example, size 0.5 on a 48×32 child gives offset 16, a badge as tall as the child.
    badge.offset = (int) (Math.min(childWidth, childHeight) * badge.size);
  }

  public void setAbsoluteOffset(BadgeAttributes badge, int childWidth, int childHeight) {
    // Half the pixel size, truncated: size 25 gives offset 12 and a 24-pixel badge.
    badge.offset = (int) (badge.size / 2f);
  }

  /**
   * Duplicate the parent's badge {@link Drawable} into the given {@link BadgeView.LayoutParams}
   * when the child has no Badge of its own.
   * @param layoutParams LayoutParams of the child receiving the Badge Drawable
   */
  public final void copyBadgeDrawable(BadgeView.LayoutParams layoutParams) {
    if (layoutParams.getBadgeDrawable() == null && mAttributes.drawable != null) {
      final Drawable.ConstantState constantState = mAttributes.drawable.getConstantState();
      if (constantState != null) {
        // The copy is made from the constant state and mutated, so state changes on one child's
        // badge do not reach the layout's drawable or other children.
        layoutParams.setBadgeDrawable(constantState.newDrawable(getResources()).mutate());
      } else {
        // Without a constant state no copy is made, so the child keeps a null badge and is skipped
        // at draw.
        Log.w(TAG, String.format(Locale.US, "Badge drawable of class %s could not be duplicated for child view.", mAttributes.drawable.getClass()));
      }
    }
  }

  public final void checkChild(View child) throws IllegalStateException {
    // Only direct children pass, because the parent is compared by identity.
    if (this != child.getParent()) {
      throw new IllegalStateException(
          String.format(Locale.US, "The view (%s, parent=%s) is not a child of this ViewGroup (%s)", child, child.getParent(),
                        this));
    }
  }

  /**
   * The drawable set here, even null, replaces the child's own. A null one is refilled from the
   * layout's drawable on the next draw through copyBadgeDrawable.
   */
  public void setChildBadge(View child, Drawable newBadge) {
    checkChild(child);
    ((LayoutParams)child.getLayoutParams()).setBadgeDrawable(newBadge);
    invalidate();
  }

  public void setChildBadgeVisibility(View child, BadgeVisibility visibility) {
    checkChild(child);
    ((LayoutParams)child.getLayoutParams()).setBadgeVisibility2(visibility);
    invalidate();
  }

  public void setBadgeVisibility(BadgeVisibility visibility) {
    // null maps to INVISIBLE here, whereas setChildBadgeVisibility maps null to MATCH_PARENT.
    mAttributes.visibility = visibility == null ? BadgeVisibility.INVISIBLE : visibility;
    invalidate();
  }

  public BadgeVisibility getBadgeVisibility() {
    return mAttributes.visibility;
  }

  public void setBadge(Drawable newBadge) {
    // Only children that still have no drawable pick this up; those that already copied the old
    // one keep it.
    mAttributes.drawable = newBadge;
    invalidate();
  }

  public Drawable getBadge() {
    return mAttributes.drawable;
  }

  public void setBadgeSize(float badgeSize) {
    // Only children added after this call take the new value. invalidate redraws but does not
    // re-run measure.
    mAttributes.size = badgeSize;
    invalidate();
  }

  public float getBadgeSize() {
    return mAttributes.size;
  }

  public void setBadgeSizingType(BadgeSizingType sizingType) {
    mAttributes.sizingType = sizingType;
    invalidate();
  }

  public BadgeSizingType getBadgeSizingType() {
    return mAttributes.sizingType;
  }

  public void setBadgePositionX(float positionX) {
    mAttributes.positionX = positionX;
    invalidate();
  }

  public float getPositionX() {
    return mAttributes.positionX;
  }

  public float getBadgePositionY() {
    return mAttributes.positionY;
  }

  public void setBadgePositionY(float positionY) {
    mAttributes.positionY = positionY; invalidate();
  }

  /**
   * Every constructor except the copy constructor gives attributes a fresh BadgeAttributes; the
   * copy constructor makes an independent copy.
   */
  public static class LayoutParams extends RelativeLayout.LayoutParams {

    public BadgeAttributes attributes;

    /** Used to get bounds directly from a LayoutParams object without checking visibility */
    public static Rect getChildBounds(LayoutParams params) { return params.getBounds(); }

    /** Used to get positions directly from LayoutParams object without checking visibility */
    public static Point getChildPosition(LayoutParams params) { return params.getPosition(); }

    public Drawable getBadgeDrawable() {
      return attributes.drawable;
    }

    public void setBadgeDrawable(Drawable badge) {
      this.attributes.drawable = badge;
    }

    public BadgeAttributes getAttributes() {
      return this.attributes;
    }

    /**
     * Returns the cached Rect itself, so callers that change it change the stored bounds.
     */
    public final Rect getBounds() { return attributes.bounds; }

    public final Point getPosition() { return attributes.position; }


    public BadgeVisibility getBadgeVisibility2() {
      return attributes.visibility;
    }

    public void setBadgeVisibility2(BadgeVisibility visibility) {
      // null maps to MATCH_PARENT, so clearing a child's visibility hands it back to the layout.
      attributes.visibility = (visibility == null ? BadgeVisibility.MATCH_PARENT : visibility);
    }

    /**
     * {@inheritDoc}
     */
    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
      // With no default style attribute or resource, values come only from the child's own tag and
      // its style.
      this.attributes = BadgeAttributes.AttributeScope.AS_CHILD.parse(c, attrs,0,0);
    }

    /**
     * {@inheritDoc}
     */
    public LayoutParams(int width, int height) {
      super(width, height);
      this.attributes = inheritAll();
    }

    /**
     * {@inheritDoc}
     */
    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
      this.attributes = inheritAll();
    }

    /**
     * {@inheritDoc}
     */
    public LayoutParams(MarginLayoutParams source) {
      super(source);
      this.attributes = inheritAll();
    }

    /**
     * {@inheritDoc}
     */
    public LayoutParams(RelativeLayout.LayoutParams source) {
      super(source);
      this.attributes = inheritAll();
    }

    /**
     * All three flags set means onViewAdded copies sizing and position from the layout and sets
     * visibility to MATCH_PARENT. drawable stays null until copyBadgeDrawable fills it.
     */
    private static BadgeAttributes inheritAll() {
      final BadgeAttributes a = new BadgeAttributes();
      a.inheritVisibility = true;
      a.inheritSizing = true;
      a.inheritPosition = true;
      return a;
    }


    /**
     * Copy constructor.
     *
     * @param layoutParams Layout params to copy.
     */
    public LayoutParams(LayoutParams layoutParams) {
      super(layoutParams);
      final BadgeAttributes atts = layoutParams.attributes;
      // Attributes are copied, not shared, so the new params can change badge settings without
      // touching the source's.
      attributes = (atts != null) ? new BadgeAttributes(atts, null) : null;
    }
  }

  /**
   * Simple POJO that is used to configure Badge properties
   */
  public static class BadgeAttributes {

    public Drawable drawable;
    public BadgeVisibility visibility;

    public float size;
    public BadgeSizingType sizingType;

    public float positionX;
    public float positionY;

    /**
     * Half the badge side in pixels, written during onMeasure by setAbsoluteOffset or
     * setRelativeOffset.
     */
    public int offset;

    // Used by child LayoutParams that will inherit attributes from their parent ViewGroup.
    public boolean inheritVisibility;
    /**
     * Set by parse or inheritAll and cleared once onViewAdded has copied the values.
     */
    public boolean inheritSizing;
    public boolean inheritPosition;

    // Used by LayoutParams to hold cached bounds and positions
    public final Rect bounds;
    /**
     * position is written by onMeasure in child-local coordinates. bounds starts local and is then
     * moved into layout coordinates by updateChildBounds.
     */
    public final Point position;

    /** Builds an empty instance */
    public BadgeAttributes() {
      this.bounds = new Rect();
      this.position = new Point();
    }

    /** Copies the attributes of another instance */
    public BadgeAttributes(BadgeAttributes source, Resources res) {
      final Drawable.ConstantState constantState;
      if (source.drawable != null && (constantState = source.drawable.getConstantState()) != null) {
        // A mutated copy from the constant state, so the two instances do not share drawable
        // state.
        this.drawable = constantState.newDrawable(res).mutate();
      } else {
        Log.w(BadgeView.getLogTag(),
               String.format(Locale.US,
                             "Could not copy the badge from the source BridgeAttributes (drawable=%s)\n Badge will be left null.",
                             source.drawable));
      }
      this.visibility = source.visibility;
      this.size = source.size;
      this.sizingType = source.sizingType;
      this.positionX = source.positionX;
      this.positionY = source.positionY;

      this.offset = source.offset;

      this.inheritVisibility = source.inheritVisibility;
      this.inheritSizing = source.inheritSizing;
      this.inheritPosition = source.inheritPosition;

      // New Rect and Point objects, so the copy never shares geometry with its source.
      this.bounds = new Rect(source.bounds);
      this.position = new Point(source.position);
    }

    public enum AttributeScope {
      // Styleable indexes of: visibility, badge, size type, badge size, position x, position y
      AS_PARENT(new int[] {3, 0, 2, 1, 4, 5}, R.styleable.BadgeView),
      AS_CHILD(new int[] {3, 0, 2, 1, 4, 5}, R.styleable.BadgeView_Layout),;

      private final int[] mStyleResource;
      private final int[] mAttrIndexes;

      AttributeScope(int[] mAttrIndexes, int[] mStyleResource) {
        this.mAttrIndexes = mAttrIndexes;
        this.mStyleResource = mStyleResource;
      }

      public final BadgeAttributes parse(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // The parent scope never sets inherit flags; each missing parent value falls back to a
        // default instead.
        final boolean isParent = (this == AttributeScope.AS_PARENT);

        BadgeAttributes badge   = new BadgeAttributes();
        TypedArray attributeSet = context.obtainStyledAttributes(attrs, mStyleResource, defStyleAttr, defStyleRes);

        // Get visibility attribute. Inherits from parent View unless overridden or not set on parent.
        if (!attributeSet.hasValue(mAttrIndexes[0]) && !isParent) {
          badge.inheritVisibility = true;
        }
        else {
          // The XML integer is used as an ordinal, so it must be 0, 1 or 2.
          badge.visibility = BadgeVisibility.values()[attributeSet.getInt(mAttrIndexes[0],0)];
        }

        // Get the badge drawable
        badge.drawable = attributeSet.getDrawable(mAttrIndexes[1]);

        // Get the sizing type and size, or try to inherit from parent
        if (!attributeSet.hasValue(mAttrIndexes[2]) && !isParent) {
          badge.inheritSizing = true;
        }
        else {
          // For the layout, an unset sizing type defaults to ABSOLUTE and an unset size to 0,
          // which yields a zero-size badge.
          badge.sizingType = BadgeSizingType.values()[attributeSet.getInt(mAttrIndexes[2], BadgeSizingType.ABSOLUTE.ordinal())];
          // Get the size based on the sizing type, absolute value default 0dp, relative default on 0
          badge.size = (badge.sizingType == BadgeSizingType.ABSOLUTE) ?
                      attributeSet.getDimensionPixelSize(mAttrIndexes[3], 0) :
                      attributeSet.getFloat(mAttrIndexes[3], 0);
        }

        // Get the position
        if ((attributeSet.hasValue(mAttrIndexes[4]) && attributeSet.hasValue(mAttrIndexes[5])) || isParent) {
          // Position counts as set only when both X and Y are present; a child giving only one
          // inherits both. Values are clamped to 0–1, and a layout missing one gets 0.5, the
          // centre of that axis.
          badge.positionX = Math.max(0f,Math.min(1f,(attributeSet.getFloat(mAttrIndexes[4], 0.5f)))); /*0f -> [0f - 1f] -> 1f*/
          badge.positionY = Math.max(0f,Math.min(1f,(attributeSet.getFloat(mAttrIndexes[5], 0.5f)))); /*0f -> [0f - 1f] -> 1f*/
        }
        else {
          badge.inheritPosition = true;
        }
        // Recycled after the last read; the TypedArray must not be used afterwards.
        attributeSet.recycle();
        return badge;
      }
    }
  }
}
