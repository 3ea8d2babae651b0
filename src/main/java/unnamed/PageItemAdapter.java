/*
 * Each entry of items is itself a list of FunFactItem, shown as one page. A page joins its items'
 * texts with line breaks under one title. Whether a page shows its whole text is read by position
 * from the activity's funFactSheet stateStore. A tap asks the sheet to flip that state through
 * setExpandedAt.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.R;

import java.util.ArrayList;

/**
 * The pages of the fun-fact sheet: one shown fact each, its lines under the category's title. A
 * tap on the text shows it whole, or short again.
 */
public final class PageItemAdapter extends RecyclerView.Adapter<PageItemAdapter.PageHolder> {
    public final BaseActivity activity;
    public final ArrayList items;

    public PageItemAdapter(BaseActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_fact_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // Every entry must be an ArrayList of FunFactItem, or the casts throw. An empty group
        // leaves both the title and the text blank.
        ArrayList group = (ArrayList) items.get(position);
        StringBuilder text = new StringBuilder();
        String title = "";
        for (Object o : group) {
            FunFactItem item = (FunFactItem) o;
            // Each item overwrites the title, so the last item's title is shown. For items A then
            // B with texts x and y, the page shows B's title over x, a newline, then y.
            title = item.title;
            if (text.length() > 0) text.append("\n");
            text.append(item.text);
        }
        holder.title.setText(title);
        holder.text.setText(text);
        BottomSheetController sheet = activity.funFactSheet;
        // With no sheet, every page stays short, at most four lines.
        boolean expanded = sheet != null && sheet.stateStore.expanded.get(position);
        holder.text.setMaxLines(expanded ? Integer.MAX_VALUE : 4);
        // position and expanded are captured at bind time, so a tap always asks for the opposite
        // of the state shown when the page was last bound.
        holder.text.setOnClickListener(view -> {
            if (sheet != null) sheet.setExpandedAt(position, !expanded);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView text;

        public PageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ff_page_title);
            text = itemView.findViewById(R.id.ff_page_text);
        }
    }
}
