/*
 * Adapts a list of ActionItem entries to the rows of a menu. getView inflates menu_list_item, or
 * reuses a recycled row, then sets the item's label as text and its id as the start icon. Callers
 * fill the public items list, and changes show only after the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydafen.animalringtones.R;

import java.util.ArrayList;

/**
 * The rows of the main menu, each an icon with its label.
 */
public final class ActionList extends BaseAdapter {
    public final Context context;
    public final ArrayList<ActionItem> items = new ArrayList<>();

    public ActionList(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the icon resource id, so two entries with the same icon share an id.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the root of the row layout is a TextView; any other root throws
        // ClassCastException.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false));
        ActionItem item = items.get(position);
        view.setText(item.label);
        // Passing 0 for the other three sides leaves them without a drawable. Relative means the
        // icon sits on the left in left-to-right layouts and on the right in right-to-left ones.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.id, 0, 0, 0);
        return view;
    }
}
