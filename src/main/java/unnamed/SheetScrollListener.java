package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * When the fun-fact pager comes to rest, the title shows which fact of how many is on screen.
 */
public final class SheetScrollListener extends RecyclerView.OnScrollListener {
    public final BottomSheetController controller;
    public final int kind;

    public SheetScrollListener(BottomSheetController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) controller.showPosition(
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }
}
