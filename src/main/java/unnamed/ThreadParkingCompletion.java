/*
 * Completion bound to a waiting thread: when a result arrives, it unparks that thread, unless
 * onResult is already running on that same thread, which is then not parked.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public final class ThreadParkingCompletion extends AbstractCompletion {
    public final Thread thread;
    public final ResultCallback callback;

    public ThreadParkingCompletion(CoroutineContext parent, Thread thread, ResultCallback cb) {
        super(parent, true);
        this.thread = thread;
        this.callback = cb;
    }

    @Override
    public final void onResult(Object result) {
        Thread current = Thread.currentThread();
        Thread t = this.thread;
        if (!ShownFactStore.isSameThread(current, t)) {
            LockSupport.unpark(t);
        }
    }
}
