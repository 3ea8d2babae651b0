package unnamed;

import android.os.AsyncTask;

import com.amazonaws.regions.Regions;

/**
 * Starts the download of a page's sound; a new download cancels the one still running.
 */
public final class SoundDownloader {
    public LoadTask task = null;

    /**
     * action is what follows the download: LoadTask.PLAY, or a set-as index (0 to 3, -1 for the
     * picker's "set").
     */
    public final void perform(RingtoneItem item, int action, int row, ListController controller, Regions region) {
        if (task != null) task.cancel(true);
        task = new LoadTask(controller, new RingtoneItem(item), action, row, region);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
