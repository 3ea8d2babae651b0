/*
 * Extends the app bar's scroll behavior so that a fling reaching a fully expanded or fully
 * collapsed app bar is stopped. Both nested-scroll callbacks run the stock handling first and then
 * pass a vertical delta to handleScrollEdge. The pre-scroll passes the raw dy, and the post-scroll
 * passes only what was left unconsumed.
 */
package com.cydafen.animalringtones;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        handleScrollEdge(dy, child, target, type);
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        handleScrollEdge(dyUnconsumed, abl, target, type);
    }

    public final void handleScrollEdge(int dy, AppBarLayout abl, View target, int type) {
        // Only non-touch (fling) scrolls are stopped at the edges
        if (type != ViewCompat.TYPE_NON_TOUCH) return;

        int currentOffset = getTopAndBottomOffset();

        // An offset of 0 means fully expanded and -getTotalScrollRange() means fully collapsed.
        // For example, with a range of 200, an offset of -200 and a further dy of 30, the fling is
        // ended instead of pushing against an app bar that can move no further.
        if ((dy < 0 && currentOffset == 0) ||
                (dy > 0 && currentOffset == -abl.getTotalScrollRange())) {
            // Targets that are not a NestedScrollingChild2 are left alone.
            if (target instanceof NestedScrollingChild2) {
                ((NestedScrollingChild2) target).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
