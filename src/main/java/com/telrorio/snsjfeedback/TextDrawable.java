/*
 * Draws a one-letter avatar. The constructor takes the first character of the trimmed name in
 * upper case and prepares two paints. draw() fills the bounds grey, then centres the letter,
 * resizing it each time to half the shorter side. Alpha and colour filters reach only the letter.
 */
package com.telrorio.snsjfeedback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Placeholder for a missing picture: the name's first letter, centred on a plain grey background.
 */
public class TextDrawable extends Drawable {

    private static final int BACKGROUND_COLOR = Color.parseColor("#E0E0E0");
    private static final int TEXT_COLOR = Color.parseColor("#757575");

    private final String text;
    private final Paint textPaint;
    private final Paint backgroundPaint;

    public TextDrawable(Resources res, Context context, String name) {
        // A null or blank name leaves the text empty, so only the grey background is drawn; for
        // example, " mango" gives "M".
        text = (name == null || name.trim().isEmpty()) ? "" : name.trim().substring(0, 1).toUpperCase();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(BACKGROUND_COLOR);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // Used until the bounds are known; draw() sizes the letter to the bounds.
        textPaint.setTextSize(32 * res.getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, backgroundPaint);
        if (bounds.height() > 0 && bounds.width() > 0) {
            // For example, bounds of 120 by 80 px give a 40 px letter; empty bounds keep the
            // previous size.
            textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        }
        // Baseline placed so the letter's box is centred vertically.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
