/*
 * Holds the SourceData given at construction and returns it unchanged from getSource, while
 * isFixedSize answers false for every instance.
 */
package unnamed;

public final class FixedSource implements SourceHolder {
    public final SourceData source;

    public FixedSource(SourceData source) {
        this.source = source;
    }

    @Override // unnamed.SourceHolder
    public final boolean isFixedSize() {
        return false;
    }

    @Override // unnamed.SourceHolder
    public final SourceData getSource() {
        return this.source;
    }
}
