/*
 * Maps a value to another, either alone or with a DataSource.
 */
package unnamed;

public interface ValueMapper {
    Object mapWith(DataSource source, Object value);
    Object map(Object value);
}
