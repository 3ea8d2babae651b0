package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.R;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

/**
 * One row of the list: the animal's title, its wiki button and the pager of its pages.
 */
public final class AnimalRowHolder extends RecyclerView.ViewHolder {
    public final ItemAdapter adapter;
    public final RecyclerView recyclerView;
    public final TextView title;
    public final ImageView wikiButton;
    public final IndefinitePagerIndicator indicator;

    public AnimalRowHolder(ItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        recyclerView = itemView.findViewById(R.id.horizontal_list);
        title = itemView.findViewById(R.id.gallery_text);
        wikiButton = itemView.findViewById(R.id.button_wiki);
        indicator = itemView.findViewById(R.id.page_indicator);
    }

    public final void bind(ListItem item, int row) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
        // Pages are bound only when they come on screen, so nothing is downloaded ahead.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ImageAdapter(adapter.controller, item));
        // The snap helper refuses to attach while a fling listener from an earlier bind is set.
        recyclerView.setOnFlingListener(null);
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PageScrollListener(this, row, item));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        indicator.attachToRecyclerView(recyclerView);
        recyclerView.scrollToPosition(item.item.extPosition);
        indicator.setVisibility(item.lastIndex > 0 ? View.VISIBLE : View.GONE);

        title.setText(item.title);
        // A description of "-" means the animal has no wiki page.
        wikiButton.setVisibility(adapter.controller.activity.showWikiButton
                && !item.description.contentEquals("-") ? View.VISIBLE : View.GONE);
        wikiButton.setOnClickListener(view -> adapter.controller.activity.openWikiWebView(item.description));
    }
}
