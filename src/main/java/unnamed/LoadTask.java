/*
 * Fetches one page's sound in the background and then plays or sets it on the main thread. Around
 * the download the row's pendingDownloads gains and loses one entry and the row is notified, so
 * its download animation shows. doInBackground returns null on success or cancel and an error text
 * otherwise, which onPostExecute turns into a message, playPreview or onSetAsSelected.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.regions.Regions;
import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the sound of a page into the app's files unless a copy is already there, then plays
 * it or sets it. A failure shows the error's message.
 */
public final class LoadTask extends AsyncTask<Void, Void, String> {
    /**
     * Action code for playing; any other action goes to onSetAsSelected as the kind of sound to
     * set.
     */
    public static final int PLAY = 100;
    public final ListController controller;
    public final RingtoneItem item;
    public final int action;
    public final int row;
    public final Regions region;

    public LoadTask(ListController controller, RingtoneItem item, int action, int row, Regions region) {
        this.controller = controller;
        this.item = item;
        this.action = action;
        this.row = row;
        this.region = region;
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    @Override
    protected String doInBackground(Void... voids) {
        ImagesActivity activity = controller.activity;
        String name = FileNames.sanitize(activity.getRingtoneFileName(item));
        File file = new File(activity.getFilesDir(), name);
        // A non-empty file under the sanitized name counts as downloaded, so a repeat request goes
        // straight to play or set.
        if (file.exists() && file.length() > 0) return null;
        try {
            URL url = new URL(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    ? ImageUrlResolver.getStoreUrlLegacy(activity, name, region)
                    : ImageUrlResolver.getStoreUrl(activity, name, region));
            URLConnection connection = url.openConnection();
            connection.connect();
            long length = connection.getContentLength();
            long total = 0;
            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                    OutputStream output = new FileOutputStream(file)) {
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancel is checked once per 4096-byte chunk, so a cancelled task stops within
                    // one read.
                    if (isCancelled()) break;
                    total += count;
                    output.write(data, 0, count);
                }
            }
            // A cancelled or short download leaves no file behind.
            if (isCancelled() || total != length) {
                file.delete();
                // A cancel returns null, since onCancelled then runs instead of onPostExecute and
                // only hides the progress.
                return isCancelled() ? null : "An unknown error has occurred";
            }
            return null;
        } catch (Exception e) {
            // Any exception drops the partial file and returns its toString, the exception class
            // with its message.
            file.delete();
            return e.toString();
        }
    }

    @Override
    protected void onCancelled(String error) {
        showProgress(false);
    }

    @Override
    protected void onPostExecute(String error) {
        showProgress(false);
        ImagesActivity activity = controller.activity;
        // The progress is already hidden here, so a finishing activity just skips the play, set or
        // error.
        if (activity.isFinishing()) return;
        if (error != null) {
            activity.showErrorForException(error);
        } else if (action == PLAY) {
            activity.playPreview(row, item);
        } else {
            activity.onSetAsSelected(action, item);
        }
    }

    private void showProgress(boolean show) {
        RecyclerView list = controller.activity.findViewById(R.id.list_view);
        ItemAdapter adapter = list == null ? null : (ItemAdapter) list.getAdapter();
        // A row index past the list's end is ignored rather than thrown on.
        if (adapter == null || row >= adapter.items.size()) return;
        ListItem state = (ListItem) adapter.items.get(row);
        if (show) state.pendingDownloads.add(View.VISIBLE);
        else if (!state.pendingDownloads.isEmpty()) state.pendingDownloads.remove(0);
        adapter.notifyItemChanged(row, ItemChange.PLAYPAUSE_STATE_CHANGED);
    }
}
