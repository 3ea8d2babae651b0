/*
 * Final BaseWrapper subclass that hands its Delegate to the superclass constructor.
 */
package unnamed;

public final class BoundWrapper extends BaseWrapper {
    public BoundWrapper(Delegate factory) {
        super(factory);
    }
}
