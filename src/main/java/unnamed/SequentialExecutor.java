/*
 * Runs submitted tasks one after another through a delegate executor, sharing a single worker
 * runnable and a queue whose lock also guards state and sequence. A call that finds the worker
 * RUNNING or QUEUED only appends its runnable. Otherwise it queues a wrapped task, sets QUEUING
 * and submits the worker to the delegate outside the lock. If that submission throws, the task is
 * taken back and the error rethrown when possible. After a successful submission, QUEUING becomes
 * QUEUED only if the sequence is unchanged.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public final class SequentialExecutor implements Executor {
    public final Executor delegate;
    public WorkerState state = WorkerState.IDLE;
    public long sequence = 0;
    public final SequentialExecutorWorker runner = new SequentialExecutorWorker(this, 18);
    public static final Logger LOGGER = Logger.getLogger(SequentialExecutor.class.getName());
    public final ArrayDeque queue = new ArrayDeque();

    public SequentialExecutor(Executor executor) {
        this.delegate = Preconditions.checkNotNull(executor);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        WorkerState current;
        WorkerState queued;
        WorkerState queuing;
        long sequenceSnapshot;
        TaggedRunnable task;
        Preconditions.checkNotNull(runnable);
        synchronized (this.queue) {
            current = this.state;
            queued = WorkerState.QUEUED;
            // In these two states no new submission to the delegate is made.
            if (current == WorkerState.RUNNING || current == queued) {
                this.queue.add(runnable);
                return;
            }
            // Snapshot of the sequence, compared after submission to tell whether anything moved
            // on meanwhile.
            sequenceSnapshot = this.sequence;
            task = new TaggedRunnable(runnable, 2);
            this.queue.add(task);
            queuing = WorkerState.QUEUING;
            this.state = queuing;
        }
        try {
            this.delegate.execute(this.runner);
        } catch (RuntimeException | Error e) {
            // Rethrow when the task could be taken back; a rejection after the worker took it is ignored
            synchronized (this.queue) {
                WorkerState stateNow = this.state;
                boolean removable = true;
                // Only in IDLE or QUEUING can the queued task still be removed; any other state
                // leaves removable false.
                if (stateNow != WorkerState.IDLE && stateNow != WorkerState.QUEUING) {
                    removable = false;
                }
                if (removable && this.queue.removeLastOccurrence(task)) {
                    throw e;
                }
                // Other failures are rethrown; a RejectedExecutionException is swallowed because
                // the task is no longer in the queue to take back.
                if (!(e instanceof RejectedExecutionException)) {
                    throw e;
                }
                return;
            }
        }
        // Unlocked early exit when the state already left QUEUING; the locked check below decides.
        if (this.state != queuing) {
            return;
        }
        synchronized (this.queue) {
            // Promotes to QUEUED only if neither sequence nor state changed since submission; any
            // other state set meanwhile is kept.
            if (this.sequence == sequenceSnapshot && this.state == queuing) {
                this.state = queued;
            }
        }
    }

    @Override
    public final String toString() {
        // The identity hash tells instances apart even when they share the same delegate.
        return "SequentialExecutor@" + System.identityHashCode(this) + "{" + this.delegate + "}";
    }
}
