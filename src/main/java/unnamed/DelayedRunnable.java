package unnamed;

import com.cydafen.animalringtones.ImagesActivity;

/**
 * Posted 10 s after the remote config fetch started: the config gate opens even when the fetch
 * has not finished.
 */
public final class DelayedRunnable implements Runnable {
    public final ImagesActivity activity;
    public final int kind;

    public DelayedRunnable(ImagesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.updateAdConditions(false, true, false);
    }
}
