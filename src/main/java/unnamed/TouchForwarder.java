/*
 * Watches touches on a view and, once a drag leaves the view's bounds plus the touch slop, starts
 * forwarding the gesture to a popup's list. Subclasses supply the popup and decide through
 * forwardTouch whether forwarding actually starts. While forwarding, each event is moved from this
 * view's screen coordinates into the list's and handed to onForwardedEvent. Forwarding ends when
 * the list stops handling events or the gesture ends, and dismissPopup then runs. Two delayed
 * runnables are posted on down and removed on up, on cancel, on leaving the bounds, and (the tap
 * one) on detach.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class TouchForwarder implements View.OnTouchListener, View.OnAttachStateChangeListener {
    /**
     * One two-element buffer is reused for every screen-location lookup instead of allocating one
     * per event.
     */
    public final int[] locationBuffer = new int[2];
    public final int longPressTimeout;
    public final View view;
    public final float touchSlop;
    public ForwardingRunnable tapTimeoutCallback;
    public final int tapTimeout;
    public boolean forwarding;
    public ForwardingRunnable longPressCallback;
    public int activePointerId;

    public TouchForwarder(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int tapTimeout = ViewConfiguration.getTapTimeout();
        this.tapTimeout = tapTimeout;
        // Midpoint of the tap and long-press timeouts. For example, with 100 ms and 500 ms this
        // gives 300 ms.
        longPressTimeout = (ViewConfiguration.getLongPressTimeout() + tapTimeout) / 2;
    }

    public final void cancelPendingCallbacks() {
        ForwardingRunnable callback = this.longPressCallback;
        View view = this.view;
        if (callback != null) {
            view.removeCallbacks(callback);
        }
        ForwardingRunnable callback2 = this.tapTimeoutCallback;
        if (callback2 != null) {
            view.removeCallbacks(callback2);
        }
    }

    public abstract ShowablePopup getPopup();

    public abstract boolean forwardTouch();

    /**
     * Returns true here, so in onTouch the expression !dismissPopup() is false and forwarding ends
     * as soon as the list stops handling events. An override returning false keeps forwarding on.
     */
    public boolean dismissPopup() {
        ShowablePopup popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean forward;
        // The previous value feeds the return, so the event that ends forwarding is still reported
        // as consumed.
        boolean wasForwarding = this.forwarding;
        View view2 = this.view;
        if (wasForwarding) {
            boolean keepForwarding = false;
            ShowablePopup popup = getPopup();
            if (popup != null && popup.isShowing()) {
                PopupListView listView = popup.getListView();
                if (listView != null && listView.isShown()) {
                    // Translate the event into the list's coordinate space
                    MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(motionEvent);
                    int[] location = this.locationBuffer;
                    view2.getLocationOnScreen(location);
                    // Adds this view's screen offset and subtracts the list's. With the view at
                    // (100, 200), the list at (50, 300) and an event at (10, 10), the result is
                    // (60, -90).
                    obtainNoHistory.offsetLocation(location[0], location[1]);
                    listView.getLocationOnScreen(location);
                    obtainNoHistory.offsetLocation(-location[0], -location[1]);
                    boolean handled = listView.onForwardedEvent(obtainNoHistory, this.activePointerId);
                    // Only the copy is recycled; the caller's event is left untouched.
                    obtainNoHistory.recycle();
                    int actionMasked = motionEvent.getActionMasked();
                    // Forwarding continues only while the list handles the event and the gesture
                    // has not ended with up or cancel.
                    keepForwarding = handled && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL;
                }
            }
            forward = keepForwarding || !dismissPopup();
        } else {
            forward = false;
            // A disabled view never starts forwarding.
            if (view2.isEnabled()) {
                switch (motionEvent.getActionMasked()) {
                    case 0:
                        // Remembers the first pointer so later move events track the same finger.
                        this.activePointerId = motionEvent.getPointerId(0);
                        // Each runnable is created lazily once and reused for every later down
                        // event.
                        if (this.tapTimeoutCallback == null) {
                            this.tapTimeoutCallback = new ForwardingRunnable(this, 0);
                        }
                        view2.postDelayed(this.tapTimeoutCallback, this.tapTimeout);
                        if (this.longPressCallback == null) {
                            this.longPressCallback = new ForwardingRunnable(this, 1);
                        }
                        view2.postDelayed(this.longPressCallback, this.longPressTimeout);
                        break;
                    case 1:
                    case 3:
                        cancelPendingCallbacks();
                        break;
                    case 2:
                        // The tracked pointer may no longer be in the event. A negative index
                        // skips the bounds check.
                        int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                        if (findPointerIndex >= 0) {
                            float x = motionEvent.getX(findPointerIndex);
                            float y = motionEvent.getY(findPointerIndex);
                            float slop = this.touchSlop;
                            float minCoordinate = -slop;
                            // The pointer counts as inside while -slop <= x < width + slop, and
                            // the same for y. With width 200 and slop 16, x = -20 leaves the area,
                            // while x = 215 is still inside.
                            if (!(x >= minCoordinate) || !(y >= minCoordinate) || !(x < (view2.getRight() - view2.getLeft()) + slop) || !(y < (view2.getBottom() - view2.getTop()) + slop)) {
                                cancelPendingCallbacks();
                                // Stops ancestors from intercepting the rest of this gesture once
                                // it has left the view.
                                view2.getParent().requestDisallowInterceptTouchEvent(true);
                                if (forwardTouch()) {
                                    forward = true;
                                }
                            }
                        }
                        break;
                }
            }
            if (forward) {
                // Cancel the view's own gesture now that touches go to the popup
                long uptimeMillis = SystemClock.uptimeMillis();
                // A synthetic cancel event makes the view end its own handling of the gesture now
                // that touches go to the popup.
                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                view2.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }
        // Stored so the next event takes the forwarding branch or the detection branch
        // accordingly.
        this.forwarding = forward;
        return forward || wasForwarding;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Detaching clears forwarding and the tracked pointer. The pointer stays -1 until the next
        // down event sets it again.
        this.forwarding = false;
        this.activePointerId = -1;
        ForwardingRunnable callback = this.tapTimeoutCallback;
        if (callback != null) {
            this.view.removeCallbacks(callback);
        }
    }
}
