package com.telrorio.snsjfeedback.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import java.io.ByteArrayOutputStream;

/**
 * The library's signature pad, plus a JPEG-compressed copy of the signature.
 */
public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The signature (on white) compressed as JPEG at the given quality (0-100), decoded back.
     */
    public Bitmap getCompressedSignatureBitmap(int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
