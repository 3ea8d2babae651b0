package unnamed;

/**
 * One entry of the set-as choices: the RingtoneManager type it sets (3 stands for a contact).
 */
public final class SetAsChoice {
    public final int type;

    public SetAsChoice(int type) {
        this.type = type;
    }
}
