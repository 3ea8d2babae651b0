/*
 * Holds a shared value for attribute subclasses, with shallow cloning and equality decided by the
 * value alone.
 */
package unnamed;

public abstract class BaseAttribute implements Cloneable {
    public ValueHolder value = Defaults.defaultValue;

    @Override
    public final BaseAttribute clone() {
        try {
            return (BaseAttribute) super.clone();
        } catch (CloneNotSupportedException e) {
            ServiceUtils.logException(e);
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Any two subclasses with equal values count as equal.
        if (!(obj instanceof BaseAttribute)) {
            return false;
        }
        return this.value.equals(((BaseAttribute) obj).value);
    }
}
