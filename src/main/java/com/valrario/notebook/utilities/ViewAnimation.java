package com.valrario.notebook.utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animations of the FAB menu: the small buttons slide in and out, the main button turns.
 */
public class ViewAnimation {

    /**
     * Hides the view below its place, ready for showIn.
     */
    public static void initShowOut(View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }

    public static void showIn(final View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(v.getHeight());
        v.animate().setDuration(200).translationY(0).alpha(1f)
                .setListener(null);
    }

    public static void showOut(final View v) {
        v.animate().setDuration(200).translationY(v.getHeight()).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                });
    }

    /**
     * Turns the button by 135 degrees when opening and back when closing; returns the new state.
     */
    public static boolean rotateFab(final View v, boolean rotate) {
        v.animate().setDuration(200).rotation(rotate ? 135f : 0f);
        return rotate;
    }
}
