/*
 * One Handler.Callback serves two owners, selected by kind. Kind 0 forwards message 1 to a
 * scheduler's ready hook and clears the tracked target on message 2. Any other kind cancels a
 * queue record on message 0 if it is still the current or next one. The return value tells Handler
 * whether the message was consumed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class DispatchCallback implements Handler.Callback {
    public final Object target;
    public final int kind;

    public DispatchCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        int kind = this.kind;
        boolean handled = true;
        switch (kind) {
            case 0:
                {
                    TargetScheduler scheduler = (TargetScheduler) this.target;
                    int what = message.what;
                    if (what == 1) {
                        scheduler.onTargetReady((ScheduledTarget) message.obj);
                    } else {
                        if (what == 2) {
                            ScheduledTarget obj = (ScheduledTarget) message.obj;
                            scheduler.tracker.clear(obj);
                        }
                        // Message 2 is acted on but still reported as unhandled, like any other
                        // code.
                        handled = false;
                    }
                    return handled;
                }
            default:
                if (message.what != 0) {
                    handled = false;
                } else {
                    RecordQueue queue = (RecordQueue) this.target;
                    QueueRecord obj = (QueueRecord) message.obj;
                    // The comparison and the cancel run under the queue's lock, so current and
                    // next cannot change between them.
                    synchronized (queue.lock) {
                        if ((QueueRecord) queue.current == obj || (QueueRecord) queue.next == obj) {
                            queue.cancelLocked(obj, 2);
                        }
                    }
                }
                return handled;
        }
    }
}
