// Stand-in for the com.rbrooks.indefinitepagerindicator library (not served by any registry):
// draws one dot per item of a RecyclerView, the dot of the current page highlighted.
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndefinitePagerIndicator extends View {
    private static final int DOT_COLOR = Color.GRAY;
    private static final int SELECTED_DOT_COLOR = Color.rgb(0x21, 0x96, 0xF3);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            invalidate();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public IndefinitePagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to View, so the dot colour, size and count attributes that the
     * library reads from XML have no effect here; dot size and spacing are fixed.
     */
    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 12 * density;
    }

    /** Follows the RecyclerView's items and scroll position. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) this.recyclerView.removeOnScrollListener(scrollListener);
        if (adapter != null) adapter.unregisterAdapterDataObserver(dataObserver);
        this.recyclerView = recyclerView;
        adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (recyclerView != null) recyclerView.addOnScrollListener(scrollListener);
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        requestLayout();
        invalidate();
    }

    /** One dot per adapter item. */
    public int getDotCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The current page: the first fully visible item, else the first visible one, else NO_POSITION. */
    public int getSelectedPosition() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstCompletelyVisibleItemPosition();
        return position != RecyclerView.NO_POSITION ? position : manager.findFirstVisibleItemPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        int wanted = (int) Math.ceil(count == 0 ? 0 : (count - 1) * spacing + 2 * radius)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wanted, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        if (count == 0) return;
        float left = getPaddingLeft();
        float available = getWidth() - getPaddingRight() - left;
        // shrink the gaps if all dots would not fit
        float gap = count > 1 ? Math.min(spacing, Math.max(0, available - 2 * radius) / (count - 1)) : 0;
        float startX = left + (available - (count - 1) * gap) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int selected = getSelectedPosition();
        // Draws one dot for every item and narrows the gaps to fit, unlike the library, which
        // shows a small window of dots that scrolls with the pages, with smaller dots at its
        // edges.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? SELECTED_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(startX + i * gap, centerY, radius, paint);
        }
    }
}
