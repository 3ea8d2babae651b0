/*
 * Pairs one cancellation handle with an int kind. Only toString reads the kind, casting the handle
 * to a scheduled future (0), a user callback (1) or a dispose handle (anything else) to build its
 * label.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class CancelHandler implements CancellationNode {
    public final int kind;
    public final Object handle;

    public CancelHandler(Object obj, int kind) {
        this.kind = kind;
        this.handle = obj;
    }


    @Override
    public final String toString() {
        Object handle = this.handle;
        // Any kind other than 0 or 1 takes the dispose-handle label. A handle of another type then
        // fails the cast with ClassCastException.
        switch (this.kind) {
            case 0:
                return "CancelFutureOnCancel[" + ((ScheduledFuture)handle) + "]";
            case 1:
                return "CancelHandler.UserSupplied[" + ((CancelCallback)handle).getClass().getSimpleName() + "@" + CoroutineScopes.hexAddress(this) + "]";
            default:
                return "DisposeOnCancel[" + ((DisposeHandle)handle) + "]";
        }
    }
}
