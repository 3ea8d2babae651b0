/*
 * Ties a job's completion to one shared ContinuationState. Finishing, resuming and cancelling all
 * call finish on that state: normal finish and resume pass false, and cancelInternal passes true.
 * The mapping calls are forwarded to the same state.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancellableCompletion extends AbstractCompletion implements Cancellable, ValueMapper {
    public final ContinuationState continuation;

    public CancellableCompletion(CoroutineContext ctx, ContinuationState continuation) {
        super(ctx, true);
        this.continuation = continuation;
    }

    @Override
    public final void onFinished(boolean cancelled, Throwable cause) {
        // A cause is reported to the logger only when finish returns false and the job was not
        // cancelled.
        if (!this.continuation.finish(false, cause)) {
            if (!cancelled) {
                ZipParser.report(logger, cause);
            }
        }
    }

    @Override
    public final void onResumed(Object obj) {
        this.continuation.finish(false, null);
    }

    @Override
    public final void cancel(CancellationException e) {
        Object state = getState();
        // Cancels unless the state is an already cancelled CompletedState. A null exception
        // becomes a JobCancellationException that names this job.
        if (!(state instanceof CompletedState) || !((CompletedState) state).isCancelled()) {
            if (e == null) {
                e = new JobCancellationException(getDebugName(), null, this);
            }
            cancelInternal(e);
        }
    }

    @Override
    public final Object mapWith(Continuation continuation, Object obj) {
        return this.continuation.mapWith(continuation, obj);
    }

    @Override
    public final Object map(Object obj) {
        // The argument is ignored, and the state always maps the shared UnitValue instance.
        return this.continuation.map(UnitValue.INSTANCE);
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        this.continuation.finish(true, cancellationException);
        // The state is finished before handleCancel runs.
        handleCancel(cancellationException);
    }
}
