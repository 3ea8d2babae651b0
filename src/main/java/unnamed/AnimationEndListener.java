/*
 * Runs when the button's hide or show AnimatorSet ends. It clears the button's animating flag,
 * which BadgeUpdater checks before it draws. After a hide the view is taken out of the layout;
 * after a show, a stored badge number is redrawn by a BadgeUpdater posted to the button.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.cydafen.animalringtones.MyExtendedFloatingActionButton;

/**
 * The end of the fun-fact button's hide (mode 0) or show (mode 1) animation. A shown button gets
 * its badge back.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final MyExtendedFloatingActionButton button;
    public final AnimatorSet animatorSet;
    public final int mode;

    public AnimationEndListener(MyExtendedFloatingActionButton button, AnimatorSet animatorSet, int mode) {
        this.button = button;
        this.animatorSet = animatorSet;
        this.mode = mode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared before the BadgeUpdater is posted, because that runnable returns without drawing
        // while animating is set.
        button.animating = false;
        if (mode == 0) {
            button.setVisibility(View.GONE);
        } else if (button.badgeNumber != null) {
            button.post(new BadgeUpdater(button.badgeNumber, 1, button));
        }
    }
}
