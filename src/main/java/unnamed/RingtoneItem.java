package unnamed;

/**
 * One sound: the animal's base position and its page (0 is the bundled sound, the others are
 * downloaded). basePosition is -1 while nothing is selected.
 */
public final class RingtoneItem {
    public int basePosition = -1;
    public int extPosition = 0;

    public RingtoneItem() {
    }

    public RingtoneItem(RingtoneItem other) {
        this.basePosition = other.basePosition;
        this.extPosition = other.extPosition;
    }

    public RingtoneItem(int basePosition, int extPosition) {
        this.basePosition = basePosition;
        this.extPosition = extPosition;
    }
}
