package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class PageScrollListener extends RecyclerView.OnScrollListener {
    public final ListItem config;
    public final RingtoneFragment fragment;
    public final int pageIndex;

    public PageScrollListener(RingtoneFragment ringtoneFragment, int i, ListItem pageState) {
        this.fragment = ringtoneFragment;
        this.pageIndex = i;
        this.config = pageState;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        RingtoneFragment ringtoneFragment = this.fragment;
        ItemAdapter adapter = ringtoneFragment.adapter;
        // Work happens only when scrolling settles into the idle state, 0.
        if (i == 0) {
            // If the layout manager lookup throws a NullPointerException, the value stays -1 and
            // every update below is skipped.
            int i3 = -1;
            try {
                i3 = ((LinearLayoutManager) ringtoneFragment.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // This runs only for a new position. The position is stored only when it is at most
            // maxPosition, but the flushes below run either way.
            if (i3 != -1 && i3 != ((ListItem) adapter.items.get(this.pageIndex)).item.extPosition) {
                if (i3 <= ((ListItem) adapter.items.get(this.pageIndex)).lastIndex) {
                    ((ListItem) adapter.items.get(this.pageIndex)).item.extPosition = i3;
                }
                ListItem pageState = this.config;
                boolean playing = pageState.playing;
                ArrayList pendingChanges = pageState.overlayPositions;
                if (playing) {
                    adapter.controller.activity.stopPlayback();
                }
                // Pending changes are cleared before notifying, so they produce one notification.
                if (!pendingChanges.isEmpty()) {
                    pendingChanges.clear();
                    adapter.notifyItemChanged(this.pageIndex, ItemChange.RINGTONE_SETTINGS_STATE_CHANGED);
                }
                // The flag is reset before notifying, so a like change is reported once.
                if (pageState.changed) {
                    pageState.changed = false;
                    adapter.notifyItemChanged(this.pageIndex, ItemChange.LIKE_STATE_CHANGED);
                }
            }
        }
    }
}
