/*
 * One attach-state listener class serves several owners, chosen by the integer type given at
 * construction, and each branch casts the stored target to that owner's class. On attach, type 1
 * registers an accessible view's touch-exploration listener with its accessibility manager. Also
 * on attach, type 2 unregisters itself from the target view and asks that view to reapply insets.
 * On detach, type 0 and any type not otherwise handled remove a popup's global layout listener,
 * type 1 unregisters the touch-exploration listener, and types 3 and 4 unregister a scroll
 * behavior's handler and clear it. The type must match the target's class, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import java.util.WeakHashMap;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * The owner the listener acts for; its class depends on type, and every branch that uses it
     * casts it.
     */
    public final Object target;
    /**
     * Selects the branch in both callbacks: 0 anchored popup, 1 accessible view, 2 view needing
     * insets, 3 and 4 scroll behaviors, and any other value a simple popup.
     */
    public final int type;

    private final void hookOne(View view) {
    }

	private final void hookTwo(View view) {
    }


	private final void hookThree(View view) {
    }


	private final void hookFour(View view) {
    }


	private final void hookFive(View view) {
    }


	public AttachStateListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                break;
            case 1:
                {
                    AccessibleView host = (AccessibleView) target;
                    AccessibilityManager manager = host.accessibilityManager;
                    // Registration needs a listener, a manager and a host that is still attached,
                    // so a callback arriving when any of these is missing adds nothing.
                    if (host.touchExplorationListener != null && manager != null && host.isAttachedToWindow()) {
                        manager.addTouchExplorationStateChangeListener(host.touchExplorationListener);
                    }
                    break;
                }
            case 2:
                {
                    View targetView = (View) target;
                    // Unregistering from the target view first makes the insets request a one-shot
                    // on that view; later attaches no longer reach this listener.
                    targetView.removeOnAttachStateChangeListener(this);
                    WeakHashMap views = ViewStateRegistry.views;
                    targetView.requestApplyInsets();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view){
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                {
                    AnchoredPopup popup = (AnchoredPopup) target;
                    ViewTreeObserver observer = popup.treeObserver;
                    if (observer != null) {
                        // An observer captured earlier dies once the view leaves its window, and
                        // ViewTreeObserver throws IllegalStateException when used after that, so
                        // the view's current observer replaces it before removal.
                        if (!observer.isAlive()) {
                            popup.treeObserver = view.getViewTreeObserver();
                        }
                        popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener);
                    }
                    // The listener removes itself so the popup's cleanup runs once per
                    // registration.
                    view.removeOnAttachStateChangeListener(this);
                    return;
                }
            case 1:
                {
                    AccessibleView host = (AccessibleView) target;
                    AccessibilityManager.TouchExplorationStateChangeListener listener = host.touchExplorationListener;
                    if (listener != null) {
                        AccessibilityManager manager = host.accessibilityManager;
                        if (manager != null) {
                            manager.removeTouchExplorationStateChangeListener(listener);
                        }
                    }
                    return;
                }
            case 2:
                break;
            case 3:
                {
                    HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) target;
                    TouchExplorationHandler handler = behavior.h;
                    // The handler is unregistered from the behavior's manager and then set to
                    // null, so a second detach finds nothing to remove; with no manager the
                    // handler is left in place.
                    if (handler != null) {
                        AccessibilityManager manager = behavior.g;
                        if (manager != null) {
                            manager.removeTouchExplorationStateChangeListener(handler);
                            behavior.h = null;
                        }
                    }
                    break;
                }
            case 4:
                {
                    HideViewOnScrollBehavior behavior = (HideViewOnScrollBehavior) target;
                    TouchExplorationHandler handler = behavior.c;
                    if (handler != null) {
                        AccessibilityManager manager = behavior.b;
                        if (manager != null) {
                            manager.removeTouchExplorationStateChangeListener(handler);
                            behavior.c = null;
                        }
                    }
                    return;
                }
            default:
                {
                    // Same cleanup as type 0, for the simple popup's observer and layout listener.
                    SimplePopup popup = (SimplePopup) target;
                    ViewTreeObserver observer = popup.treeObserver;
                    if (observer != null) {
                        if (!observer.isAlive()) {
                            popup.treeObserver = view.getViewTreeObserver();
                        }
                        popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener);
                    }
                    view.removeOnAttachStateChangeListener(this);
                    return;
                }
        }
    }
}
