package unnamed;

/**
 * The names under which downloaded sounds are kept in the app's files.
 */
public final class FileNames {
    /**
     * The file name of a downloaded sound, e.g. "animals_lew_2" gives "animals_lew_2.ogg".
     */
    public static String sanitize(String name) {
        return name.replaceAll("[^A-Za-z0-9_]", "_") + ".ogg";
    }
}
