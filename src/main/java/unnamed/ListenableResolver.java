/*
 * A marker subtype of BaseResolver that declares no members of its own.
 */
package unnamed;

public interface ListenableResolver extends BaseResolver {
}
