/*
 * A tap on either arrow smoothly scrolls the fun-fact pager one page away from the first visible
 * one.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The arrows of the fun-fact sheet: 0 goes to the previous fact, 1 to the next one.
 */
public final class SheetClickListener implements View.OnClickListener {
    public final BottomSheetController controller;
    public final int kind;

    public SheetClickListener(BottomSheetController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The layout manager must be a LinearLayoutManager. With no visible page the position is
        // -1, so next targets 0 and previous targets -2, which the check below drops.
        int current = ((LinearLayoutManager) controller.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int target = current + (kind == 0 ? -1 : 1);
        // Targets before the first page or past the last are dropped, so the arrows stop at the
        // ends instead of wrapping.
        if (target >= 0 && target < controller.recyclerView.getAdapter().getItemCount()) {
            controller.recyclerView.smoothScrollToPosition(target);
        }
    }
}
