/*
 * List adapter for the language dialog. It reads the languages and the checked index from the
 * ChoiceSelection set on its selection field. That field must be assigned before the list asks for
 * its count, or getCount throws a NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.Locale;

/**
 * The rows of the language dialog: each language under its own name, the chosen one checked.
 */
public final class ChoiceAdapter extends BaseAdapter {
    public int layoutResId;
    public Context context;
    public ChoiceSelection selection;

    public ChoiceAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return selection.langList.size();
    }

    @Override
    public Object getItem(int position) {
        return selection.langList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when langList changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false));
        Locale locale = selection.langList.get(position);
        // Each language is named in its own locale, so French shows as "français", not by its name
        // in the device language.
        String name = locale.getDisplayName(locale);
        // Only the first character is upper-cased, using the language's own rules: "français"
        // becomes "Français". An empty display name would make substring(0, 1) throw.
        row.setText(name.substring(0, 1).toUpperCase(locale) + name.substring(1));
        // A selectedItem outside the list, such as -1, leaves every row unchecked.
        row.setChecked(position == selection.selectedItem);
        return row;
    }
}
