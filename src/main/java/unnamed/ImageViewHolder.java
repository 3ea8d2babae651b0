/*
 * Binds one page of the image pager and turns its button clicks into actions on the shared
 * ListController and ImagesActivity. The constructor finds the fixed views and registers the
 * holder as their click listener. updateOverlay later inflates the ringtone overlay once and
 * registers its four buttons, which stay null until then. onClick reads the adapter's current
 * ListItem, copies its item with the clicked position, and dispatches by view id to selection,
 * playback, interstitial ads, deletion or like handling. The bind helpers set visibility and
 * animation state from the same ListItem, and liked ids live in the controller's list, which is
 * saved to a private file on each like toggle.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.medio.myutilities.CustomSnackBar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Holds one image page. Clicks on the fixed buttons and on the overlay buttons, which are inflated
 * later from ringtoneWindowStub, all arrive at onClick.
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public static final int DEFAULT_FLAGS = 0;
    public final TextView errorText;
    public final ImageView photo;
    public final ImageView pauseButton;
    public final ImageView playButton;
    public final ViewStub ringtoneWindowStub;
    public final ImageView ringtoneButton;
    public final ImageView ringtoneCloseButton;
    public final ImageView setButton;
    public final ImageView trashButton;
    public final LottieAnimationView loadingView;
    public final LottieAnimationView downloadProgressView;
    public final LottieAnimationView likeButton;
    public final ImageAdapter adapter;
    /**
     * These stay null until updateOverlay inflates the stub, so onClick checks each one for null
     * before comparing view ids.
     */
    public ImageView overlayRingtoneButton = null;
    public ImageView overlayContactButton = null;
    public ImageView overlayNotificationButton = null;
    public ImageView overlayAlarmButton = null;

    /**
     * Non-null once the stub has been inflated. updateOverlay tests it so the ViewStub, which can
     * inflate only once, is never inflated again.
     */
    public ConstraintLayout overlayLayout = null;

    public ImageViewHolder(ImageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        photo = itemView.findViewById(R.id.gallery_image);
        // Each page's photo is sized to the full display width in pixels, so one page spans the
        // screen.
        photo.getLayoutParams().width = adapter.controller.activity.getResources().getDisplayMetrics().widthPixels;
        pauseButton = itemView.findViewById(R.id.button_pause);
        playButton = itemView.findViewById(R.id.button_play);
        ringtoneWindowStub = itemView.findViewById(R.id.ringtone_window);

        ringtoneButton = itemView.findViewById(R.id.button_ringtone);
        ringtoneCloseButton = itemView.findViewById(R.id.button_ringtone_close);
        trashButton = itemView.findViewById(R.id.button_trash);
        setButton = itemView.findViewById(R.id.button_ringtone_set);
        loadingView = itemView.findViewById(R.id.picture_load_progress);
        downloadProgressView = itemView.findViewById(R.id.file_download_progress);
        errorText = itemView.findViewById(R.id.connection_error);
        likeButton = itemView.findViewById(R.id.button_like);

        // Every fixed button routes to this holder's onClick, which tells them apart by view id.
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ringtoneButton.setOnClickListener(this);
        ringtoneCloseButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Returns RecyclerView.NO_POSITION, which is -1, when the holder is not bound, so the
        // range check below turns such clicks into no-ops.
        int position = getBindingAdapterPosition();
        ImageAdapter adapter = this.adapter;
        ListController listController = adapter.controller;
        ListItem state = adapter.state;
        // i comes from the shared ListItem, not from this holder. Controller and activity calls
        // receive it alongside the clicked position.
        int i = state.position;
        // lastIndex is inclusive. With lastIndex 4, positions 0 to 4 are handled and any other
        // value is ignored.
        if (position >= 0 && position <= state.lastIndex) {
            // The new item carries the clicked position. The action code sent with it tells
            // handlers which button was pressed: 0 to 3 for the overlay buttons and -1 for the set button.
            RingtoneItem soundItem = new RingtoneItem(state.item);
            soundItem.extPosition = position;
            if (overlayRingtoneButton != null && view.getId() == overlayRingtoneButton.getId()) {
                listController.selectItem(i, position, false);
                // Position 0 with a base position below 500 goes straight to the activity, and any
                // other case goes through setAsLoader. For example, position 0 with basePosition
                // 120 calls onSetAsSelected, while position 2, or basePosition 600, calls perform.
                // The other overlay buttons and the set button use the same split.
                if (soundItem.extPosition == 0 && soundItem.basePosition < 500) {
                    ImagesActivity imgActivity = listController.activity;
                    imgActivity.onSetAsSelected(0, soundItem);
                } else {
                    listController.setAsLoader.perform(soundItem, 0, i, listController, listController.region);
                }
                return;
            }
            if (overlayContactButton != null && view.getId() == overlayContactButton.getId()) {
                listController.selectItem(i, position, false);
                // Unlike the other overlay actions, the contact action also clears the list
                // adapter's selection at i, cancels any running sound download and stops playback.
                ItemAdapter.setSelected((ItemAdapter) ((RecyclerView) listController.activity.findViewById(R.id.list_view)).getAdapter(), i, false);
                if (soundItem.extPosition == 0 && soundItem.basePosition < 500) {
                    ImagesActivity imgActivity = listController.activity;
                    imgActivity.onSetAsSelected(1, soundItem);
                } else {
                    listController.setAsLoader.perform(soundItem, 1, i, listController, listController.region);
                }
                AsyncTask dl = listController.soundLoader.task;
                if (dl != null) {
                    // cancel(true) may interrupt the task's thread. A null task means nothing is
                    // loading.
                    dl.cancel(true);
                }
                listController.activity.stopPlayback();
                return;
            }
            if (overlayNotificationButton != null && view.getId() == overlayNotificationButton.getId()) {
                listController.selectItem(i, position, false);
                if (soundItem.extPosition == 0 && soundItem.basePosition < 500) {
                    ImagesActivity imgActivity = listController.activity;
                    imgActivity.onSetAsSelected(2, soundItem);
                } else {
                    listController.setAsLoader.perform(soundItem, 2, i, listController, listController.region);
                }
                return;
            }
            if (overlayAlarmButton != null && view.getId() == overlayAlarmButton.getId()) {
                listController.selectItem(i, position, false);
                if (soundItem.extPosition == 0 && soundItem.basePosition < 500) {
                    ImagesActivity imgActivity = listController.activity;
                    imgActivity.onSetAsSelected(3, soundItem);
                } else {
                    listController.setAsLoader.perform(soundItem, 3, i, listController, listController.region);
                }
                return;
            }
            // Play and pause share an ad rule. Each click increments a counter, and the
            // interstitial shows only when ads are enabled, its flag is set, an ad is loaded and
            // the counter has reached the threshold. For example, a threshold of 3 first shows it
            // on the third click.
            if (view.getId() == playButton.getId()) {
                // On the same split as the set actions, the direct path cancels the sound download
                // and plays a preview. The other path stops playback and shows the item through
                // the activity's list controller.
                if (soundItem.extPosition == 0 && soundItem.basePosition < 500) {
                    AsyncTask dl = listController.soundLoader.task;
                    if (dl != null) {
                        dl.cancel(true);
                    }
                    ImagesActivity imgActivity = listController.activity;
                    // The counter increments even when no ad is shown. Play clicks use playClickCount
                    // and pause clicks use pauseClickCount.
                    int cnt = ++imgActivity.playClickCount;
                    if (!imgActivity.adConfig.premium && imgActivity.showTransInterstitial) {
                        InterstitialAd aInterstitialAd = imgActivity.interstitialAd;
                        if (aInterstitialAd != null && cnt >= imgActivity.playClicksToInterstitial) {
                            // Once the ad is shown, the method returns without playing, and the
                            // callback receives the page and item instead. The two play paths use
                            // different constructor argument orders: (i, soundItem) here and
                            // (soundItem, i) below.
                            aInterstitialAd.setFullScreenContentCallback(new InterstitialCallback(imgActivity, i, soundItem));
                            CustomSnackBar snackBar = imgActivity.snackBar;
                            if (snackBar != null) {
                                // The snackbar is dismissed before the full-screen ad is shown.
                                snackBar.dismiss();
                            }
                            imgActivity.interstitialAd.show(imgActivity);
                            return;
                        }
                    }
                    imgActivity.playPreview(i, soundItem);
                    return;
                }
                listController.activity.stopPlayback();
                ImagesActivity imgActivity = listController.activity;
                int cnt = ++imgActivity.playClickCount;
                if (!imgActivity.adConfig.premium && imgActivity.showTransInterstitial) {
                    InterstitialAd aInterstitialAd = imgActivity.interstitialAd;
                    if (aInterstitialAd != null && cnt >= imgActivity.playClicksToInterstitial) {
                        aInterstitialAd.setFullScreenContentCallback(new InterstitialCallback(imgActivity, soundItem, i));
                        CustomSnackBar snackBar = imgActivity.snackBar;
                        if (snackBar != null) {
                            snackBar.dismiss();
                        }
                        imgActivity.interstitialAd.show(imgActivity);
                        return;
                    }
                }
                // If the activity has no list controller, the click ends with nothing shown.
                ListController imageController = imgActivity.listController;
                if (imageController != null) {
                    imageController.showItem(i, soundItem);
                    return;
                }
            } else {
                if (view.getId() == pauseButton.getId()) {
                    // Pause clears the list selection, cancels the download and stops playback
                    // before counting, so these steps run even when an ad follows.
                    ItemAdapter.setSelected((ItemAdapter) ((RecyclerView) listController.activity.findViewById(R.id.list_view)).getAdapter(), i, false);
                    AsyncTask dl = listController.soundLoader.task;
                    if (dl != null) {
                        dl.cancel(true);
                    }
                    ImagesActivity imgActivity = listController.activity;
                    imgActivity.stopPlayback();
                    int cnt = ++imgActivity.pauseClickCount;
                    if (!imgActivity.adConfig.premium && imgActivity.showAfterPauseInterstitial) {
                        InterstitialAd aInterstitialAd = imgActivity.interstitialAd;
                        if (aInterstitialAd != null && cnt >= imgActivity.pauseClicksToInterstitial) {
                            aInterstitialAd.setFullScreenContentCallback(new FullScreenCallback(imgActivity, 2));
                            CustomSnackBar snackBar = imgActivity.snackBar;
                            if (snackBar != null) {
                                snackBar.dismiss();
                            }
                            imgActivity.interstitialAd.show(imgActivity);
                            return;
                        }
                    }
                    // The prompt appears only when no pause ad was shown.
                    PromptUtils.showPrompt(imgActivity, false);
                    return;
                } else if (view.getId() == ringtoneButton.getId()) {
                    // Only the ringtone button passes true to selectItem; every other button passes false.
                    listController.selectItem(i, position, true);
                    return;
                } else if (view.getId() == ringtoneCloseButton.getId()) {
                    listController.selectItem(i, position, false);
                    BaseAdActivity adActivity = listController.activity;
                    // Closing the overlay clears the selection, then offers an interstitial gated
                    // by showAfterRingtoneCloseInterstitial.
                    adActivity.showInterstitialIfReady(adActivity.showAfterRingtoneCloseInterstitial);
                    return;
                } else if (view.getId() == trashButton.getId()) {
                    ImagesActivity imgActivity = listController.activity;
                    // The positions are stored on the activity's shared removingPosition rather
                    // than passed as arguments, because handleRemovingPosition takes none.
                    RingtoneItem removingPosition = imgActivity.removingPosition;
                    removingPosition.basePosition = soundItem.basePosition;
                    removingPosition.extPosition = soundItem.extPosition;
                    // Without storage permission, the removal does not run here, and a permission
                    // request is issued instead.
                    if (imgActivity.hasStoragePermission()) {
                        imgActivity.handleRemovingPosition();
                    } else {
                        ActivityCompat.shouldShowRequestPermissionRationale(imgActivity.activity,
                                "android.permission.READ_EXTERNAL_STORAGE");
                        ActivityCompat.requestPermissions(imgActivity.activity,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                730731227);
                    }
                    return;
                } else if (view.getId() == setButton.getId()) {
                    if (soundItem.extPosition == 0 && soundItem.basePosition < 500) {
                        ImagesActivity imgActivity = listController.activity;
                        imgActivity.onSetAsSelected(-1, soundItem);
                    } else {
                        listController.setAsLoader.perform(soundItem, -1, i, listController, listController.region);
                    }
                    return;
                } else if (view.getId() == likeButton.getId()) {
                    if (view.isSelected()) {
                        // ArrayList.remove(Object) drops only the first match, so the loop repeats
                        // until no copy remains. Integer.valueOf forces the remove(Object)
                        // overload rather than remove(int index).
                        while (listController.likedIds.contains(soundItem.basePosition)) {
                            listController.likedIds.remove(Integer.valueOf(soundItem.basePosition));
                        }
                        // Unliking plays the second half of the animation and liking plays the
                        // first half. This matches bindLikeState, which rests liked pages at
                        // progress 0.5 and unliked pages at 1.
                        likeButton.setMinAndMaxProgress(0.5f, 1f);
                    } else {
                        listController.likedIds.add(soundItem.basePosition);
                        likeButton.setMinAndMaxProgress(0f, 0.5f);
                    }
                    // The selected state is recomputed from the list rather than toggled, so it
                    // matches what was stored.
                    view.setSelected(listController.likedIds.contains(soundItem.basePosition));
                    // Old listeners are cleared so that repeated clicks leave only one listener
                    // attached.
                    likeButton.removeAllAnimatorListeners();
                    CallbackAnimatorListener listener =
                            new CallbackAnimatorListener(this, 7);
                    likeButton.addAnimatorListener(listener);
                    likeButton.playAnimation();
                    state.changed = true;

                    // Persist the liked ids
                    Context context = listController.activity.getApplicationContext();
                    ArrayList<Integer> likeList = listController.likedIds;
                    try (FileOutputStream fileStream = context.openFileOutput("likelist.dat", Context.MODE_PRIVATE);
                         ObjectOutputStream objectStream = new ObjectOutputStream(fileStream)) {
                        // MODE_PRIVATE replaces the file on every write.
                        // It holds a serialized ArrayList<Integer>, and any reader must
                        // deserialize that type. On failure, the trace is printed and the
                        // in-memory list keeps the change.
                        objectStream.writeObject(likeList);
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }

                    ImagesActivity imgActivity = listController.activity;
                    boolean selected = view.isSelected();
                    imgActivity.updateLikedPositions(listController.likedIds);
                    // The prompt shows only after a like, not an unlike, and only when no
                    // interstitial was shown.
                    if (!imgActivity.showInterstitialIfReady(imgActivity.showAfterLikeInterstitial) && selected) {
                        PromptUtils.showPrompt(imgActivity, false);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no loading view. cancelAnimation() is called only while the animation is
     * running.
     */
    public final void hideLoadingAnimation() {
        LottieAnimationView animationView = loadingView;
        if (animationView == null) return;
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setVisibility(View.GONE);
    }

    /**
     * The view is shown and started while pendingDownloads is non-empty, and hidden otherwise.
     */
    public final void updateDownloadProgress(ListItem state) {
        if (!state.pendingDownloads.isEmpty()) {
            downloadProgressView.setVisibility(View.VISIBLE);
            downloadProgressView.playAnimation();
        } else {
            if (downloadProgressView.isAnimating()) {
                downloadProgressView.cancelAnimation();
            }
            downloadProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks whether the item's basePosition is among the liked ids, then resets the like
     * animation to a still frame: progress 0.5 when liked, 1 when not. Listeners and any running
     * animation are cleared first, so a recycled holder does not carry over the previous page's
     * state.
     */
    public final void bindLikeState(ListItem state) {
        ListController listController = adapter.controller;
        boolean like = false;
        for (int i = 0; i < listController.likedIds.size(); i++) {
            if (((Integer) listController.likedIds.get(i)).intValue() == state.item.basePosition) {
                like = true;
                break;
            }
        }
        likeButton.removeAllAnimatorListeners();
        likeButton.cancelAnimation();
        likeButton.setSelected(like);
        likeButton.setMinAndMaxProgress(0f, 1f);
        // Speed 1.5 also applies to the half-range plays that onClick starts.
        likeButton.setSpeed(1.5f);
        likeButton.setProgress(like ? 0.5f : 1f);
    }

    public final void updateOverlay(ListItem state, int position) {
        ListController listController = adapter.controller;

        // Positions listed in overlayPositions get the overlay in place of the play and pause
        // buttons.
        if (!state.overlayPositions.isEmpty() && state.overlayPositions.contains(position)) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            // The stub is inflated on the first overlay page only, and the four overlay buttons
            // are looked up and wired to onClick at that moment.
            if (overlayLayout == null) {
                overlayLayout = (ConstraintLayout) ringtoneWindowStub.inflate();
                overlayRingtoneButton = overlayLayout.findViewById(R.id.ringtone_global);
                overlayRingtoneButton.setOnClickListener(this);
                overlayContactButton = overlayLayout.findViewById(R.id.ringtone_contact);
                overlayContactButton.setOnClickListener(this);
                overlayNotificationButton = overlayLayout.findViewById(R.id.ringtone_sms);
                overlayNotificationButton.setOnClickListener(this);
                overlayAlarmButton = overlayLayout.findViewById(R.id.ringtone_alarm);
                overlayAlarmButton.setOnClickListener(this);
            }
            // Picker mode shows only the set button. Otherwise, an overlay page shows the close button
            // and a normal page shows the ringtone button.
            if (listController.pickerMode) {
                overlayLayout.setVisibility(View.GONE);
                ringtoneButton.setVisibility(View.GONE);
                ringtoneCloseButton.setVisibility(View.GONE);
                setButton.setVisibility(View.VISIBLE);
            } else {
                overlayLayout.setVisibility(View.VISIBLE);
                ringtoneButton.setVisibility(View.GONE);
                ringtoneCloseButton.setVisibility(View.VISIBLE);
                setButton.setVisibility(View.GONE);
            }
        } else {
            // A playing page offers pause; otherwise it offers play.
            if (state.playing) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
            // The overlay is hidden only if it was ever inflated, because a page that never needed
            // it has no layout to hide.
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.GONE);
            }

            if (listController.pickerMode) {
                setButton.setVisibility(View.VISIBLE);
                ringtoneButton.setVisibility(View.GONE);
                ringtoneCloseButton.setVisibility(View.GONE);
            } else {
                ringtoneButton.setVisibility(View.VISIBLE);
                ringtoneCloseButton.setVisibility(View.GONE);
                setButton.setVisibility(View.GONE);
            }

        }
    }

    public final void updateTrashButtonVisibility(ListItem state, int position) {
        // Reads savedPages under the controller's lock. The button is hidden by default
        // and shown only when this position is listed.
        synchronized (adapter.controller.lock) {
            trashButton.setVisibility(View.GONE);
            // An empty savedPages list leaves the button hidden, and the scan stops at the first
            // matching position.
            for (int i = 0; i < state.savedPages.size(); i++) {
                if (((Integer) state.savedPages.get(i)).intValue() == position) {
                    trashButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

}
