package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

/**
 * When the network returns, the list is bound again so pictures that failed are downloaded anew.
 */
public final class NetworkRebindListener implements ConnectivityListener {
    public final ImagesActivity activity;

    public NetworkRebindListener(ImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNetworkAvailable() {
        RecyclerView list = activity.findViewById(R.id.list_view);
        if (list != null && list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
    }
}
