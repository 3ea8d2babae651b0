/*
 * Binds the horizontal pages of one animal row. Each bind sizes the picture from the row's shared
 * ListItem, refreshes the overlay, trash, like and download views, then fills the picture from a
 * bundled drawable, the controller's shared cache, or a background PictureLoadTask that fetches it
 * by the sound's file name plus ".jpg".
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.R;
import com.medio.myutilities.BitmapLoaderFromResource;

/**
 * The pages of one row. Page 0 of a bundled animal shows its drawable; every other page shows a
 * picture downloaded from the sound store.
 */
public final class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    public final ListController controller;
    public final ListItem state;

    public ImageAdapter(ListController controller, ListItem state) {
        this.controller = controller;
        this.state = state;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_horizontal_list_item, parent, false);
        return new ImageViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int page) {
        // Every page takes the row's height, which ItemAdapter.setWidth derives at 720:300, so a
        // width of 1080 gives 450.
        holder.photo.getLayoutParams().height = state.height;
        holder.updateOverlay(state, page);
        holder.updateTrashButtonVisibility(state, page);
        holder.bindLikeState(state);
        holder.updateDownloadProgress(state);
        holder.hideLoadingAnimation();
        holder.errorText.setVisibility(View.GONE);

        // Only page 0 of a base position below 500 has a bundled drawable; a later page, or any
        // page of base 500 or more, is looked up by picture name.
        if (page == 0 && state.item.basePosition < 500) {
            BitmapLoaderFromResource.loadBitmap(controller.activity, state.drawableId, holder.photo,
                    state.width, state.height, Bitmap.Config.RGB_565, controller.cache);
        } else {
            String pictureName = controller.activity.getRingtoneFileName(
                    new RingtoneItem(state.item.basePosition, page)) + ".jpg";
            Bitmap cached = controller.cache.get(pictureName);
            if (cached != null) {
                holder.photo.setImageBitmap(cached);
            } else {
                // Dark until the picture arrives.
                holder.photo.setImageDrawable(null);
                holder.photo.setBackgroundColor(Color.parseColor("#2A2A2A"));
                // The thread-pool executor lets several pages' pictures load at once instead of
                // queueing on AsyncTask's serial executor.
                new PictureLoadTask(controller.activity, holder.photo, pictureName, holder.errorText,
                        state.width, state.height, controller.cache, controller.region)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull ImageViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder may still be animating the like button, so its listeners go first and
        // none fires for the page bound into it next.
        holder.likeButton.removeAllAnimatorListeners();
        holder.likeButton.cancelAnimation();
    }

    @Override
    public int getItemCount() {
        // Page 0 is the bundled sound, then lastIndex downloadable ones.
        return state.lastIndex + 1;
    }
}
