package unnamed;

/**
 * Told when an app-open ad has finished: dismissed, or failed to show.
 */
public interface AppOpenAdFinishListener {
    void onAdFinished();
}
