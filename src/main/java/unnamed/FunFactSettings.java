/*
 * Holds the fun-fact reminder choices as plain public fields with defaults: off, repeating every
 * day, all seven days on, a 9:00 start and an 18:00 end with only the start time in use.
 */
package unnamed;

/**
 * The fun-fact reminder settings: on or off, how often, and the start and end times of the day.
 */
public final class FunFactSettings {
    public boolean enabled = false;
    public ReminderRepeat repeat = ReminderRepeat.EVERYDAY;
    public boolean monday = true, tuesday = true, wednesday = true, thursday = true, friday = true,
            saturday = true, sunday = true;
    public boolean useStartTime = true;
    public boolean useEndTime = false;
    public int startHour = 9, startMinute = 0;
    public int endHour = 18, endMinute = 0;

    public FunFactSettings() {
    }

    /**
     * Copies all fifteen fields one by one, so the copy can change without touching the original;
     * a field added to the class needs a line here too.
     */
    public FunFactSettings(FunFactSettings other) {
        enabled = other.enabled;
        repeat = other.repeat;
        monday = other.monday;
        tuesday = other.tuesday;
        wednesday = other.wednesday;
        thursday = other.thursday;
        friday = other.friday;
        saturday = other.saturday;
        sunday = other.sunday;
        useStartTime = other.useStartTime;
        useEndTime = other.useEndTime;
        startHour = other.startHour;
        startMinute = other.startMinute;
        endHour = other.endHour;
        endMinute = other.endMinute;
    }
}
