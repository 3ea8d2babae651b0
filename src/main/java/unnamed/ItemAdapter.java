package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of animals: one row (AnimalRowHolder) per ListItem, each with its own pager of pages.
 */
public final class ItemAdapter extends RecyclerView.Adapter<AnimalRowHolder> {
    public final ListController controller;
    public final ArrayList items;

    public ItemAdapter(ListController controller, ArrayList items) {
        this.controller = controller;
        this.items = items;
    }

    /**
     * Sizes every row for a new screen width, keeping the pictures' 720:300 ratio.
     */
    public static void setWidth(ItemAdapter adapter, int width) {
        for (Object o : adapter.items) {
            ListItem item = (ListItem) o;
            item.width = width;
            item.height = (int) (width / 720.0f * 300.0f);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks one row as playing or not; any other row that was playing is cleared. The player
     * controls follow.
     */
    public static void setSelected(ItemAdapter adapter, int row, boolean playing) {
        for (int i = 0; i < adapter.items.size(); i++) {
            ListItem item = (ListItem) adapter.items.get(i);
            if (i == row) {
                item.playing = playing;
            } else if (item.playing) {
                item.playing = false;
            } else {
                continue;
            }
            adapter.notifyItemChanged(i, ItemChange.PLAYPAUSE_STATE_CHANGED);
        }
        adapter.controller.activity.setAnimationState(playing);
    }

    /**
     * Marks the pages of the saved sounds, which then show the trash button.
     */
    public static void markSavedPages(ItemAdapter adapter, ArrayList positions) {
        synchronized (adapter.controller.lock) {
            for (Object o : adapter.items) {
                ListItem item = (ListItem) o;
                item.savedPages.clear();
                for (Object p : positions) {
                    RingtoneItem saved = (RingtoneItem) p;
                    if (saved.basePosition == item.item.basePosition) {
                        item.savedPages.add(saved.extPosition);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AnimalRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_item, parent, false);
        return new AnimalRowHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimalRowHolder holder, int position) {
        holder.bind((ListItem) items.get(position), position);
    }

    /**
     * A change passed with the notification only binds the row's pages again, so the pager keeps
     * its place.
     */
    @Override
    public void onBindViewHolder(@NonNull AnimalRowHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty() || holder.recyclerView.getAdapter() == null) {
            onBindViewHolder(holder, position);
        } else {
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewRecycled(@NonNull AnimalRowHolder holder) {
        super.onViewRecycled(holder);
        holder.recyclerView.clearOnScrollListeners();
        holder.recyclerView.setAdapter(null);
        holder.recyclerView.setLayoutManager(null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
