package unnamed;

import com.cydafen.animalringtones.ImagesActivity;

import java.util.ArrayList;

/**
 * Receives the sounds the media scan found: their pages get the trash button, and the "My
 * sounds" tab is shown again when it is open.
 */
public final class SavedSoundsReceiver {
    public final ImagesActivity activity;
    public final int kind;

    public SavedSoundsReceiver(ImagesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void onLoaded(ArrayList found) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.savedPositions.clear();
        activity.savedPositions.addAll(found);
        activity.refreshAdapterStates();
        if (activity.animalsType == 97) activity.selectAnimalsType(97);
    }
}
