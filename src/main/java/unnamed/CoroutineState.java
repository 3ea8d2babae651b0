/*
 * Three-state enum whose entry list is built once from values() and cached.
 */
package unnamed;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EntryList $ENTRIES = EnumHelper.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
