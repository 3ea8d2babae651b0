/*
 * When its transition starts, this listener hands the in and out transitions, with their target
 * lists, to TransitionSupport.replaceTargets, with null as the third argument.
 */
package unnamed;

import androidx.transition.Transition;

import java.util.ArrayList;

public final class TransitionTargetsListener extends TransitionListenerBase {
    public final TransitionSupport transitionImpl;
    public final Object inTransition;
    public final ArrayList inTargets;
    public final Object outTransition;
    public final ArrayList outTargets;

    public TransitionTargetsListener(
            TransitionSupport transitionImpl,
            Object inTransition,
            ArrayList inTargets,
            Object outTransition,
            ArrayList outTargets) {
        this.transitionImpl = transitionImpl;
        this.inTransition = inTransition;
        this.inTargets = inTargets;
        this.outTransition = outTransition;
        this.outTargets = outTargets;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        // A null in or out transition skips only its own side, so a start with one side missing
        // still updates the other.
        Object obj = this.inTransition;
        if (obj != null) {
            transitionImpl.replaceTargets(obj, this.inTargets, null);
        }
        Object obj2 = this.outTransition;
        if (obj2 != null) {
            transitionImpl.replaceTargets(obj2, outTargets, null);
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        transition.B(this);
    }
}
