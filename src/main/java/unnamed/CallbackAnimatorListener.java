/*
 * When the like animation on one page of a row ends, this listener removes every listener from the
 * like button, itself included. It then clears the row state's changed flag and asks the main list
 * to update that row with the LIKE_STATE_CHANGED payload.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.R;

/**
 * When a page's like animation ends, the row's other pages are bound again with the new like
 * state.
 */
public final class CallbackAnimatorListener extends AnimatorListenerAdapter {
    public final ImageViewHolder holder;
    public final int kind;

    public CallbackAnimatorListener(ImageViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.likeButton.removeAllAnimatorListeners();
        ListItem state = holder.adapter.state;
        state.changed = false;
        RecyclerView list = holder.adapter.controller.activity.findViewById(R.id.list_view);
        // The check skips the update when the list is gone, or when the row no longer exists; for
        // example, position 5 in a list that now holds 5 rows.
        if (list != null && list.getAdapter() != null && state.position < list.getAdapter().getItemCount()) {
            list.getAdapter().notifyItemChanged(state.position, ItemChange.LIKE_STATE_CHANGED);
        }
    }
}
