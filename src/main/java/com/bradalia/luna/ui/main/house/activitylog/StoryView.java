/*
 * Draws one story as a vertical timeline of event rows. Each row has an icon in a fixed column, a
 * timestamp shrunk to fit to its left, word-wrapped action text, an optional user avatar and name,
 * and an optional large image with a play overlay for video events. setStory is the entry point:
 * it runs initialize once, sizes rowOffsets, starts Glide loads into per-event bitmap arrays, and
 * requests layout and a redraw. onMeasure estimates the height, onDraw lays out the rows and
 * records each row's pixel bounds in rowOffsets, and handleTouch reads those bounds to map a tap
 * to an event. Glide callbacks store a bitmap only while its array is still current.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.utility.Story;
import com.bumptech.glide.Glide;

import java.util.Arrays;

import unnamed.AugustUtils;
import com.bumptech.glide.request.target.CustomTarget;
import unnamed.FileSizeFormatter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import com.bumptech.glide.request.target.SimpleTarget;

public class StoryView extends View {

    /**
     * Shared by all instances; the anonymous Glide targets reach it through getLogger.
     */
    public static final Logger4 log = LoggerProvider.getLogger(StoryView.class);
    /**
     * Filled by the first initialize from that view's resources and then shared; toPx reads it
     * outside edit mode, so initialize must run before any toPx call there.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Decoded lazily by loadIcons when the first video event appears, then kept for every
     * instance.
     */
    public static Bitmap playIcon = null;

    public Story story;
    /**
     * Pixel y of each row's top edge, with one more entry than there are events. setStory fills it
     * with -1, and onDraw writes entry i+1 as the bottom of row i.
     */
    public float[] rowOffsets;
    /**
     * Indexed by event position, like userIcons; loadIcons swaps in new arrays, and the callbacks
     * compare array identity to spot stale results.
     */
    public Bitmap[] bigIcons;
    public Bitmap[] userIcons;
    public Paint timestampPaint;
    public Paint actionPaint;
    public Paint userNamePaint;
    public Paint linePaint;
    public Paint connectorPaint;
    public Rect userIconBounds;
    public Rect bigIconBounds;
    public Rect playIconBounds;
    /**
     * -1 means no row is armed for a click.
     */
    public int pressedIndex = -1;
    /**
     * Y of the down event, used to cancel a press once the finger drags away.
     */
    public float touchDownY;
    public boolean initialized;
    /**
     * Both flags control whether the first and last icons extend the timeline line to the view's
     * edges.
     */
    public boolean connectsToBottom = true;
    public boolean connectsToTop = true;

    public StoryView(Context context) {
        super(context);
    }

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Enables click handling on the view if the story is clickable.
     *
     * @param context The context used to launch the deep link of a clicked event.
     */
    public void enableTouch(final Context context) {
        if (!story.isClickable()) {
            return;
        }
        // The listener is installed only for clickable stories, so non-clickable ones never
        // consume touches.
        setOnTouchListener((v, event) -> handleTouch(context, v, event));
    }

    public final void initialize() {
        // Set first so a later setStory does not run initialize again.
        initialized = true;

        // Clearing the will-not-draw flag keeps onDraw being called for this view.
        setWillNotDraw(false);

        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();

        }

        Typeface robotoMedium = ResourcesCompat.getFont(getContext(), R.font.roboto_medium);
        Typeface robotoRegular = ResourcesCompat.getFont(getContext(), R.font.roboto_regular);

        timestampPaint = new Paint();
        timestampPaint.setColor(getResources().getColor(R.color.color_9b9b9b));
        timestampPaint.setStrokeWidth(20);
        // Text sizes are given in dp and converted with toPx, which needs displayMetrics set just
        // above.
        timestampPaint.setTextSize(toPx(12));
        timestampPaint.setTypeface(robotoMedium);

        actionPaint = new Paint();
        actionPaint.setColor(getResources().getColor(R.color.color_2e2e2e));
        actionPaint.setStrokeWidth(20);
        actionPaint.setTextSize(toPx(17));
        actionPaint.setTypeface(robotoRegular);

        userNamePaint = new Paint();
        userNamePaint.setColor(getResources().getColor(R.color.color_2e2e2e));
        userNamePaint.setStrokeWidth(20);
        userNamePaint.setTextSize(toPx(14));
        userNamePaint.setTypeface(robotoRegular);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_cccccc));
        linePaint.setStrokeWidth(toPx(2));

        connectorPaint = new Paint();
        connectorPaint.setColor(getResources().getColor(R.color.color_9b9b9b));
        connectorPaint.setStrokeWidth(toPx(2));

        // These rectangles are reused on every draw rather than allocated in onDraw.
        userIconBounds = new Rect(0, 0, 0, 0);
        bigIconBounds = new Rect(0, 0, 0, 0);
        playIconBounds = new Rect(0, 0, 0, 0);
        // Placeholder sizes only: setStory replaces rowOffsets and loadIcons replaces both icon
        // arrays.
        rowOffsets = new float[2];

        bigIcons = new Bitmap[1];
        userIcons = new Bitmap[1];
    }

    /**
     * Tracks which event row was pressed and opens its deep link when the press is released.
     *
     * @param context The context used to start the deep link
     * @param v       The view to which we attach events
     * @param event   The motion event which occurred.
     * @return true for all DOWN motion events and for UP and MOVE events while a row is pressed. false otherwise
     */
    public final boolean handleTouch(final Context context, final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float touchY = event.getY();
            log.debug("Touch coordinates: {}, {}", event.getX(), touchY);
            // Reset on every down, so a down outside all rows leaves no armed press for the
            // following up.
            pressedIndex = -1;

            // Strict comparisons pick the row containing the tap: with rowOffsets {0, 150, 300},
            // y=200 selects row 1. While entries are still -1 no range can match, so taps before
            // the first draw select nothing.
            for (int i = 0; i < rowOffsets.length - 1; i++) {
                if ((touchY > rowOffsets[i]) && (touchY < rowOffsets[i + 1])) {
                    pressedIndex = i;
                    touchDownY = touchY;
                    break;
                }
            }
            // Down is consumed even when no row matched, which keeps the rest of the gesture
            // coming to this listener.
            return true;
        } else if ((event.getAction() == MotionEvent.ACTION_UP) && pressedIndex != -1) {
            // pressedIndex stays set after the up; the next down resets it before any other up can
            // use it.
            final Event storyEvent = story.getEvents()[pressedIndex];
            log.info("User clicked on event at index  {}", pressedIndex);
            // A null deep link launches nothing, but the up is still consumed.
            final Intent deepLink = storyEvent.getDeepLink(context);
            if (deepLink != null) {
                context.startActivity(deepLink);
            }
            return true;
        } else if ((event.getAction() == MotionEvent.ACTION_MOVE) && pressedIndex != -1) {
            // The threshold is in raw pixels, not dp: a down at 200 followed by a move to 225
            // disarms the press, so the later up falls through to false.
            if (Math.abs(event.getY() - touchDownY) > 20) {
                pressedIndex = -1;
                touchDownY = -1;
            }
            return true;
        }

        // Reached for other actions, such as cancel, and for up or move with no armed row.
        return false;
    }

    /**
     * Kick off loading for our icons with Glide
     */
    public void loadIcons() {
        // Old bitmaps are only dropped from the arrays, not recycled.
        if (bigIcons != null && userIcons != null) {
            for (int i = 0; i < bigIcons.length; i++) {
                if (bigIcons[i] != null && !bigIcons[i].isRecycled()) {
                    bigIcons[i] = null;
                }
            }
            for (int i = 0; i < userIcons.length; i++) {
                if (userIcons[i] != null && !userIcons[i].isRecycled()) {
                    userIcons[i] = null;
                }
            }
        }

        // Fresh arrays are installed before any request starts, so a pending callback from an
        // earlier story still holds the old array and is ignored.
        int len = story.getEvents().length;
        bigIcons = new Bitmap[len];
        userIcons = new Bitmap[len];

        // The avatar is requested at 21dp square, the same size onDraw draws it.
        int userIconSize = (int) toPx(21);
        for (int i = 0; i < len; i++) {
            final Event event = story.getEvents()[i];
            if (event.getUser() != null && event.getUser().getThumbnailUrl() != null) {
                int eventIndex = i;
                // The array captured here is compared by identity when the load finishes.
                final Bitmap[] requestedUserIcons = userIcons;
                Glide.with(getContext()).asBitmap()
                        .load(event.getUser().getThumbnailUrl())
                        .transition(new BitmapTransitionOptions().crossFade())
                        .apply(new RequestOptions().circleCrop())
                        .into(new SimpleTarget<Bitmap>(userIconSize, userIconSize) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The arrays are replaced whenever a new story is loaded, so a
                                // result requested for an array that is no longer current is
                                // dropped.
                                if (requestedUserIcons != getUserIcons(StoryView.this)) {
                                    getLogger().warn("Icon loaded after view was recycled");
                                    return;
                                }
                                getUserIcons(StoryView.this)[eventIndex] = resource;
                                getLogger().trace("Saving bitmap {} to story {}. userIcons[{}]. Size={}", getUserIcons(StoryView.this)[eventIndex], eventIndex, AugustUtils.asIdentity(getStory(StoryView.this).getStoryID()), FileSizeFormatter.format(resource.getByteCount()));
                                // postInvalidate schedules a redraw that picks up the new bitmap
                                // and can be called from any thread.
                                postInvalidate();
                            }
                        });

            }

            // The big icon is loaded at its natural size; onDraw scales it into the event's
            // declared width and height.
            if (event.getBigIconUrl() != null) {
                int eventIndex = i;
                final Bitmap[] requestedBigIcons = bigIcons;
                Glide.with(getContext()).asBitmap()
                        .load(event.getBigIconUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (requestedBigIcons != getBigIcons(StoryView.this)) {
                                    getLogger().warn("Icon loaded after view was recycled");
                                    return;
                                }
                                getBigIcons(StoryView.this)[eventIndex] = resource;
                                getLogger().trace("Saving bitmap {} to story {}. userIcons[{}]. Size={}", getBigIcons(StoryView.this)[eventIndex], AugustUtils.asIdentity(getStory(StoryView.this).getStoryID()), eventIndex, FileSizeFormatter.format(resource.getByteCount()));
                                postInvalidate();
                            }

                            // Nothing is removed from bigIcons when Glide clears this target.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
            // Only camera and doorbell events trigger the one-time decode of the shared play
            // bitmap.
            if(playIcon == null && isVideoEvent(event)) {
                log.verbose("Loading the play icon");
                playIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.play_circle);
            }
        }
    }

    public final float toPx(final int dp) {
        // In the layout editor displayMetrics may be unset, so a fixed 3x scale is used: 16dp
        // becomes 48px.
        if (isInEditMode()) {
            // Fixed scale for the layout editor preview
            return 3 * dp;
        }
        // Scales by screen density: at density 2.0, 16dp becomes 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static boolean isVideoEvent(final Event event) {
        // Camera and doorbell events count as video here; onDraw also checks hasVideo for
        // doorbells before drawing the play overlay.
        return event instanceof Event.CameraEvent || event instanceof Event.DoorbellEvent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hidden stories draw nothing; onMeasure gives them a 0 measure spec.
        if (!story.shouldShow()) {
            return;
        }

        // A date-break story draws only its first event's timestamp and a separator along the
        // bottom edge, and leaves rowOffsets untouched.
        if (story.isDateBreak()) {
            String date = ((Event.DateBreakEvent) story.getEvents()[0]).getTimestamp();
            canvas.drawText(date, 0, date.length(), toPx(16), toPx(16), timestampPaint);
            canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), linePaint);
            return;
        }

        // yOffset is in dp and is converted at each use. lastIconBottom is in pixels and starts at
        // 0, so the first connector runs from the view's top.
        rowOffsets[0] = 0;
        int yOffset = 12;
        int lastIconBottom = 0;

        for (int i = 0; i < story.getEvents().length; i++) {
            final Event event = story.getEvents()[i];

            // Draw the icon if it exists
            final int leftMargin = (int) toPx(78);
            // Icons sit 78dp from the left in a 32dp square; only rows with an icon get connector
            // lines.
            Drawable icon = null;
            if (event.getIconId() != 0) {
                icon = getResources().getDrawable(event.getIconId());
                if (icon != null) {
                    icon.setBounds(leftMargin, (int) toPx(yOffset), leftMargin + (int) toPx(32), (int) toPx(yOffset + 32));
                    icon.draw(canvas);
                }
            }

            // Draw the timestamp
            String timestamp = event.getTimestamp();
            Rect timestampBounds = new Rect();
            float normalSize = timestampPaint.getTextSize();
            timestampPaint.getTextBounds(timestamp, 0, timestamp.length(), timestampBounds);
            // The timestamp shrinks in proportion so it fits between x=16dp and 1dp before the
            // icon column. At density 1 the space is 61px; text 80px wide at size 12 gives
            // 61*12/80 = 9.15, and min never grows it. An empty timestamp measures 0 wide, the
            // float division gives infinity, and min keeps the normal size.
            float maxSize = (leftMargin - toPx(16) - toPx(1)) * normalSize / timestampBounds.width();
            timestampPaint.setTextSize(Math.min(normalSize, maxSize));
            canvas.drawText(timestamp, 0, timestamp.length(), toPx(16), toPx(yOffset) + toPx(20), timestampPaint);
            // The paint is shared by all rows and frames, so its size is restored.
            timestampPaint.setTextSize(normalSize);

            // Draw the action
            final String action = event.getAction();
            // Action text starts at 116dp and may use the rest of the canvas width.
            final int maxLineLength = (int) (canvas.getWidth() - toPx(116));
            float widthToWrap = actionPaint.measureText(action, 0, action.length());
            int wrappedTextHeight = 0;
            // Wrapping is skipped in edit mode, where the text is drawn on one line.
            if (widthToWrap > maxLineLength && !isInEditMode()) {
                int leadingIndex = 0;
                while (leadingIndex < action.length()) {
                    // breakText returns how many characters fit; max(1) forces progress even when
                    // one character is wider than the line.
                    int lineLength = Math.max(1, actionPaint.breakText(action, leadingIndex, action.length(), true, maxLineLength, null));
                    // If the break lands mid-word, walk back to the last space in this segment and
                    // break after it. "Front door unlocked" broken after "Front door unl" becomes
                    // "Front door ". With no space, the hard break stays.
                    if (lineLength < (action.length() - leadingIndex) && action.charAt(leadingIndex + lineLength - 1) != ' ') {
                        // Are we breaking a word?
                        for (int j = leadingIndex + lineLength - 1; j > leadingIndex; j--) {
                            if (action.charAt(j) == ' ') {
                                lineLength = j - leadingIndex + 1;
                                break;
                            }
                        }
                    }

                    canvas.drawText(action, leadingIndex, leadingIndex + lineLength, toPx(116), toPx(yOffset + wrappedTextHeight + 20), actionPaint);
                    // Each drawn line moves the next down by 18dp.
                    wrappedTextHeight += 18;

                    leadingIndex += lineLength;
                }
            } else {
                canvas.drawText(action, 0, action.length(), toPx(116), toPx(yOffset) + toPx(20), actionPaint);
            }

            // The first line already sits at the row's base +20dp, so 20 is taken off: two wrapped
            // lines give 36, which becomes 16 extra dp.
            if (wrappedTextHeight >= 20) {
                wrappedTextHeight -= 20;
            }
            int bigOffset = 0;

            // Draw the user's icon + name
            final User user = event.getUser();
            if (user != null) {
                // A loaded, unrecycled avatar is drawn below the action text; otherwise a
                // silhouette fills the same 21dp slot, 1dp higher.
                if (userIcons[i] != null && !userIcons[i].isRecycled()) {
                    userIconBounds.left = (int) toPx(116);
                    userIconBounds.top = (int) toPx(yOffset + wrappedTextHeight + 32);
                    userIconBounds.right = userIconBounds.left + (int) toPx(21);
                    userIconBounds.bottom = userIconBounds.top + (int) toPx(21);
                    canvas.drawBitmap(userIcons[i], null, userIconBounds, null);
                } else {
                    Drawable sillhouetteIcon = getResources().getDrawable(R.drawable.ic_silhouette);
                    if (sillhouetteIcon != null) {
                        int left = (int) toPx(116);
                        int top = (int) toPx(yOffset + wrappedTextHeight + 31);
                        sillhouetteIcon.setBounds(left, top, left + (int) toPx(21), (top + (int) toPx(21)));
                        sillhouetteIcon.draw(canvas);
                    }
                }
                canvas.drawText(user.fullName(), 0, user.fullName().length(), toPx(144), toPx(yOffset + 48 + wrappedTextHeight), userNamePaint);
                // Pushes the big image down to clear the user line.
                bigOffset = 21;
            }

            // Draw the big icon if we have it
            if (bigIcons[i] != null && !bigIcons[i].isRecycled()) {
                bigIconBounds.left = (int) toPx(116);
                bigIconBounds.top = (int) toPx(yOffset + wrappedTextHeight + bigOffset + 40);
                bigIconBounds.right = bigIconBounds.left + (int) toPx(event.getBigIconWidth());
                bigIconBounds.bottom = bigIconBounds.top + (int) toPx(event.getBigIconHeight());
                canvas.drawBitmap(bigIcons[i], null, bigIconBounds, null);
                if(isVideoEvent(event) && event.isClickable()){
                    // Camera events always get the overlay; doorbell events get it only when
                    // hasVideo is true.
                    if (!playIcon.isRecycled() && (!(event instanceof Event.DoorbellEvent) || ((Event.DoorbellEvent) event).hasVideo())) {
                        playIconBounds.left = bigIconBounds.centerX() - (int) toPx(16);
                        playIconBounds.top = bigIconBounds.centerY() - (int) toPx(16);
                        playIconBounds.right = playIconBounds.left + (int) toPx(32);
                        playIconBounds.bottom = playIconBounds.top + (int) toPx(32);
                        canvas.drawBitmap(playIcon, null, playIconBounds, null);
                    }
                }
            } else if (event.getBigIconUrl() != null) {
                // While the image is missing, a rectangle filled with the line colour reserves its
                // space.
                bigIconBounds.left = (int) toPx(116);
                bigIconBounds.top = (int) toPx(yOffset + wrappedTextHeight + bigOffset + 40);
                bigIconBounds.right = bigIconBounds.left + (int) toPx(event.getBigIconWidth());
                bigIconBounds.bottom = bigIconBounds.top + (int) toPx(event.getBigIconHeight());
                canvas.drawRect(bigIconBounds, linePaint);
            }

            // Draw the connecting line from the previous icon, if necessary
            if (icon != null) {
                final Rect iconBounds = icon.getBounds();
                int middle = iconBounds.centerX();
                Paint textColor = linePaint;
                // The first row uses linePaint and later rows use connectorPaint.
                if (story.getEvents().length > 1 && i > 0) {
                    textColor = connectorPaint;
                }
                // The first row draws its upward line to the top of the view only when
                // connectsToTop is set; later rows always join the previous icon.
                if (connectsToTop || i > 0) {
                    canvas.drawLine(middle, (iconBounds.top - toPx(4)), middle, lastIconBottom, textColor);
                }
                // Kept in pixels with a 4dp gap below the icon, for the next row's connector.
                lastIconBottom = (int) (iconBounds.bottom + toPx(4));
                // The last icon extends the line to the bottom edge when connectsToBottom is set.
                if (i == story.getEvents().length - 1 && connectsToBottom) {
                    canvas.drawLine(middle, (iconBounds.bottom) + toPx(4), middle, canvas.getHeight(), linePaint);
                }
            }
            // Advances by the event's height, a 24dp gap and the extra wrap height. Starting at 12
            // with height 60 and no wrapping gives 96, so rowOffsets[1] = toPx(96).
            yOffset += event.getHeight() + 24 + wrappedTextHeight;
            rowOffsets[i + 1] = toPx(yOffset);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // The editor never calls setStory, so a demo story and initialize stand in for it.
        if (isInEditMode()) {
            // Setup some defaults so the preview is representative
            story = Story.demoStory();
            initialize();
        }
        // Base height is the story's own height plus 24dp.
        height += (int) toPx(story.getHeight() + 24);

        // Same action column as onDraw. A negative result, when the given width is under 116dp,
        // falls back to the suggested minimum.
        int actionLineWidth = View.MeasureSpec.getSize(widthMeasureSpec) - (int) toPx(116);
        if (actionLineWidth < 0) {
            actionLineWidth = getSuggestedMinimumWidth();
        }
        int wrappedTextHeight = 0;
        for (final Event event : story.getEvents()) {
            final String action = event.getAction();
            if (actionPaint.measureText(action, 0, action.length()) > actionLineWidth) {
                int i = 0;
                while (i < action.length()) {
                    // Adds 8dp for every line breakText yields, the first included: an action
                    // splitting into three lines adds 24dp.
                    i += Math.max(1, actionPaint.breakText(action, i, action.length(), true, actionLineWidth, null));
                    wrappedTextHeight += 8;
                }
            }
        }

        // The height is forced EXACTLY, whatever the parent's height spec asks.
        int heightMeasureSpecAdjusted = MeasureSpec.makeMeasureSpec((int) (height + toPx(wrappedTextHeight)), MeasureSpec.EXACTLY);
        if (!story.shouldShow()) {
            // A raw 0 spec means UNSPECIFIED with size 0, so the default measure uses the
            // suggested minimum height.
            super.onMeasure(widthMeasureSpec, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpecAdjusted);
        }
    }

    /**
     * Sets the story line to connect downwards.
     *
     * @param connectsToBottom True to connect to the next story.
     */
    public void setConnectsToBottom(final boolean connectsToBottom) {
        this.connectsToBottom = connectsToBottom;
    }

    /**
     * Sets the story line to connect upwards.
     *
     * @param connectsToTop True to connect to the prior story.
     */
    public void setConnectsToTop(final boolean connectsToTop) {
        this.connectsToTop = connectsToTop;
    }

    public void setStory(@NonNull Story newStory) {
        // Passing the same story again skips reloading icons and relayout; on the first call story
        // is null.
        if (newStory.equals(story)) {
            return;
        }
        story = newStory;
        // The paints and rectangles must exist before measuring or drawing.
        if (!initialized) {
            initialize();
        }
        // One entry per event plus a final bottom edge, -1 until onDraw fills them.
        rowOffsets = new float[story.getEvents().length + 1];
        Arrays.fill(rowOffsets, -1);
        // The icon arrays are resized to the new event count before layout and draw run.
        loadIcons();
        requestLayout();
        invalidate();
    }

    public static Logger4 getLogger() {return log;}

    /**
     * These static accessors read current instance state for the Glide callbacks, which compare
     * and write through them.
     */
    public static Bitmap[] getBigIcons(final StoryView storyView) {return storyView.bigIcons;}

    public static Story getStory(final StoryView storyView) {return storyView.story;}

    public static Bitmap[] getUserIcons(final StoryView storyView) {return storyView.userIcons;}
}
