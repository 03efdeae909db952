package com.telrorio.snsjfeedback.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Flips a two-sided icon around its Y axis.
 */
public class FlipAnimator {

    private static final long DURATION = 300;

    /**
     * With toBack the back view turns in and the front turns out; otherwise the reverse. The
     * views' visibility is left to the caller.
     */
    public static void flipView(Context context, View back, View front, boolean toBack) {
        View in = toBack ? back : front;
        View out = toBack ? front : back;

        // A far camera keeps the turning view from looking stretched.
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        in.setCameraDistance(distance);
        out.setCameraDistance(distance);

        AnimatorSet outSet = new AnimatorSet();
        outSet.playTogether(
                ObjectAnimator.ofFloat(out, View.ROTATION_Y, 0f, 180f),
                ObjectAnimator.ofFloat(out, View.ALPHA, 1f, 0f));
        outSet.setDuration(DURATION);

        AnimatorSet inSet = new AnimatorSet();
        inSet.playTogether(
                ObjectAnimator.ofFloat(in, View.ROTATION_Y, -180f, 0f),
                ObjectAnimator.ofFloat(in, View.ALPHA, 0f, 1f));
        inSet.setDuration(DURATION);

        outSet.start();
        inSet.start();
    }
}
