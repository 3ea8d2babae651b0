package unnamed;

/**
 * One line of a fun fact as the sheet shows it.
 */
public final class FunFactItem {
    public String title;
    public String text;
    public FactPosition position;
}
