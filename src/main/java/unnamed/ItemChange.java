package unnamed;

/**
 * What changed in a row, passed with notifyItemChanged so only that part is bound again.
 */
public enum ItemChange {
    PLAYPAUSE_STATE_CHANGED,
    RINGTONE_SETTINGS_STATE_CHANGED,
    LIKE_STATE_CHANGED
}
