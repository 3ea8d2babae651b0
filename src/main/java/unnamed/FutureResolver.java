/*
 * Completes a future through a handle and, once the future accepts a value or a failure, drops the
 * handle, tag and fallback. If the object is garbage collected while the future is still pending,
 * finalize fails it with a message naming the tag. If neither set nor setException was ever
 * called, finalize also resolves the fallback with null.
 */
package unnamed;

public final class FutureResolver {
    public FutureHandle completer;
    public Object tag;
    public FallbackFuture fallbackFuture;
    public boolean resolved;

    public final void set(Object value) {
        resolved = true;
        FutureHandle completer = this.completer;
        // The references are cleared only when resolve reports success; resolved is set either
        // way, which keeps finalize from touching the fallback.
        if (completer != null && completer.future.resolve(value)) {
            tag = null;
            this.completer = null;
            fallbackFuture = null;
        }
    }

    public final void setException(Throwable throwable) {
        resolved = true;
        FutureHandle completer = this.completer;
        if (completer != null && completer.future.fail(throwable)) {
            tag = null;
            this.completer = null;
            fallbackFuture = null;
        }
    }

    @Override
    public final void finalize() {
        FutureHandle completer = this.completer;
        if (completer != null) {
            FutureBase future = completer.future;
            // Only a future that is still pending gets the garbage-collection failure; a completed
            // one is left as it is.
            if (!future.isDone()) {
                String valueOf = String.valueOf(tag);
                StringBuilder sb = new StringBuilder(valueOf.length() + 86);
                sb.append("The completer object was garbage collected - this future would otherwise never complete. The tag was: ");
                sb.append(valueOf);
                future.fail(new TaggedException(sb.toString(), 3));
            }
        }
        if (!resolved) {
            FallbackFuture fallback = fallbackFuture;
            if (fallback != null) {
                fallback.resolve(null);
            }
        }
    }
}
