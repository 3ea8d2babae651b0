package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.R;

/**
 * After the banner came or went, the list is padded again so its last row stays above the bottom
 * bar and the banner box.
 */
public final class BannerLayoutHelper {
    public static void update(BaseAdActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        if (list != null) {
            list.post(new SequentialExecutorWorker(activity, list, 21, false));
        }
    }
}
