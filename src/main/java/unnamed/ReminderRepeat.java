package unnamed;

/**
 * How often fun-fact reminders come.
 */
public enum ReminderRepeat {
    EVERYDAY,
    EVERY2DAYS,
    SELECTED_DAYS
}
