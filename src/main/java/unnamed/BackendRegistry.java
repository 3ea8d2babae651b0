/*
 * Looks up transport backends by name and caches them. The first getBackend call for a name asks
 * the factory lookup for a factory, builds the backend with a CreationContext holding the stored
 * context, both clocks and the name, and keeps it in the map. Later calls return the cached
 * instance, and all map access happens under the instance lock.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap backends = new HashMap();
    public final ValueCallback factories;
    public final BackendContext creationContext;

    public BackendRegistry(Context context, BackendContext creationContext) {
        ValueCallback valueCallback = new ValueCallback(context, 14);
        this.factories = valueCallback;
        this.creationContext = creationContext;
    }

    public final TransportBackend getBackend(String str) {
        TransportBackend backend;
        synchronized (this) {
            if (!this.backends.containsKey(str)) {
                CctBackendFactory factory = this.factories.getFactory(str);
                // If no factory exists for the name, the call returns null and caches nothing, so
                // a later call runs the lookup again.
                if (factory == null) {
                    return null;
                }
                backend = factory.create(new CreationContext(
                        (Context) this.creationContext.context,
                        (Clock) this.creationContext.wallClock,
                        (Clock) this.creationContext.monotonicClock,
                        str
                ));

                this.backends.put(str, backend);
            } else {
                backend = (TransportBackend) this.backends.get(str);
            }
        }
        return backend;
    }
}
