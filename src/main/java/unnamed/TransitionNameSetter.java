/*
 * Assigns transition names to pairs of views by index: for each of the first count positions, one
 * name goes to the shared view and another to the target view.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TransitionNameSetter implements Runnable
{
    public final int count;
    public final ArrayList sharedViews;
    public final ArrayList transitionNames;
    public final ArrayList targetViews;
    public final ArrayList targetNames;

    public TransitionNameSetter(int count, ArrayList sharedViews, ArrayList transitionNames, ArrayList targetViews, ArrayList targetNames)
    {
        this.count = count;
        this.sharedViews = sharedViews;
        this.transitionNames = transitionNames;
        this.targetViews = targetViews;
        this.targetNames = targetNames;
    }

    @Override
    public final void run()
    {
        // Element i of all four lists belongs together, and count must not exceed the size of any
        // list, or get throws IndexOutOfBoundsException.
        for(int i = 0; i < this.count; i++)
        {
            View sharedView = (View)this.sharedViews.get(i);
            String name = (String)this.transitionNames.get(i);
            WeakHashMap viewMap = TransitionUtils.viewNameMap;
            // View.setTransitionName exists only from API 21, so this must run only on such
            // devices.
            sharedView.setTransitionName(name);
            ((View)this.targetViews.get(i)).setTransitionName((String)this.targetNames.get(i));
        }

    }
}
