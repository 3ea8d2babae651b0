/*
 * Shrinks a view by a bounded number of pixels while a back gesture progresses and animates it
 * back afterwards. updateScaleProgress turns progress into scale factors through the inherited
 * interpolator, and createScaleAnimator returns a set that restores every scale to 1.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;

public final class BackProgressScaleAnimator extends BackProgressAnimator {
    public final float maxScaleXDistance;
    public final float maxScaleYDistance;

    public BackProgressScaleAnimator(View view) {
        super(view);
        Resources resources = view.getResources();
        this.maxScaleXDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.maxScaleYDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }

    public final AnimatorSet createScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        View view = this.view;
        // All animators start together, since none is chained before or after another; children
        // only need their vertical scale reset.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f));
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1.0f));
            }
        }
        animatorSet.setInterpolator(new InterpolatorFactory(1));
        return animatorSet;
    }

    public final void updateScaleProgress(float progress) {
        float interpolation = this.interpolator.getInterpolation(progress);
        View view = this.view;
        float width = view.getWidth();
        float height = view.getHeight();
        // Skipped before layout, when a zero size would make the ratios below infinite.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }
        // Example: width 400, maxScaleXDistance 48 and interpolation 0.5 give f 0.12, lerp 0.06
        // and scaleX 0.94; height 800 with a Y distance of 24 gives scaleY 0.985.
        float f = this.maxScaleXDistance / width;
        float f2 = this.maxScaleYDistance / height;
        float lerp = MathUtils.lerp(0.0f, f, interpolation);
        float lerp2 = MathUtils.lerp(0.0f, f2, interpolation);
        float f3 = 1.0f - lerp;
        float f4 = 1.0f - lerp2;
        if (Float.isNaN(f3) || Float.isNaN(f4)) {
            return;
        }
        view.setScaleX(f3);
        view.setPivotY(height);
        view.setScaleY(f4);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                childAt.setPivotY(-childAt.getTop());
                // Dividing by the parent's vertical scale makes a child's combined vertical scale
                // equal the horizontal one: 0.94 / 0.985 is about 0.954, and 0.985 * 0.954 is
                // 0.94.
                childAt.setScaleY(f4 != 0.0f ? f3 / f4 : 1.0f);
            }
        }
    }
}
