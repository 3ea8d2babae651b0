/*
 * Lists four ways a dimension can be sized, from fixed to matching the parent.
 */
package unnamed;

public enum DimensionMode {
    FIXED,
    WRAP_CONTENT,
    MATCH_CONSTRAINT,
    MATCH_PARENT
}
