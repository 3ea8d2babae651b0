/*
 * Supplies instances from a shared ValueHolder and reads its value on every get call. Kind 0 wraps
 * the value, as a DependencySource, in a ComponentInstance. Any other kind treats the value as a
 * ComponentFactory, rejects null and builds through Components.create.
 */
package unnamed;

import java.util.Objects;

public final class ProviderFactory implements InstanceProvider {
    public final int kind;
    public final ValueHolder owner;

    public ProviderFactory(ValueHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        ValueHolder holder = this.owner;
        switch (kind) {
            case 0:
                return new ComponentInstance(
                        (DependencySource) holder.value
                );
            default:
                ComponentFactory factory = (ComponentFactory) holder.value;
                Objects.requireNonNull(factory);
                return Components.create(
                        factory
                );
        }
    }
}
