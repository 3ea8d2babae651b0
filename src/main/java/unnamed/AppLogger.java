package unnamed;

/**
 * One entry of the set-as choices: the RingtoneManager type it sets (3 stands for a contact).
 */
public final class AppLogger {
    public final int type;

    public AppLogger(int type) {
        this.type = type;
    }
}
