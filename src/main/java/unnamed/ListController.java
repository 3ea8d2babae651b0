package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.regions.Regions;
import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

import java.util.ArrayList;

/**
 * Runs the list of animals: its adapter, the liked animals, the picture cache and the downloads
 * of the pages' sounds. In picker mode each page offers only its "set" button.
 */
public final class ListController {
    public final ImagesActivity activity;
    public final boolean pickerMode;
    /**
     * Base positions of the liked animals.
     */
    public final ArrayList<Integer> likedIds = new ArrayList<>();
    public final PictureCache cache = new PictureCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 4), 0);
    public final Object lock = new Object();
    /**
     * The region of the sound store.
     */
    public final Regions region = Regions.DEFAULT_REGION;
    /**
     * Downloads a page's sound and plays it.
     */
    public final SoundDownloader soundLoader = new SoundDownloader();
    /**
     * Downloads a page's sound and sets it as the chosen kind of sound.
     */
    public final SoundDownloader setAsLoader = new SoundDownloader();

    public ListController(ImagesActivity activity, boolean pickerMode) {
        this.activity = activity;
        this.pickerMode = pickerMode;
        RecyclerView list = activity.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        list.setAdapter(new ItemAdapter(this, new ArrayList<>()));
        // Without an item animator a changed row is bound again in place.
        list.setItemAnimator(null);
    }

    /**
     * Opens (show) or closes the set-as window of one page; any other open window closes.
     */
    public final void selectItem(int row, int page, boolean show) {
        ItemAdapter adapter = (ItemAdapter) ((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            ListItem item = (ListItem) adapter.items.get(i);
            boolean wasOpen = !item.overlayPositions.isEmpty();
            item.overlayPositions.clear();
            if (i == row && show) {
                item.overlayPositions.add(page);
            } else if (!wasOpen) {
                continue;
            }
            adapter.notifyItemChanged(i, ItemChange.RINGTONE_SETTINGS_STATE_CHANGED);
        }
    }

    /**
     * Plays a downloadable page: its sound is downloaded first.
     */
    public final void showItem(int row, RingtoneItem item) {
        soundLoader.perform(item, LoadTask.PLAY, row, this, region);
    }
}
