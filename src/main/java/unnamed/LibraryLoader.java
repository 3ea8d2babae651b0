package unnamed;

import android.content.Context;

/**
 * Loads the native libraries of the Ogg/Vorbis decoder. AnimalRingtones sets loaded once all
 * loads have been tried, so a process loads them only once.
 */
public final class LibraryLoader {
    public static boolean loaded = false;

    public static void loadNativeLibrary(Context context, String name) {
        System.loadLibrary(name);
    }
}
