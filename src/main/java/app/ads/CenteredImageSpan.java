/*
 * Draws an image span centred vertically on its line of text and reports line metrics tall enough
 * to hold the image. getSize runs first and widens the line's ascent and descent around the text's
 * centre. draw then places the drawable at that same centre. Both methods use integer division, so
 * odd heights lose half a pixel.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class CenteredImageSpan
extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = this.getDrawable();
        // The save and restore pair stops the translation from shifting whatever the canvas draws
        // after this span.
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // centers the drawable vertically on the text line
        canvas.translate(x, (float)(fontMetricsInt.descent + y - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2));
        // Example: baseline y = 100, descent 5, ascent -20, image height 30. The top is 105 - 12 -
        // 15 = 78, so the image spans 78 to 108 if its bounds start at 0.
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Rect bounds = this.getDrawable().getBounds();
        // The metrics are null when only the width is asked for, and then nothing but the width is
        // computed.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int descent = paintMetrics.descent;
            int ascent = paintMetrics.ascent;
            int height = bounds.bottom - bounds.top;
            // Example: ascent -20 and descent 5 give a centre of 25/2 - 20 = -8. An image 30 high
            // gives halfHeight 15, so top and ascent become -23 and descent and bottom become 7.
            int center = (descent - ascent) / 2 + ascent;
            int halfHeight = height / 2;
            fontMetricsInt.top = center - halfHeight;
            fontMetricsInt.ascent = center - halfHeight;
            fontMetricsInt.descent = center + halfHeight;
            fontMetricsInt.bottom = center + halfHeight;
        }
        // The width is the bounds' right edge, which equals the image width only when the bounds
        // start at 0.
        return bounds.right;
    }
}
