package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class PageScrollListener extends ScrollStateListener {
    public final PageState config;
    public final RingtoneFragment fragment;
    public final int pageIndex;

    public PageScrollListener(RingtoneFragment ringtoneFragment, int i, PageState pageState) {
        this.fragment = ringtoneFragment;
        this.pageIndex = i;
        this.config = pageState;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        RingtoneFragment ringtoneFragment = this.fragment;
        RingtoneAdapter adapter = ringtoneFragment.adapter;
        // Work happens only when scrolling settles into the idle state, 0.
        if (i == 0) {
            // If the layout manager lookup throws a NullPointerException, the value stays -1 and
            // every update below is skipped.
            int i3 = -1;
            try {
                i3 = ((LinearLayoutManager) ringtoneFragment.recyclerView.getLayoutManager()).J0();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // This runs only for a new position. The position is stored only when it is at most
            // maxPosition, but the flushes below run either way.
            if (i3 != -1 && i3 != ((PageState) adapter.pages.get(this.pageIndex)).positionState.value) {
                if (i3 <= ((PageState) adapter.pages.get(this.pageIndex)).maxPosition) {
                    ((PageState) adapter.pages.get(this.pageIndex)).positionState.value = i3;
                }
                PageState pageState = this.config;
                boolean playing = pageState.playing;
                ArrayList pendingChanges = pageState.pendingChanges;
                if (playing) {
                    adapter.player.host.dispatchActions();
                }
                // Pending changes are cleared before notifying, so they produce one notification.
                if (!pendingChanges.isEmpty()) {
                    pendingChanges.clear();
                    adapter.notifyChange(this.pageIndex, PageChange.RINGTONE_SETTINGS_STATE_CHANGED);
                }
                // The flag is reset before notifying, so a like change is reported once.
                if (pageState.likeChanged) {
                    pageState.likeChanged = false;
                    adapter.notifyChange(this.pageIndex, PageChange.LIKE_STATE_CHANGED);
                }
            }
        }
    }
}
