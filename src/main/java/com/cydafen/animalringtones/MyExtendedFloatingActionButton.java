/*
 * A floating action button that animates its own show, hide and resize and keeps a numeric badge.
 * Hide and show scale between zero and the current scale field while fading alpha, and they set
 * animating so that overlapping calls are ignored. Badge updates go through BadgeUpdater only
 * while the button is visible and not animating, and they are posted again when it turns visible.
 * setPermanentlyHidden(true) hides the button and blocks animateShow, while setSize changes the
 * scale that later show and hide animations use.
 */
package com.cydafen.animalringtones;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import unnamed.AnimationEndListener;
import unnamed.BadgeUpdater;

public class MyExtendedFloatingActionButton extends ExtendedFloatingActionButton {
    public final Context context;
    public static final int MODE_DEFAULT = 0;
    /**
     * The resting scale of the button: 1.0 normally, or 0.7 after setSize(1). Show and hide
     * animate from and to this value.
     */
    public float scale = 1.0f;
    /**
     * Set true when a hide or show animation starts. While it is true, further hide and show calls
     * and badge posts are skipped.
     */
    public boolean animating = false;
    public BadgeDrawable badgeOverlay = null;
    public boolean permanentlyHidden = false;
    /**
     * Null until setBadgeNumber is called, so no badge is posted on visibility changes before
     * then.
     */
    public Integer badgeNumber = null;


    public MyExtendedFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (changedView == this && visibility == View.VISIBLE
                && !animating && badgeNumber != null) {
            // Visibility callbacks also arrive when an ancestor changes, so only this view itself
            // becoming visible posts the stored badge again.
            post(new BadgeUpdater(badgeNumber, 1, this));
        }
    }

    public void setBadgeNumber(int number) {
        this.badgeNumber = number;
        if (getVisibility() == View.VISIBLE && !animating) {
            post(new BadgeUpdater(number, 1, this));
        }
    }

    /**
     * Passing false only lifts the block on animateShow; it does not show the button again.
     */
    public void setPermanentlyHidden(boolean hide) {
        permanentlyHidden = hide;
        if (hide) {
            animateHide();
        }
    }

    public void setSize(int mode) {
        final float prevScale = scale;
        if (mode == 1) {
            scale = 0.7f;
        }
        else {
            scale = 1.0f;
        }

        // An unchanged scale starts no animation, so repeated calls with the same mode do nothing.
        if (prevScale == scale) return;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, View.SCALE_X, prevScale, scale),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, prevScale, scale)
        );
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    public final void clearBadgeOverlay() {
        if (badgeOverlay != null) {
            // Detach the badge from its parent, or else from this view's overlay
            BadgeUtils.detachBadgeDrawable(badgeOverlay, this);
            badgeOverlay = null;
        }
    }

    public final void animateHide() {
        if (getVisibility() == View.VISIBLE && !animating) {
            animating = true;

            // The badge is detached before shrinking so that it doesn't linger where the button
            // was.
            clearBadgeOverlay();

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this, View.SCALE_X, scale, 0f),
                    ObjectAnimator.ofFloat(this, View.SCALE_Y, scale, 0f),
                    ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
            );
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new AnimationEndListener(this, animatorSet, 0));
            animatorSet.start();
        }
    }

    public final void animateShow() {
        if (!permanentlyHidden && getVisibility() != View.VISIBLE && !animating) {
            animating = true;
            // Alpha is zeroed before the view becomes visible so the button doesn't flash at full
            // opacity for a frame before the fade-in starts.
            setAlpha(0f);
            setVisibility(View.VISIBLE);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, scale),
                    ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, scale),
                    ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
            );
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new AnimationEndListener(this, animatorSet, 1));
            animatorSet.start();
        }
    }
}
