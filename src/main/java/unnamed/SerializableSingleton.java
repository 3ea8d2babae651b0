/*
 * Serializable singleton whose readResolve makes deserialization return INSTANCE instead of a new
 * object.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableSingleton implements Serializable {
    public static final SerializableSingleton INSTANCE = new SerializableSingleton();

    private Object readResolve() {
        return INSTANCE;
    }
}
