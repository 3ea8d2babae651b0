/*
 * A single Runnable type that carries many small tasks and picks one by the integer kind set at
 * construction. It keeps two payload slots, first and second, whose types depend on kind, and it
 * casts them when run() or toString() executes. Kinds 18 and 19 are serial-executor workers: they
 * take the executor's queue as their lock and set its state to RUNNING while one worker drains the
 * queue, so tasks run one at a time. The other kinds each do a single step, such as delivering a
 * future's result, showing a popup, scheduling work or reporting a billing timeout.
 */
package unnamed;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.logging.Level;

/**
 * The library kinds of the recovered SequentialExecutorWorker, an R8 merge of library Runnables
 * (Guava, AppCompat, WorkManager, Play Billing, kotlinx internals). The app's own kinds (5, 10, 14,
 * 21) are in SequentialExecutorWorker. Left out of the build: the libraries ship their own.
 */
public final class MergedLibraryRunnables implements Runnable {

    // Selects which of the combined tasks this runnable performs.
    public final int kind;
    /**
     * Not final because kinds 18 and 19 store the task that is currently running here, and clear
     * it after each task; toString() reads it to report that task.
     */
    public Object first;
    /**
     * For kinds 18 and 19 this is the executor that owns the queue and the state; for other kinds
     * it is the second payload.
     */
    public final Object second;

    /**
     * Stores the payloads in the order given: obj goes to first and obj2 goes to second.
     */
    public MergedLibraryRunnables(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Stores the payloads in the reverse order of the constructor above: obj goes to second and
     * obj2 goes to first.
     */
    public MergedLibraryRunnables(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.second = obj;
        this.first = obj2;
    }

    /**
     * Used for the worker kinds: first starts null and only holds a task while the queue is being
     * drained.
     */
    public MergedLibraryRunnables(Executor executor, int i) {
        this.kind = i;
        this.second = executor;
    }

    /**
     * Runs the kind-19 worker. If an Error escapes, the state is reset to IDLE under the queue
     * lock before the Error is rethrown, so a later submission can start a new worker instead of
     * seeing RUNNING forever.
     */
    private final void runLegacyWorker() {
        try {
            workOnQueue();
        } catch (Error error) {
            synchronized (((SequentialExecutorLegacy) this.second).queue) {
                ((SequentialExecutorLegacy) this.second).state = WorkerStateLegacy.IDLE;
            }
            throw error;
        }
    }

    /**
     * The same recovery as runLegacyWorker, but it works on the kind-18 executor's lock f and its
     * state g.
     */
    private final void runWorker() {
        try {
            workOnQueue();
        } catch (Error error) {
            synchronized (((au1) this.second).f) {
                ((au1) this.second).g = WorkerState.IDLE;
            }
            throw error;
        }
    }

    /**
     * Drains the kind-18 queue. On the first pass it returns at once if another worker already
     * holds RUNNING. Otherwise it increments the counter h, marks the state RUNNING, and then
     * polls one task at a time under the lock until the queue is empty.
     */
    private final void workOnPrimaryQueue() {
        // Records whether any task left the thread interrupted, so that the interrupt flag can be
        // restored once the loop ends.
        boolean interruptedDuringTask = false;
        // Keeps the RUNNING claim and the counter increment to the first pass only; later passes
        // just poll.
        boolean hasSetRunning = false;
        try {
            while (true) {
                synchronized (((au1) this.second).f) {
                    if (!hasSetRunning) {
                        au1 executor = (au1) this.second;
                        if (executor.g == WorkerState.RUNNING) {
                            return;
                        }
                        executor.h += 1L;
                        executor.g = WorkerState.RUNNING;
                        hasSetRunning = true;
                    }
                    // Polling and setting IDLE on an empty queue happen inside the same lock, so a
                    // task added concurrently is either polled here or finds the worker IDLE and
                    // starts a new one.
                    this.first = (Runnable) ((au1) this.second).f.poll();
                    if (((Runnable) this.first) == null) {
                        ((au1) this.second).g = WorkerState.IDLE;
                        return;
                    }
                }
                // Clears the interrupt flag before each task, so one task's interrupt does not
                // leak into the next task; the flag is accumulated for restoration later.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    ((Runnable) this.first).run();
                } catch (RuntimeException e) {
                    // A RuntimeException from a task is logged and the loop continues. Errors are
                    // not caught here and go up to runWorker.
                    au1.j.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.first), e);
                } finally {
                    // Clearing first before the next poll keeps toString() from showing a task
                    // that has already finished.
                    this.first = null;
                }
            }
        } finally {
            if (interruptedDuringTask) {
                // Re-asserts an interrupt that arrived during any task, so that the caller still
                // sees it after the worker returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Chooses the queue by kind: 18 uses the f, g and h fields of the first executor type, and
     * every other kind, in practice 19, follows the same algorithm on the legacy executor's queue,
     * state and sequence.
     */
    public void workOnQueue() {
        switch (this.kind) {
            case 18:
                workOnPrimaryQueue();
                return;
            default:
                // The same draining loop as workOnPrimaryQueue, applied to the legacy executor's
                // fields.
                boolean interruptedDuringTask = false;
                boolean hasSetRunning = false;
                try {
                    while (true) {
                        synchronized (((SequentialExecutorLegacy) this.second).queue) {
                            if (!hasSetRunning) {
                                SequentialExecutorLegacy executor = (SequentialExecutorLegacy) this.second;
                                if (executor.state == WorkerStateLegacy.RUNNING) {
                                    return;
                                }
                                executor.sequence += 1L;
                                executor.state = WorkerStateLegacy.RUNNING;
                                hasSetRunning = true;
                            }
                            this.first = (Runnable) ((SequentialExecutorLegacy) this.second).queue.poll();
                            if (((Runnable) this.first) == null) {
                                ((SequentialExecutorLegacy) this.second).state = WorkerStateLegacy.IDLE;
                                return;
                            }
                        }
                        interruptedDuringTask |= Thread.interrupted();
                        try {
                            ((Runnable) this.first).run();
                        } catch (RuntimeException e) {
                            SequentialExecutorLegacy.LOGGER.log(Level.SEVERE,
                                    "Exception while executing runnable " + String.valueOf((Runnable) this.first), e);
                        } finally {
                            this.first = null;
                        }
                    }
                } finally {
                    if (interruptedDuringTask) {
                        Thread.currentThread().interrupt();
                    }
                }
        }
    }

    @Override
    public final void run() {
        int i = this.kind;
        switch (i) {
            case 0:
                ResultCallback callback = (ResultCallback) this.second;
                ListenableFuture<Object> listenableFuture = (ListenableFuture) this.first;
                // Checks first whether the future can report a failure without blocking. If it
                // can, onFailure gets that throwable and the value is never read.
                Throwable tryInternalFastPathGetFailure = listenableFuture instanceof FastPathFuture ? ((FastPathFuture) listenableFuture).tryInternalFastPathGetFailure() : null;
                if (tryInternalFastPathGetFailure != null) {
                    callback.onFailure(tryInternalFastPathGetFailure);
                    return;
                }
                Object value;
                try {
                    value = FutureResults.getDoneValue(listenableFuture);
                } catch (ExecutionException e) {
                    // Unwraps the ExecutionException, so the callback receives the task's own
                    // failure and not the wrapper.
                    callback.onFailure(e.getCause());
                    return;
                } catch (RuntimeException | Error e2) {
                    callback.onFailure(e2);
                    return;
                }
                callback.onSuccess(value);
                return;
            case 1:
                OverflowMenuPopup popup = (OverflowMenuPopup) this.first;
                androidx.appcompat.widget.a presenter = (androidx.appcompat.widget.a) this.second;
                // The menu's callback is told about the mode change before any popup is shown.
                MenuModel menu = presenter.g;
                if (!(menu == null || menu.callback == null)) {
                    menu.callback.onModeChanged(menu);
                }
                View view = (View) presenter.l;
                // The popup is only shown while the view is attached to a window, that is, when it
                // has a non-null window token. When the view is detached nothing is shown, but y
                // is still cleared below.
                if (view != null && view.getWindowToken() != null) {
                    if (!popup.isShowing()) {
                        if (popup.anchor != null) {
                            popup.showPopup(0, 0, false, false);
                            presenter.w = popup;
                        }
                    } else {
                        presenter.w = popup;
                    }
                }
                // Cleared on every path, whether or not the popup was shown.
                presenter.y = null;
                return;
            case 2:
                ((RecreationCallbacks) this.first).recreatingToken = this.second;
                return;
            case 3:
                ((Application) this.first).unregisterActivityLifecycleCallbacks((RecreationCallbacks) this.second);
                return;
            case 4:
                Object obj = this.second;
                Object obj2 = this.first;
                try {
                    // Uses the method that takes a reason string when it is available, and
                    // otherwise falls back to the two-argument variant.
                    Method method = RecreationMethods.stopWithReason;
                    if (method != null) {
                        method.invoke(obj2, new Object[]{obj, Boolean.FALSE, "AppCompat recreation"});
                    } else {
                        RecreationMethods.stopWithoutReason.invoke(obj2, new Object[]{obj, Boolean.FALSE});
                    }
                } catch (RuntimeException e3) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Other failures, including subclasses of RuntimeException, are
                    // swallowed or logged.
                    if (e3.getClass() == RuntimeException.class && e3.getMessage() != null && e3.getMessage().startsWith("Unable to stop")) {
                        throw e3;
                    }
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                }
                return;
            case 6:
                CallbackBridge bridge = (CallbackBridge) this.first;
                Typeface typeface = (Typeface) this.second;
                // When no target is set, the loaded typeface is dropped.
                FontTarget fontTarget = (FontTarget) bridge.target;
                if (fontTarget != null) {
                    fontTarget.onFontLoaded(typeface);
                    return;
                }
                return;
            case 7:
                ArrayList arrayList = (ArrayList) this.first;
                int size = arrayList.size();
                for (int i3 = 0; i3 < size; i3++) {
                    ConstraintObserver observer = (ConstraintObserver) arrayList.get(i3);
                    // Every observer receives the same current state from the source and is then
                    // notified with it, in list order.
                    observer.currentValue = ((ConstraintSource) this.second).currentState;
                    observer.notifyCallback(observer.callback, observer.currentValue);
                }
                return;
            case 8:
                // Under the worker's lock f: if g is set, the result h is completed with a
                // RetryResult; otherwise h follows the given future.
                synchronized (((ConstraintTrackingWorker) this.second).f) {
                    if (((ConstraintTrackingWorker) this.second).g) {
                        ((ConstraintTrackingWorker) this.second).h.set(new RetryResult());
                    } else {
                        ((ConstraintTrackingWorker) this.second).h.setFuture((ListenableFuture) this.first);
                    }
                }
                return;
            case 9:
                WorkLog.get().debug(DelayedWorkScheduler.TAG, TextJoin.concat("Scheduling work ", ((WorkEntry) this.first).id));
                ((DelayedWorkScheduler) this.second).scheduler.schedule((WorkEntry) this.first);
                return;
            case 11:
                DrawMonitor monitor = DrawMonitor.getInstance();
                // Called before the drawn flag is set.
                MainThread.check();
                monitor.drawn.set(true);
                ((FirstDrawListener) this.second).tracker.finished = true;
                View drawnView = ((FirstDrawListener) this.second).view;
                FirstDrawListener drawListener = (FirstDrawListener) this.first;
                // The listener is taken from first, while the view comes from second's listener,
                // so the two can be different objects.
                drawnView.getViewTreeObserver().removeOnDrawListener(drawListener);
                ((FirstDrawListener) this.second).tracker.pending.clear();
                return;
            case 12:
                kp0 factory = (kp0) this.second;
                // When the flag d is set, network access on this thread is made fatal before the
                // task runs.
                if (factory.d) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.first).run();
                    return;
                } catch (Throwable th2) {
                    factory.c.getClass();
                    // A throwable from the task is only logged when level 6, ERROR, is loggable
                    // for the tag; it is never rethrown.
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", th2);
                        return;
                    }
                    return;
                }
            case 13:
                ((CallbackHost) this.first).completeRequest((PendingRequest) this.second);
                return;
            case 15:
                LimitedTaskQueue taskQueue = (LimitedTaskQueue) this.second;
                TaskDispatcher dispatcher = taskQueue.dispatcher;
                int count = 0;
                do {
                    try {
                        ((Runnable) this.first).run();
                    } catch (Throwable th3) {
                        // A failing task is handed to the exception handler and the loop goes on
                        // to the next task.
                        ExceptionHandling.handle(EmptyContext.INSTANCE, th3);
                    }
                    Runnable next = taskQueue.nextTask();
                    if (next == null) {
                        return;
                    }
                    // The next task replaces first, so a re-dispatch of this runnable continues
                    // with it.
                    this.first = next;
                    // after 16 tasks the thread is handed back if the dispatcher asks for it
                } while (++count < 16 || !dispatcher.isDispatchNeeded(taskQueue));
                // Trace: after the 16th task, ++count is 16, which fails the < 16 test. If
                // isDispatchNeeded then returns true, the loop exits and this runnable is posted
                // again with the next task pending; otherwise the loop keeps going.
                dispatcher.dispatch(taskQueue, this);
                return;
            case 16:
                ((ValueConsumer) this.first).accept(this.second);
                return;
            case 17:
                ((CallbackHost) this.second).completeValue((PendingValue) this.first);
                return;
            case 18:
                runWorker();
                return;
            case 19:
                runLegacyWorker();
                return;
            case 20:
                TaskTracker tracker = (TaskTracker) this.first;
                Runnable runnable = (Runnable) this.second;
                try {
                    runnable.run();
                    return;
                } finally {
                    // finish() runs even when the runnable throws.
                    tracker.finish();
                }
            case 22:
                PlayBillingClient client = (PlayBillingClient) this.first;
                CallbackBridge resultBridge = (CallbackBridge) this.second;
                zzjd timeoutReason = zzjd.EXECUTE_ASYNC_TIMEOUT;
                BillingOutcome timeoutResult = BillingResults.TIMEOUT_RESULT;
                // Timeout path: the code 3 is logged with the timeout result and reason, and the
                // same result is then delivered to the bridge.
                client.logResult(3, timeoutResult, timeoutReason);
                resultBridge.onResult(timeoutResult);
                return;
            case 23:
                PlayBillingClient client2 = (PlayBillingClient) this.first;
                BillingOutcome result = (BillingOutcome) this.second;
                // Purchase updates go to the listener only when one is set; otherwise the update
                // is just logged.
                if (client2.broadcastHub.listener != null) {
                    ((BillingManager) client2.broadcastHub.listener).onPurchasesUpdated(result, null);
                    return;
                } else {
                    zzc.zzo("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            case 24:
                Future future = (Future) this.first;
                // Acts only on a future that is still pending. It cancels the future with
                // interruption and then runs the optional follow-up task.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable2 = (Runnable) this.second;
                    future.cancel(true);
                    zzc.zzo("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable2 != null) {
                        runnable2.run();
                        return;
                    }
                    return;
                }
                return;
            case 25:
                PlayBillingClient client3 = (PlayBillingClient) this.first;
                ProductDetailsCallback detailsCallback = (ProductDetailsCallback) this.second;
                zzjd timeoutReason2 = zzjd.EXECUTE_ASYNC_TIMEOUT;
                BillingOutcome timeoutResult2 = BillingResults.TIMEOUT_RESULT;
                // The same timeout reporting as kind 22, but logged with the code 7 and delivered
                // to a product-details callback.
                client3.logResult(7, timeoutResult2, timeoutReason2);
                detailsCallback.onProductDetailsResponse(timeoutResult2, new ValueHolder(25, zzbw.zzk(), zzbw.zzk()));
                return;
            case 26:
                PlayBillingClient client4 = (PlayBillingClient) this.first;
                PurchasesListener purchasesListener = (PurchasesListener) this.second;
                zzjd timeoutReason3 = zzjd.EXECUTE_ASYNC_TIMEOUT;
                BillingOutcome timeoutResult3 = BillingResults.TIMEOUT_RESULT;
                // The same timeout reporting, logged with the code 9, and the listener receives
                // the timeout result with the value from zzbw.zzk().
                client4.logResult(9, timeoutResult3, timeoutReason3);
                purchasesListener.onQueryResult(timeoutResult3, zzbw.zzk());
                return;
            case 27:
                ServiceConnectionBridge connection = (ServiceConnectionBridge) this.first;
                BillingOutcome setupResult = (BillingOutcome) this.second;
                try {
                    ((PlayBillingClient) connection.client).setupListener.onSetupFinished(setupResult);
                    return;
                } catch (Throwable th4) {
                    zzc.zzp("BillingClient", "Exception calling onBillingSetupFinished.", th4);
                    return;
                }
            default:
                PairedRegistry registry = (PairedRegistry) this.first;
                Registrant registrant = (Registrant) this.second;
                // The same registrant is registered with both registries, primary first.
                registry.primary.register(registrant);
                registry.secondary.register(registrant);
                return;
        }
    }

    @Override
    public String toString() {
        int i = this.kind;
        Object obj = this.second;
        switch (i) {
            case 0:
                // Describes kind 0 by appending the callback as a value to the builder's linked
                // chain of holders: the current tail's next is set to the new holder, and the tail
                // then moves to it.
                DescriptionBuilder builder = new DescriptionBuilder(SequentialExecutorWorker.class.getSimpleName());
                ResultCallback callback = (ResultCallback) obj;
                ValueHolder holder = new ValueHolder(19, false);
                ((ValueHolder) builder.tail).next = holder;
                builder.tail = holder;
                holder.value = callback;
                return builder.toString();
            case 18:
                Runnable runnable = (Runnable) this.first;
                if (runnable != null) {
                    return "SequentialExecutorWorker{running=" + String.valueOf(runnable) + "}";
                }
                // When no task is running, the string shows the executor's state g.
                return "SequentialExecutorWorker{state=" + String.valueOf(((au1) obj).g) + "}";
            case 19:
                Runnable runnable2 = (Runnable) this.first;
                if (runnable2 != null) {
                    String running = String.valueOf(runnable2);
                    // The first argument is a capacity hint: 33 characters for the prefix plus 1
                    // for the closing brace. For example, a task that prints as "r" gives a hint
                    // of 35.
                    return SizedConcat.join(running.length() + 34, "SequentialExecutorWorker{running=", running, "}");
                }
                String state = String.valueOf(((SequentialExecutorLegacy) obj).state);
                // Here the hint is 31 characters for the prefix plus 1 for the brace, added to the
                // length of the state text.
                return SizedConcat.join(state.length() + 32, "SequentialExecutorWorker{state=", state, "}");
            default:
                return super.toString();
        }
    }
}
