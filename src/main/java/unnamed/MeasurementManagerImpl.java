/*
 * Exposes measurement calls as ListenableFutures over a background coroutine scope. Each supported
 * call builds a job object that receives this instance, so the job can reach the delegate, starts
 * it with async$default and converts the resulting deferred value into a future that callers can
 * listen on.
 */
package unnamed;

import android.net.Uri;
import android.view.InputEvent;

import com.google.common.util.concurrent.ListenableFuture;

public final class MeasurementManagerImpl extends MeasurementManagerBase {
    /**
     * Service that the jobs use for the actual work; it is set once in the constructor.
     */
    public final MeasurementService delegate;

    public MeasurementManagerImpl(MeasurementService measurementService) {
        this.delegate = measurementService;
    }

    @Override // unnamed.MeasurementManagerBase
    public final ListenableFuture getMeasurementApiStatus() {
        return PathNodeUtils.toListenableFuture(ReceiverRegistry.async$default(CoroutineScopes.scopeOf(CoroutineDispatchers.background), null, new MeasurementStatusJob(this, null, 1), 3));
    }

    @Override // unnamed.MeasurementManagerBase
    public final ListenableFuture registerSource(Uri uri, InputEvent inputEvent) {
        // Throws at once on a null uri, before any background work is scheduled.
        uri.getClass();
        return PathNodeUtils.toListenableFuture(ReceiverRegistry.async$default(CoroutineScopes.scopeOf(CoroutineDispatchers.background), null, new RegisterSourceJob(this, uri, inputEvent, null), 3));
    }

    @Override // unnamed.MeasurementManagerBase
    public final ListenableFuture registerTrigger(Uri uri) {
        uri.getClass();
        // Same path as registerSource, but the job receives only the uri.
        return PathNodeUtils.toListenableFuture(ReceiverRegistry.async$default(CoroutineScopes.scopeOf(CoroutineDispatchers.background), null, new RegisterTriggerJob(this, uri, null, 8), 3));
    }

    public final ListenableFuture registerSourceRequest(SourceRegistrationRequest sourceRegistrationRequest) {
        throw null;
    }

    public final ListenableFuture registerTriggerRequest(TriggerRegistrationRequest triggerRegistrationRequest) {
        throw null;
    }

    public final ListenableFuture registerWebSource(WebSourceRegistrationRequest webSourceRegistrationRequest) {
        throw null;
    }

    public final ListenableFuture registerWebTriggerRequest(WebTriggerRegistrationRequest webTriggerRegistrationRequest) {
        throw null;
    }
}
