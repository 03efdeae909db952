/*
 * Four public methods each pass one private slide a start and an end offset, measured in widths of
 * the view itself; for example, slideInFromLeft moves from -1 to 0.
 */
package com.telrorio.snsjfeedback.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal slides of a whole panel, by its own width.
 */
public class SlideAnimation {

    /**
     * In milliseconds, the unit TranslateAnimation.setDuration takes.
     */
    private static final long DURATION = 300;

    public static void slideInFromLeft(Context context, View view) {
        slide(view, -1f, 0f);
    }

    public static void slideInFromRight(Context context, View view) {
        slide(view, 1f, 0f);
    }

    public static void slideOutToLeft(Context context, View view) {
        slide(view, 0f, -1f);
    }

    public static void slideOutToRight(Context context, View view) {
        slide(view, 0f, 1f);
    }

    /**
     * RELATIVE_TO_SELF makes 1f one full width of the view to the right and 0f its laid-out place,
     * and Y stays at 0. Fill-after is not set, so when the animation ends the view is drawn back
     * at its layout position and its visibility is unchanged.
     */
    private static void slide(View view, float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
