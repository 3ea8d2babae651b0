package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/**
 * The fun-fact sheet: the facts shown so far, one per page, the newest first in view; a fact that
 * is due is added when the sheet opens. Its settings button opens the reminder settings.
 */
public final class BottomSheetController extends BottomSheetDialog {
    public final BaseActivity activity;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refreshTask = null;
    public TaskRunnable pendingRunnable = null;
    public final PageStateStore stateStore = new PageStateStore();
    public RecyclerView recyclerView = null;
    public TextView headerText = null;
    public View progressView = null;
    public View contentView = null;
    public long stateId = 0L;
    /**
     * The page to open on, -1 for the newest.
     */
    public int startPosition = -1;

    public BottomSheetController(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_fact_sheet);
        progressView = findViewById(R.id.ff_progress);
        contentView = findViewById(R.id.ff_content);
        findViewById(R.id.ff_settings).setOnClickListener(view -> activity.showReminderSettingsDialog());
        if (FunFactAlarmHandler.isFunFactTimeDue(activity)) FunFactAlarmHandler.nextFunFactTime(activity);
        Resources res = activity.getResources();
        handler.post(new PagerSetupRunnable(this, System.currentTimeMillis(),
                new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.ic_arrow_back_shape)),
                new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.ic_skip)),
                FunFactAlarmHandler.getShownFunFacts(activity),
                (FrameLayout) findViewById(com.google.android.material.R.id.design_bottom_sheet)));
    }

    /**
     * Adds a fact that became due and shows the facts again; a new fact comes into view.
     */
    public final void refresh() {
        if (recyclerView == null || recyclerView.getAdapter() == null) return;
        if (FunFactAlarmHandler.isFunFactTimeDue(activity)) FunFactAlarmHandler.nextFunFactTime(activity);
        PageItemAdapter adapter = (PageItemAdapter) recyclerView.getAdapter();
        ArrayList groups = FunFactAlarmHandler.getShownFunFacts(activity);
        boolean added = groups.size() > adapter.items.size();
        adapter.items.clear();
        adapter.items.addAll(groups);
        adapter.notifyDataSetChanged();
        headerText.setText(activity.getString(R.string.fun_facts_count, groups.size()));
        // Without a new fact the title keeps the page in view.
        if (added) {
            recyclerView.scrollToPosition(groups.size() - 1);
            showPosition(groups.size() - 1);
        }
    }

    /**
     * Shows a page's whole text (or short again) and brings the page into view.
     */
    public final void setExpandedAt(int page, boolean expanded) {
        stateStore.expanded.put(page, expanded);
        if (recyclerView == null || recyclerView.getAdapter() == null) return;
        recyclerView.getAdapter().notifyItemChanged(page);
        recyclerView.scrollToPosition(page);
        showPosition(page);
    }

    public final void showPosition(int page) {
        int count = recyclerView.getAdapter().getItemCount();
        TextView title = findViewById(R.id.ff_title);
        if (title != null) title.setText(count == 0 ? "" : (Math.max(page, 0) + 1) + " / " + count);
    }
}
