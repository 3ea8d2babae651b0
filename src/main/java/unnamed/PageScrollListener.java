/*
 * Watches one row's inner RecyclerView. When scrolling settles on a new first fully visible page,
 * it records that page on the row's item and clears the row's transient state. Playback stops if
 * the row was playing. Pending overlay positions are cleared with a settings-changed notification,
 * and the changed flag is reset with a like-state notification.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class PageScrollListener extends RecyclerView.OnScrollListener {
    public final ListItem rowState;
    public final AnimalRowHolder row;
    public final int rowIndex;

    public PageScrollListener(AnimalRowHolder row, int rowIndex, ListItem rowState) {
        this.row = row;
        this.rowIndex = rowIndex;
        this.rowState = rowState;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        AnimalRowHolder row = this.row;
        ItemAdapter adapter = row.adapter;
        // Work happens only when scrolling settles into the idle state.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = RecyclerView.NO_POSITION;
            try {
                // The cast assumes a LinearLayoutManager. A missing manager raises
                // NullPointerException, which is caught, so position stays NO_POSITION and nothing
                // else happens.
                position = ((LinearLayoutManager) row.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // This runs only for a new position. The position is stored only when it is at most
            // lastIndex, but the flushes below run either way.
            if (position != RecyclerView.NO_POSITION && position != ((ListItem) adapter.items.get(this.rowIndex)).item.extPosition) {
                if (position <= ((ListItem) adapter.items.get(this.rowIndex)).lastIndex) {
                    ((ListItem) adapter.items.get(this.rowIndex)).item.extPosition = position;
                }
                boolean playing = rowState.playing;
                ArrayList pendingChanges = rowState.overlayPositions;
                if (playing) {
                    adapter.controller.activity.stopPlayback();
                }
                if (!pendingChanges.isEmpty()) {
                    pendingChanges.clear();
                    // Each notification targets only rowIndex and carries a payload, so the
                    // adapter can rebind just that part of the row rather than the whole item.
                    adapter.notifyItemChanged(this.rowIndex, ItemChange.RINGTONE_SETTINGS_STATE_CHANGED);
                }
                if (rowState.changed) {
                    rowState.changed = false;
                    adapter.notifyItemChanged(this.rowIndex, ItemChange.LIKE_STATE_CHANGED);
                }
            }
        }
    }
}
