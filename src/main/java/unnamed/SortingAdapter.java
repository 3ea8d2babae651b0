/*
 * Fills the sort dialog's list with one CheckedTextView row for each string in items. checkedItem
 * is the position shown as selected. Both are public fields set by the caller after construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * The rows of the sort dialog, the current order checked.
 */
public final class SortingAdapter extends BaseAdapter {
    public int layoutResId;
    public Context context;
    /**
     * Empty by default, so the dialog shows no rows until items is set.
     */
    public String[] items = new String[0];
    public int checkedItem = 0;

    public SortingAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. layoutResId must inflate to a CheckedTextView, or the
        // cast throws.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false));
        row.setText(items[position]);
        // Every row sets its check state, so a recycled row that was checked is cleared unless it
        // sits at checkedItem.
        row.setChecked(position == checkedItem);
        return row;
    }
}
