package com.telrorio.snsjfeedback.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a picture to fit within maxWidth x maxHeight, keeping its shape (never enlarges it),
 * and passes it once through JPEG at the given quality.
 */
public class BitmapProcessor {

    private final Bitmap bitmap;

    public BitmapProcessor(Bitmap source, int maxWidth, int maxHeight, int quality) {
        float scale = Math.min(1f, Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight()));
        Bitmap scaled = source;
        if (scale < 1f) {
            int width = Math.max(1, Math.round(source.getWidth() * scale));
            int height = Math.max(1, Math.round(source.getHeight() * scale));
            scaled = Bitmap.createScaledBitmap(source, width, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
