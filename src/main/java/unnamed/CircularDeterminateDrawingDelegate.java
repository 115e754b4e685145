/*
 * Draws a circular determinate progress indicator on a Canvas, centred in a square whose side is
 * the spec's g plus twice its h. a() moves and rotates the canvas, then stores direction, stroke
 * width, indicator radius and track radius in fields. b() draws an indicator arc between two
 * fractions of a turn, and c() draws the full track ring; both read those fields. When the
 * indicator radius is positive, b() also asks drawRoundedEnd for a filled cap at each end of the
 * arc.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

public final class CircularDeterminateDrawingDelegate extends IndicatorDrawingDelegate<CircularProgressIndicatorSpec> {
    /**
     * Fields start at zero except direction, which starts at 1. b() and c() use whatever a() last
     * stored, so calling them before a() draws with zero stroke width and radius.
     */
    public int direction;
    public float indicatorRadius;
    public float strokeWidth;
    public float trackRadius;

    public CircularDeterminateDrawingDelegate(@NonNull CircularProgressIndicatorSpec circularProgressIndicatorSpec) {
        super(circularProgressIndicatorSpec);
        this.direction = 1;
    }

    // Draws a rounded cap of the indicator at the given angle.
    public final void drawRoundedEnd(Canvas canvas, Paint paint, float f, float f2, float f3, boolean z, RectF rectF) {
        // The start cap (z true) goes on the negative tangent side of its angle and the end cap on
        // the positive side, each times direction, so both caps lie outside the arc's sweep.
        float f4;
        if (z) {
            f4 = -1.0f;
        } else {
            f4 = 1.0f;
        }
        canvas.save();
        canvas.rotate(f3);
        float f5 = f / 2.0f;
        float f6 = f4 * f2;
        // The rectangle spans the stroke's radial width inset by the corner radius r on each side
        // and runs r along the tangent. For example, track radius 18, stroke 4 and r 1 give x from
        // 17 to 19. The quarter arcs centred at 17 and 19 then round out the full 16 to 20 width.
        canvas.drawRect((this.trackRadius - f5) + f2, Math.min(0.0f, this.direction * f6), (this.trackRadius + f5) - f2, Math.max(0.0f, f6 * this.direction), paint);
        canvas.translate((this.trackRadius - f5) + f2, 0.0f);
        canvas.drawArc(rectF, 180.0f, (-f4) * 90.0f * this.direction, true, paint);
        canvas.translate(f - (f2 * 2.0f), 0.0f);
        canvas.drawArc(rectF, 0.0f, f4 * 90.0f * this.direction, true, paint);
        canvas.restore();
    }

    /**
     * Used for both width and height: spec g plus twice spec h, so for example 40 and 4 give 48.
     */
    public final int getPreferredSize() {
        CircularProgressIndicatorSpec circularProgressIndicatorSpec = (CircularProgressIndicatorSpec) this.a;
        return circularProgressIndicatorSpec.g + (circularProgressIndicatorSpec.h * 2);
    }

    /**
     * Moves the origin to the square's centre, h + g/2 in from each edge, and turns the canvas a
     * quarter turn back so that angle 0 points up. It then clips to the square and scales stroke
     * width and indicator radius by f. When b.j() with spec e 2, or b.i() with spec f 1, holds,
     * the radius grows by (1 − f)·a/2: with g 40, a 4 and f 0.5 it becomes 19, keeping the outer
     * edge at 20. In the second case it shrinks to 17, keeping the inner edge at 16. Otherwise, or
     * when f is 1, it stays (g − a)/2.
     */
    @Override
    public void a(@NonNull Canvas canvas, @FloatRange(from = 0.0d, to = 1.0d) float f) {
        float f2 = ((CircularProgressIndicatorSpec) this.a).g / 2.0f;
        CircularProgressIndicatorSpec circularProgressIndicatorSpec = (CircularProgressIndicatorSpec) this.a;
        float f3 = circularProgressIndicatorSpec.h + f2;
        canvas.translate(f3, f3);
        canvas.rotate(-90.0f);
        float f4 = -f3;
        canvas.clipRect(f4, f4, f3, f3);
        CircularProgressIndicatorSpec circularProgressIndicatorSpec2 = (CircularProgressIndicatorSpec) this.a;
        this.direction = circularProgressIndicatorSpec2.i == 0 ? 1 : -1;
        this.strokeWidth = circularProgressIndicatorSpec2.a * f;
        this.indicatorRadius = circularProgressIndicatorSpec2.b * f;
        this.trackRadius = (circularProgressIndicatorSpec2.g - circularProgressIndicatorSpec2.a) / 2.0f;
        if ((!this.b.j() || ((CircularProgressIndicatorSpec) this.a).e != 2) && (!this.b.i() || ((CircularProgressIndicatorSpec) this.a).f != 1)) {
            if ((this.b.j() && ((CircularProgressIndicatorSpec) this.a).e == 1) || (this.b.i() && ((CircularProgressIndicatorSpec) this.a).f == 2)) {
                this.trackRadius -= (1.0f - f) * ((CircularProgressIndicatorSpec) this.a).a / 2.0f;
                return;
            }
            return;
        }
        this.trackRadius += (1.0f - f) * ((CircularProgressIndicatorSpec) this.a).a / 2.0f;
    }

    /**
     * Draws the arc from fraction f to f2, each scaled by 360 and direction. When f2 < f the sweep
     * wraps: f 0.9 and f2 0.1 start at 324° and sweep 72°. Equal fractions draw nothing. Caps are
     * added only while the indicator radius is positive and the sweep is under a full turn, so f 0
     * to f2 1 gives a plain ring.
     */
    @Override
    public void b(@NonNull Canvas canvas, @NonNull Paint paint, @FloatRange(from = 0.0d, to = 1.0d) float f, @FloatRange(from = 0.0d, to = 1.0d) float f2, @ColorInt int i) {
        if (f == f2) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(i);
        paint.setStrokeWidth(this.strokeWidth);
        int i2 = this.direction;
        float f3 = f * 360.0f * i2;
        float f4 = (f2 >= f ? (f2 - f) * 360.0f : ((1.0f + f2) - f) * 360.0f) * i2;
        float f5 = this.trackRadius;
        canvas.drawArc(new RectF(-f5, -f5, f5, f5), f3, f4, false, paint);
        if (this.indicatorRadius > 0.0f && Math.abs(f4) < 360.0f) {
            paint.setStyle(Paint.Style.FILL);
            float f6 = this.indicatorRadius;
            RectF rectF = new RectF(-f6, -f6, f6, f6);
            drawRoundedEnd(canvas, paint, this.strokeWidth, this.indicatorRadius, f3, true, rectF);
            drawRoundedEnd(canvas, paint, this.strokeWidth, this.indicatorRadius, f3 + f4, false, rectF);
        }
    }

    /**
     * Stroke style and butt cap are set again here because b() may have left the same Paint in
     * fill style. The colour comes from veb.a applied to spec d and the alpha of this.b.
     */
    @Override
    public void c(@NonNull Canvas canvas, @NonNull Paint paint) {
        int a = veb.a(((CircularProgressIndicatorSpec) this.a).d, this.b.getAlpha());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(a);
        paint.setStrokeWidth(this.strokeWidth);
        float f = this.trackRadius;
        canvas.drawArc(new RectF(-f, -f, f, f), 0.0f, 360.0f, false, paint);
    }

    @Override
    public int d() {
        return getPreferredSize();
    }

    @Override
    public int e() {
        return getPreferredSize();
    }
}
