package org.valneno.business;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * Anti-aliased paints for the game views, and the baseline that centres text in a rectangle.
 */
public class PaintUtils {

    /**
     * Paints are built anew on each call, so callers never share one and may change their copy.
     */
    public static Paint createFillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    /**
     * The stroke is centred on the outline, so half the width lies outside a shape drawn with it.
     */
    public static Paint createStrokePaint(int color, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    public static TextPaint createTextPaint(int color, Paint.Align align, float textSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(align);
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * The font metrics' ascent is negative and descent positive, so the text's middle lies
     * (ascent + descent) / 2 from the baseline.
     */
    public static float getBaselineY(RectF rect, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Example: centre 50, ascent -30 and descent 10 give a baseline of 50 - (-20) / 2 = 60.
        return rect.centerY() - (metrics.ascent + metrics.descent) / 2;
    }
}
