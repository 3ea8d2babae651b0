package unnamed;

import com.cydafen.animalringtones.ImagesActivity;
import com.medio.audioplayer.AudioPlayer;

/**
 * Hears the player: when the sound ends the playing marks are cleared; a failure also shows its
 * message.
 */
public final class PlayerListener implements AudioPlayer.Listener {
    public final ImagesActivity activity;
    public final int kind;

    public PlayerListener(ImagesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCompletion() {
        activity.runOnUiThread(activity::clearPlayingMarks);
    }

    @Override
    public final void onError(String message) {
        activity.runOnUiThread(() -> {
            activity.clearPlayingMarks();
            activity.showErrorForException(message);
        });
    }
}
