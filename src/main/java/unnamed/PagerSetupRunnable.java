/*
 * Finishes setting up a bottom sheet's horizontal pager once its data is ready. It writes the
 * views, the state id and a start position back onto the shared BottomSheetController, and
 * attaches an adapter over the given items, a snap helper and a page indicator. It then swaps the
 * progress view for the content, and posts the scroll to the start page and a follow-up task to
 * run afterwards.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.R;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import java.util.ArrayList;

public final class PagerSetupRunnable implements Runnable {
    public final BottomSheetController host;
    public final long stateId;
    public final BitmapDrawable leftBackground;
    public final BitmapDrawable rightBackground;
    public final ArrayList items;
    public final FrameLayout container;

    public PagerSetupRunnable(BottomSheetController host, long stateId, BitmapDrawable leftBackground, BitmapDrawable rightBackground, ArrayList items, FrameLayout container) {
        this.host = host;
        this.stateId = stateId;
        this.leftBackground = leftBackground;
        this.rightBackground = rightBackground;
        this.items = items;
        this.container = container;
    }

    @Override
    public final void run() {
        BottomSheetController host = this.host;
        BaseActivity activity = host.activity;
        // Nothing is set up if the sheet has no context or the activity is finishing, so a late
        // run touches no views.
        if (host.getContext() != null && !activity.isFinishing()) {
            host.headerText = host.findViewById(R.id.ff_header);
            host.recyclerView = host.findViewById(R.id.ff_pager);
            View leftButton = host.findViewById(R.id.ff_left_button);
            View rightButton = host.findViewById(R.id.ff_right_button);
            IndefinitePagerIndicator indicator = host.findViewById(R.id.ff_indicator);
            leftButton.setOnClickListener(new SheetClickListener(host, 0));
            rightButton.setOnClickListener(new SheetClickListener(host, 1));
            host.stateId = stateId;
            leftButton.setBackground(leftBackground);
            rightButton.setBackground(rightBackground);
            PageItemAdapter adapter = new PageItemAdapter(activity, this.items);
            host.recyclerView.setAdapter(adapter);
            host.recyclerView.setLayoutManager(new LinearLayoutManager(host.getContext(), RecyclerView.HORIZONTAL, false));
            host.recyclerView.setNestedScrollingEnabled(false);
            host.recyclerView.setItemAnimator(null);
            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if a fling
            // listener is already set, so the listener is cleared first.
            host.recyclerView.setOnFlingListener(null);
            host.recyclerView.addOnScrollListener(new SheetScrollListener(host, 1));
            new PagerSnapHelper().attachToRecyclerView(host.recyclerView);
            indicator.attachToRecyclerView(host.recyclerView);
            int position = host.startPosition;
            // A start position of -1 means the last page; with 5 items it becomes 4. The field is
            // then reset to -1, so the next run defaults to the last page unless something sets it
            // again.
            if (position == -1) {
                position = adapter.items.size() - 1;
            }
            host.startPosition = -1;
            RecyclerUtils.prepare(host.recyclerView);
            host.refresh();
            host.progressView.setVisibility(View.GONE);
            host.contentView.setVisibility(View.VISIBLE);
            // The scroll is posted to the RecyclerView's queue, so it runs after this method
            // returns, once the adapter and layout manager are in place.
            host.recyclerView.post(new DispatchRunnable(host, position, 3, this.container));
            Handler handler = host.handler;
            TaskRunnable pending = host.pendingRunnable;
            // Any earlier TaskRunnable is removed before the new one is posted and stored, so only
            // one from this path waits on the handler.
            if (pending != null) {
                handler.removeCallbacks(pending);
            }
            handler.post(host.pendingRunnable = new TaskRunnable(host, 12));

        }
    }
}
