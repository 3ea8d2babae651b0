/*
 * Immutable named encoding whose equality, hash and text form all depend only on the name.
 */
package unnamed;

public final class Encoding {
    public final String name;

    public Encoding(String str) {
        if (str != null) {
            this.name = str;
            return;
        }
        // If nullArgument returns normally, throw null still raises a NullPointerException, so no
        // instance ever holds a null name.
        Errors.nullArgument("name is null");
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        String other = ((Encoding) obj).name;
        return this.name.equals(other);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return StringUtils.build(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
