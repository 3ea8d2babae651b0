package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the sounds the app saved in the media store (ringtones, notifications, alarms) and hands
 * them to the callback as RingtoneItems: the animal from the file name, the page from its "_N"
 * suffix.
 */
public final class ListLoadTask extends AsyncTask<Void, Void, ArrayList> {
    /**
     * A sound saved by the app: "animals_<name>" with an optional page suffix, in one of the
     * folders it saves to.
     */
    public static final String pattern = "/(Ringtones|Notifications|Alarms)/(animals_[a-zA-Z_]+[a-zA-Z])(_(\\d))?\\.ogg$";
    public ArrayList<String> names;
    public ContentResolver resolver;
    public SavedSoundsReceiver callback;

    @Override
    protected ArrayList doInBackground(Void... voids) {
        ArrayList<RingtoneItem> found = new ArrayList<>();
        Pattern regex = Pattern.compile(pattern);
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, "mime_type='audio/ogg' AND _data like ? ",
                new String[]{"%/animals_%.ogg"}, null)) {
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                String path = cursor.getString(0);
                Matcher matcher = path == null ? null : regex.matcher(path);
                if (matcher == null || !matcher.find()) continue;
                int base = names.indexOf(matcher.group(2));
                if (base == -1) continue;
                found.add(new RingtoneItem(base, matcher.group(4) == null ? 0 : Integer.parseInt(matcher.group(4))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    @Override
    protected void onPostExecute(ArrayList found) {
        callback.onLoaded(found);
    }
}
