/*
 * Shows a vertical list of items, each row holding a horizontal, page-snapping strip of images:
 * page 0 plus extPositionsCount extra pages. Taps on play, pause, ringtone, trash, like and wiki
 * controls are routed to the activity, a sound player or a ringtone setter. Gallery's public
 * methods look up the list by id on each call and forward to VerticalRecyclerViewAdapter, which
 * owns the ItemData list and refreshes rows through notify calls. Each row bind creates a fresh
 * HorizontalRecyclerViewAdapter over the same ItemData object, so state written at either level is
 * shared. The quarter-heap bitmap cache, the like list and the region value are shared by every
 * page.
 */
package com.cydafen.animalringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.amazonaws.regions.Regions;
import com.cydafen.animalringtones.util.RecyclerViewUtils;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.medio.catchexception.CatchException;
import com.medio.locale.LocaleManager;
import com.medio.myutilities.BitmapLoaderFromResource;
import com.medio.myutilities.ImageHolder;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Gallery {
    /**
     * Page 0 of an item whose basePosition is at or below 500 is loaded from an app resource and
     * its sound set or played directly. Every other page is fetched by file name with userRegion.
     * The same test is repeated in bindImage and in each click branch.
     */
    public static final int AWS_POSITION_TRESHOLD = 500;
    /**
     * Raw list of Integer base positions the user liked. Each page bind reads it to select the
     * like button, like taps change it, and setLikeList replaces its contents in place.
     */
    private ArrayList likeList = new ArrayList();
    private final boolean ringtoneSettingsMode;
    /**
     * Used only as a monitor, so bindImage never reads trashesPositions while applyTrashPositions
     * is clearing and refilling it.
     */
    private final Integer syncLock = 0;
    private PlaySoundFromCachedURL soundPlayer;
    private SetRingtoneFromCachedURL ringtoneSetter;
    /**
     * Value stored in isVuMeterActiveForSndPosition after every stopVuMeter call, meaning the
     * meter is not running for any base position.
     */
    static public int NOT_ACTIVE = -1;
    /**
     * Last first-completely-visible row seen by the outer scroll listener; the next value is
     * compared against it to tell the scroll direction.
     */
    private int firstVisiblePosition = 0;
    private ImagesActivity activity;
    /**
     * One cache for all rows and pages, measured in KiB. Keys are either a resource id as text or
     * an ImageLoader key. The loaders receive the cache so they can store what they decode.
     */
    private LruCache bitmapCache;
    /**
     * Passed to the sound player, the ringtone setter and ImageLoader; it can be replaced once by
     * the consent callback in the constructor.
     */
    private Regions userRegion;

    /**
     * Marks the row as playing; setPlayingItem also clears the flag on any other playing row, so
     * at most one row shows pause.
     */
    public void setIsPlaying(int itemPosition) {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
        adapter.setPlayingItem(itemPosition, true);
    }

    /**
     * Same as above with an explicit flag; passing false also records the stop time that
     * stopVuMeter uses to decide whether to hide the meter.
     */
    public void setIsPlaying(int itemPosition, boolean isPlaying) {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
        adapter.setPlayingItem(itemPosition, isPlaying);
    }

    /**
     * Expects the activity layout to hold gallery_list and fab already. It sets up the cache,
     * region, player, setter and an empty vertical list; items arrive later through add or
     * updateGalleryData.
     */
    public Gallery(ImagesActivity activity, boolean ringtoneSettingsMode) {
        this.activity = activity;
        this.ringtoneSettingsMode = ringtoneSettingsMode;
        // Heap limit in KiB with a quarter given to the cache. For example, a 256 MiB heap gives
        // 262144 KiB and a 65536 KiB budget.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        this.bitmapCache = new LruCache(cacheSize) {
            // Entry size in KiB to match the KiB budget. A 1080x720 RGB_565 bitmap is 1,555,200
            // bytes, counted as 1518.
            protected int sizeOfBitmap(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }

            @Override
            protected int sizeOf(Object key, Object value) {
                return sizeOfBitmap((String)key, (Bitmap)value);
            }
        };
        userRegion = FileLoaderFromCachedURL.getUserRegion(this.activity);
        // Only when the region resolved to the default does it ask for a consent update, then
        // reads the region again once the update arrives. On failure the default region stays.
        if (userRegion == FileLoaderFromCachedURL.AmazonAWSHelper.AWS_DEFAULT_REGION) {
            String[] publisherIds = {"pub-0000000000000000"};
            ConsentInformation consentInformation = ConsentInformation.getInstance(this.activity);
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    userRegion = FileLoaderFromCachedURL.getUserRegion(Gallery.this.activity);
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
        }

        soundPlayer = new PlaySoundFromCachedURL(this.activity);
        ringtoneSetter = new SetRingtoneFromCachedURL(this.activity);

        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        final FloatingActionButton fabShowLikeList = activity.findViewById(R.id.fab);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        // Hides the action button while the first fully visible row index grows, meaning scrolling
        // down, and shows it when the index shrinks. If no row fits wholly on screen, the layout
        // manager returns NO_POSITION (-1), which counts as a smaller index.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                if (manager != null) {
                    int newFirstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();
                    if (newFirstVisiblePosition > firstVisiblePosition) {//Down
                        if (fabShowLikeList.isShown()) {
                            fabShowLikeList.hide();
                        }
                    } else if (newFirstVisiblePosition < firstVisiblePosition) {//Up
                        if (!fabShowLikeList.isShown()) {
                            fabShowLikeList.show();
                        }
                    }
                    // Saved even when unchanged, so the next scroll is always compared with the
                    // latest value.
                    firstVisiblePosition = newFirstVisiblePosition;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this.activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Starts with an empty list; add appends to it later.
        recyclerView.setAdapter(new VerticalRecyclerViewAdapter(new ArrayList<ItemData>()));

        recyclerView.setHasFixedSize(true);
        // Without an item animator, the many notifyItemChanged calls for play, progress and
        // settings rebind rows in place instead of running change animations.
        recyclerView.setItemAnimator(null);
        RecyclerViewUtils.enforceSingleScrollDirection(recyclerView);
    }

    /**
     * Appends an ItemData whose itemPosition is the current item count. No change notification is
     * sent here, so new rows appear only after a later notify such as notifyDataSetChanged.
     */
    public void add(int cplxPosition, String itemText, String itemWikiLink,
                    int extPositionsCount, int imgSizeWidth, int imgSizeHeight,
                    int itemResId) {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        Gallery.VerticalRecyclerViewAdapter adapter = (Gallery.VerticalRecyclerViewAdapter)recyclerView.getAdapter();
        adapter.addItem(cplxPosition, itemText, itemWikiLink, extPositionsCount,
                imgSizeWidth, imgSizeHeight, itemResId);
    }

    /**
     * Show and hide calls act as a per-item counter (see updateDownloadingProgress). A null
     * adapter is skipped, and a null list is caught and logged.
     */
    public void controlDownloadingProgress(int itemPosition, boolean showProgress) {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        try {
            VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.updateDownloadingProgress(itemPosition, showProgress);
            }
        } catch (NullPointerException e) {
            CatchException.logException(e);
        }
    }

    /**
     * Removes listeners, then detaches the adapter and layout manager before emptying the
     * adapter's items, so the list never binds from the emptied data. Cached bitmaps and likes are
     * dropped too.
     */
    public void destroy() {
        RecyclerView recyclerView = this.activity.findViewById(R.id.gallery_list);
        recyclerView.clearOnScrollListeners();
        VerticalRecyclerViewAdapter adapter = ((VerticalRecyclerViewAdapter)recyclerView.getAdapter());
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        adapter.clearItems();
        bitmapCache.evictAll();
        likeList.clear();
    }

    /**
     * Starts the player's load-and-play for the given page, passing this Gallery and the current
     * region; nothing happens if the player is null.
     */
    public void downloadAndPlaySoundFile(final ComplexSndPosition cplxPosition, final int itemPosition) {
        if (soundPlayer != null) {
            soundPlayer.loadFileAndPlaySound(cplxPosition, itemPosition, this, userRegion);
        }
    }

    /**
     * Returns the live field, not a copy, so changes by a caller show up in the next page bind.
     */
    public ArrayList<Integer> getLikeList() {
        return likeList;
    }

    public boolean isShown() {
        RecyclerView recyclerView = this.activity.findViewById(R.id.gallery_list);
        return recyclerView.isShown();
    }

    public void notifyDataSetChanged() {
        RecyclerView recyclerView = this.activity.findViewById(R.id.gallery_list);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setIsRingtoneSettings(int itemPosition, int extPosition, boolean isVisible) {
        RecyclerView recyclerView = this.activity.findViewById(R.id.gallery_list);
        VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
        adapter.updateRingtoneSettings(itemPosition, extPosition, isVisible);
    }

    /**
     * Copies into the existing list so references already handed out by getLikeList stay current,
     * then rebinds every row.
     */
    public void setLikeList(ArrayList<Integer> listData) {
        likeList.clear();
        likeList.addAll(listData);
        notifyDataSetChanged();
    }

    /**
     * Only brings the row into view without animation; no selection state is kept.
     */
    public void setSelected(int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        recyclerView.scrollToPosition(position);
    }

    /**
     * Sorting also renumbers itemPosition, which click handlers and setPlayingItem use as the row
     * index.
     */
    public void sortAscending() {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
        adapter.sortItemsAscending();
    }

    public void sortDescending() {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
        adapter.sortItemsDescending();
    }

    /**
     * Unlike setPlayingItem, only this row changes. The stop time is recorded for stopVuMeter. An
     * index at or past the end is ignored; a negative index throws inside getItem, and that
     * exception is caught and logged.
     */
    public void stopPlaying(int itemPosition) {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
        try {
            if (itemPosition < adapter.getItemCount()) {
                adapter.getItem(itemPosition).itemIsPlaying = false;
                adapter.getItem(itemPosition).sndStoppedTime = SystemClock.uptimeMillis();
                adapter.notifyItemChanged(itemPosition);
            }
        } catch (Exception e) {
            CatchException.logException(e);
        }
    }

    /**
     * Cancels the player first, then shows the given list (kept by reference as the new adapter's
     * items) and empties the old adapter's list.
     */
    public void updateGalleryData(ArrayList<ItemData> data) {
         soundPlayer.cancel();
         RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
         VerticalRecyclerViewAdapter oldAdapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
         recyclerView.setAdapter(new VerticalRecyclerViewAdapter(data));
         oldAdapter.clearItems();
    }

    /**
     * Takes a flat list of trash positions across all items; applyTrashPositions splits it per
     * item.
     */
    public void updateTrashPositions(List<ComplexSndPosition> data) {
        RecyclerView recyclerView = activity.findViewById(R.id.gallery_list);
        try {
            VerticalRecyclerViewAdapter adapter = (VerticalRecyclerViewAdapter)recyclerView.getAdapter();
            if (adapter != null) {
                adapter.applyTrashPositions(data);
            }
        } catch (NullPointerException e) {
            CatchException.logException(e);
        }
    }

    /**
     * Pages one item: getItemCount is extPositionsCount + 1, so an item with 2 extra pages shows
     * pages 0, 1 and 2. The page index is that page's extPosition.
     */
    public class HorizontalRecyclerViewAdapter extends
            RecyclerView.Adapter<HorizontalRecyclerViewAdapter.HorizontalItemViewHolder> {
        private ItemData itemData;

        @Override
        public void onBindViewHolder(@NonNull HorizontalItemViewHolder holder, int position) {
            holder.bindImage(itemData, position);
        }

        @NonNull
        @Override
        public HorizontalItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_horizontal_list_item, parent, false);
            HorizontalItemViewHolder holder = new HorizontalItemViewHolder(view);
            return holder;
        }

        /**
         * Removes the like animation listener and stops the animation, so a reused page does not
         * get an end callback that refreshes it with stale state.
         */
        @Override
        public void onViewRecycled(@NonNull HorizontalItemViewHolder holder) {
            super.onViewRecycled(holder);
            holder.likeButton.removeAllAnimatorListeners();
            holder.likeButton.cancelAnimation();
        }

        public HorizontalRecyclerViewAdapter(ItemData itemData) {
            this.itemData = itemData;
        }

        @Override
        public int getItemCount() {
            return itemData.extPositionsCount + 1;
        }

        private class HorizontalItemViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            FontTextView connectionError;
            ImageView alarmRingtoneButton;
            ImageView contactRingtoneButton;
            ImageView globalRingtoneButton;
            ImageView image;
            LottieAnimationView pictureLoadProgress;
            LottieAnimationView fileDownloadProgress;
            LottieAnimationView likeButton;
            LinearLayout ringtoneWindow;
            ImageView ringtoneButton;
            ImageView ringtoneCloseButton;
            ImageView ringtoneSetButton;
            ImageView trashButton;
            ImageView smsRingtoneButton;
            ImageView playButton;
            ImageView pauseButton;

            /**
             * Play and pause follow itemIsPlaying, which is per item, so every page of a playing
             * item shows pause. If the ringtone settings are open on this page, play and pause are
             * hidden. In normal mode the page then shows the settings window with its close
             * button; in ringtone-settings mode it shows only the set button, which that mode also
             * shows on every other page.
             */
            public void bindImage(ItemData itemData, int position) {
                ViewGroup.LayoutParams lp = image.getLayoutParams();
                lp.height = itemData.imgSizeHeight;

                // The set holds at most one page index, because updateRingtoneSettings clears it
                // before adding.
                if (itemData.ringtoneSettingsShowPositions.isEmpty() == false &&
                        itemData.ringtoneSettingsShowPositions.contains(Integer.valueOf(position))) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.GONE);
                    if (ringtoneSettingsMode == false) {
                        ringtoneWindow.setVisibility(View.VISIBLE);
                        ringtoneButton.setVisibility(View.GONE);
                        ringtoneCloseButton.setVisibility(View.VISIBLE);
                        ringtoneSetButton.setVisibility(View.GONE);
                    } else {
                        ringtoneWindow.setVisibility(View.GONE);
                        ringtoneButton.setVisibility(View.GONE);
                        ringtoneCloseButton.setVisibility(View.GONE);
                        ringtoneSetButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (itemData.itemIsPlaying) {
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                    if (ringtoneSettingsMode == false) {
                        ringtoneWindow.setVisibility(View.GONE);
                        ringtoneButton.setVisibility(View.VISIBLE);
                        ringtoneCloseButton.setVisibility(View.GONE);
                        ringtoneSetButton.setVisibility(View.GONE);
                    } else {
                        ringtoneSetButton.setVisibility(View.VISIBLE);
                        ringtoneWindow.setVisibility(View.GONE);
                        ringtoneButton.setVisibility(View.GONE);
                        ringtoneCloseButton.setVisibility(View.GONE);
                    }
                }

                // trashesPositions is read here and rewritten by applyTrashPositions under the
                // same lock.
                synchronized (syncLock) {
                    trashButton.setVisibility(View.GONE);
                    // The trash button shows when any recorded trash entry equals this page index.
                    for (int i = 0; i < itemData.trashesPositions.size(); ++i) {
                        if (itemData.trashesPositions.get(i) == position) {
                            trashButton.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                // Likes are stored per base position, so every page of an item shares one like
                // state.
                boolean bLike = false;
                for (int i = 0; i < likeList.size(); ++i) {
                    if (((Integer) likeList.get(i)).intValue() == itemData.cplxPosition.basePosition) {
                        bLike = true;
                        break;
                    }
                }

                // The button is selected to match the list, and its animation is parked on an end
                // frame: 0.5 for liked, 1 for not liked. A like tap plays 0–0.5 and an unlike
                // plays 0.5–1. The range is reset to 0–1 first so setProgress is not clamped by
                // the range left from a previous tap.
                likeButton.setSelected(bLike);
                likeButton.cancelAnimation();
                likeButton.setMinAndMaxProgress(0f, 1f);
                likeButton.setSpeed(1.5f);
                likeButton.setProgress(bLike ? 0.5f : 1f);

                String imageKey;
                String itemFileName = "";
                int itemResId = 0;
                // Example: basePosition 12 on page 0 uses resource itemResId with its id as the
                // cache key. The same item on page 1, or basePosition 600 on page 0, takes the
                // file name that activity.getFileName gives for that page.
                if (position == 0 && itemData.cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                    itemResId = itemData.itemResId;
                    imageKey = String.valueOf(itemData.itemResId);
                } else {
                    // Works on a copy so the item's own cplxPosition, which tracks the visible
                    // page, is not moved to the page being bound.
                    ComplexSndPosition cplxPosition = new ComplexSndPosition(itemData.cplxPosition);
                    cplxPosition.extPosition = position;
                    itemFileName = activity.getFileName(cplxPosition);
                    imageKey = ImageLoader.getImageKey(activity, itemFileName);
                }

                Bitmap bitmap = null;
                if (bitmapCache != null) {
                    bitmap = (Bitmap) bitmapCache.get(imageKey);
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                    }
                }
                // On a cache miss, it shows a dark placeholder and tags the view with the progress
                // spinner and page index. The matching loader then receives the view, target size,
                // RGB_565 config and cache.
                if (bitmap == null) {
                    image.setBackgroundColor(Color.parseColor("#2A2A2A"));
                    ImageHolder imageHolder = new ImageHolder();
                    imageHolder.progress = pictureLoadProgress;
                    imageHolder.position = position;
                    image.setTag(imageHolder);
                    pictureLoadProgress.setVisibility(View.VISIBLE);
                    if (position == 0 && itemData.cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                        BitmapLoaderFromResource.loadBitmap(activity, itemResId, image, itemData.imgSizeWidth,
                                itemData.imgSizeHeight, Bitmap.Config.RGB_565, bitmapCache);
                    } else {
                        ImageLoader.loadImage(activity, itemFileName, image,
                                connectionError, itemData.imgSizeWidth,
                                itemData.imgSizeHeight, Bitmap.Config.RGB_565, bitmapCache,
                                userRegion);
                    }
                } else {
                    pictureLoadProgress.setVisibility(View.GONE);
                }
                // Visible on every page of the item while its download counter is non-empty.
                fileDownloadProgress.setVisibility(
                        itemData.showFileDownloadingProgress.isEmpty() ? View.GONE : View.VISIBLE);
            }

            public HorizontalItemViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gallery_image);
                // Each page is as wide as the screen, so the snap helper moves exactly one page
                // per swipe.
                image.getLayoutParams().width = activity.getResources().getDisplayMetrics().widthPixels;
                pauseButton = itemView.findViewById(R.id.button_pause);
                playButton = itemView.findViewById(R.id.button_play);
                ringtoneWindow = itemView.findViewById(R.id.ringtone_window);
                globalRingtoneButton =itemView.findViewById(R.id.ringtone_global);
                contactRingtoneButton = itemView.findViewById(R.id.ringtone_contact);
                alarmRingtoneButton = itemView.findViewById(R.id.ringtone_alarm);
                smsRingtoneButton = itemView.findViewById(R.id.ringtone_sms);
                ringtoneButton = itemView.findViewById(R.id.button_ringtone);
                ringtoneCloseButton = itemView.findViewById(R.id.button_ringtone_close);
                trashButton = itemView.findViewById(R.id.button_trash);
                ringtoneSetButton = itemView.findViewById(R.id.button_ringtone_set);
                pictureLoadProgress = itemView.findViewById(R.id.picture_load_progress);
                fileDownloadProgress = itemView.findViewById(R.id.file_download_progress);
                connectionError = itemView.findViewById(R.id.connection_error);
                likeButton = itemView.findViewById(R.id.button_like);

                globalRingtoneButton.setOnClickListener(this);
                contactRingtoneButton.setOnClickListener(this);
                smsRingtoneButton.setOnClickListener(this);
                alarmRingtoneButton.setOnClickListener(this);
                pauseButton.setOnClickListener(this);
                playButton.setOnClickListener(this);
                ringtoneButton.setOnClickListener(this);
                ringtoneCloseButton.setOnClickListener(this);
                trashButton.setOnClickListener(this);
                ringtoneSetButton.setOnClickListener(this);

                likeButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                // This is the row index in the vertical list, not cplxPosition.basePosition.
                // setIsRingtoneSettings, setIsPlaying and the activity callbacks that take a row
                // expect the row index.
                final int basePosition = itemData.itemPosition;
                // getAdapterPosition returns NO_POSITION (-1) while the page is being rebound or
                // removed; such taps, and taps on an index past the last page, are ignored.
                if (position < 0 || position > itemData.extPositionsCount) {
                    return;
                }
                ComplexSndPosition cplxPosition = new ComplexSndPosition(itemData.cplxPosition);
                cplxPosition.extPosition = position;
                // The four ringtone buttons and the set button share one shape: close the
                // settings, then either let the activity set a bundled sound or have the setter
                // download the file first. Each button passes its own type code.
                if (v.getId() == globalRingtoneButton.getId()) {
                    setIsRingtoneSettings(basePosition, position, false);
                    if (cplxPosition.extPosition == 0 && cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                        activity.setSoundAsRingtone(cplxPosition, 0);
                    } else {
                        ringtoneSetter.loadFileAndSetRingtone(cplxPosition, 0,
                                basePosition, Gallery.this, userRegion);
                    }
                } else if (v.getId() == contactRingtoneButton.getId()) {
                    setIsRingtoneSettings(basePosition, position, false);
                    // Only the contact branch also stops playback: it clears the playing flag,
                    // cancels any pending sound download and stops the activity's sound.
                    setIsPlaying(basePosition, false);
                    if (cplxPosition.extPosition == 0 && cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                        activity.setSoundAsRingtone(cplxPosition, 1);
                    } else {
                        ringtoneSetter.loadFileAndSetRingtone(cplxPosition, 1,
                                basePosition, Gallery.this, userRegion);
                    }
                    soundPlayer.cancel();
                    activity.stopSound();
                } else if (v.getId() == smsRingtoneButton.getId()) {
                    setIsRingtoneSettings(basePosition, position, false);
                    if (cplxPosition.extPosition == 0 && cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                        activity.setSoundAsRingtone(cplxPosition, 2);
                    } else {
                        ringtoneSetter.loadFileAndSetRingtone(cplxPosition, 2,
                                basePosition, Gallery.this, userRegion);
                    }
                } else if (v.getId() == alarmRingtoneButton.getId()) {
                    setIsRingtoneSettings(basePosition, position, false);
                    if (cplxPosition.extPosition == 0 && cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                        activity.setSoundAsRingtone(cplxPosition, 3);
                    } else {
                        ringtoneSetter.loadFileAndSetRingtone(cplxPosition, 3,
                                basePosition, Gallery.this, userRegion);
                    }
                } else if (v.getId() == playButton.getId()) {
                    // A bundled sound cancels any pending download and goes straight to the
                    // activity. Any other page stops the current sound and goes through the
                    // activity's interstitial-then-download path.
                    if (cplxPosition.extPosition == 0 && cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                        soundPlayer.cancel();
                        activity.setFromGalleryClickOnPlay(basePosition, cplxPosition);
                    } else {
                        activity.stopSound();
                        activity.showInterstitialAndDownloadAndPlaySound(basePosition, cplxPosition);
                    }
                } else if (v.getId() == pauseButton.getId()) {
                    setIsPlaying(basePosition, false);
                    soundPlayer.cancel();
                    activity.setFromGalleryClickOnPause(cplxPosition);
                } else if (v.getId() == ringtoneButton.getId()) {
                    setIsRingtoneSettings(basePosition, position, true);
                } else if (v.getId() == ringtoneCloseButton.getId()) {
                    setIsRingtoneSettings(basePosition, position, false);
                    activity.setFromGalleryClickOnRingtoneClose();
                } else if (v.getId() == trashButton.getId()) {
                    activity.setFromGalleryClickOnTrash(cplxPosition);
                } else if (v.getId() == ringtoneSetButton.getId()) {
                    if (cplxPosition.extPosition == 0 && cplxPosition.basePosition <= AWS_POSITION_TRESHOLD) {
                        activity.setSoundAsRingtone(cplxPosition, -1);
                    } else {
                        ringtoneSetter.loadFileAndSetRingtone(cplxPosition, -1,
                                basePosition, Gallery.this, userRegion);
                    }
                } else if (v.getId() == likeButton.getId()) {
                    // The selected state set in bind tells whether this tap unlikes or likes.
                    // Unliking removes every copy of the base position, so duplicates cannot leave
                    // the item still liked.
                    if (v.isSelected() == true) {
                        while (likeList.contains(cplxPosition.basePosition) == true) {
                            likeList.remove(Integer.valueOf(cplxPosition.basePosition));
                        }
                        likeButton.setMinAndMaxProgress(0.5f, 1f);
                    } else {
                        likeList.add(Integer.valueOf(cplxPosition.basePosition));
                        likeButton.setMinAndMaxProgress(0f, 0.5f);
                    }
                    // Recomputed from the list, so the button matches what will be stored and
                    // reported.
                    v.setSelected(likeList.contains(cplxPosition.basePosition));
                    likeButton.removeAllAnimatorListeners();
                    likeButton.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            likeButton.removeAllAnimatorListeners();
                            itemData.likeNeedRefresh = false;
                            // This resolves to the horizontal adapter's notifyDataSetChanged, so
                            // only this row's pages rebind once the animation ends.
                            notifyDataSetChanged();
                        }
                    });
                    likeButton.playAnimation();
                    // Stays true until the animation ends; if the user swipes to another page
                    // first, the row's scroll listener rebinds the row so the other pages show the
                    // new like state.
                    itemData.likeNeedRefresh = true;
                    LikeList.storeLikeList(activity.getApplicationContext(), likeList);
                    activity.setFromGalleryClickOnLike(likeList, v.isSelected());
                }
            }
        }
    }

    public class VerticalRecyclerViewAdapter extends
            RecyclerView.Adapter<VerticalRecyclerViewAdapter.VerticalItemViewHolder> {
        /**
         * ItemData objects in display order; after a sort each item's itemPosition equals its
         * index here.
         */
        private ArrayList items;

        private void addItem(int cplxPosition, String itemText, String itemWikiLink,
                             int extPositionsCount, int imgSizeWidth, int imgSizeHeight,
                             int itemResId) {
            // The new item's itemPosition is the count before adding: the first item gets 0, the
            // second 1, and so on.
            ItemData itemData = new ItemData(cplxPosition, items.size(), itemText, itemWikiLink,
                    imgSizeWidth, imgSizeHeight, extPositionsCount, itemResId);
            items.add(itemData);
        }

        private void clearItems() {
            items.clear();
        }

        /**
         * showFileDownloadingProgress works as a counter: each show adds an entry and each hide
         * removes one. After two shows and one hide, the spinner still shows. Out-of-range rows
         * are ignored.
         */
        private void updateDownloadingProgress(int itemPosition, boolean showProgress) {
            if (itemPosition < items.size()) {
                ItemData data = (ItemData) items.get(itemPosition);
                if (showProgress) {
                    data.showFileDownloadingProgress.add(true);//Just indication for non-empty
                } else {
                    if (data.showFileDownloadingProgress.size() > 0) {
                        data.showFileDownloadingProgress.remove(0);
                    }
                }
                notifyItemChanged(itemPosition);
            }
        }

        private ItemData getItem(int position) {
            return ((ItemData)items.get(position));
        }

        @Override
        public void onBindViewHolder(@NonNull VerticalItemViewHolder holder, int position) {
            holder.bind((ItemData)items.get(position), position);
        }

        /**
         * If the meter was running for this item and the sound stopped under 200 ms ago, it calls
         * stop(true) and stays visible. Otherwise it calls stop(false) and hides. Example: stopped
         * at 10,000 ms and rebound at 10,150 gives 150, so the meter stays; at 10,300 it is
         * hidden. The marker is always reset afterwards.
         */
        private void stopVuMeter(VuMeterView vuMeter, ItemData itemData) {
            if (itemData.isVuMeterActiveForSndPosition == itemData.cplxPosition.basePosition) {
                long stopTimeDiff = SystemClock.uptimeMillis() - itemData.sndStoppedTime;
                if (stopTimeDiff < 200) {
                    vuMeter.stop(true);
                } else {
                    vuMeter.stop(false);
                    vuMeter.setVisibility(View.GONE);
                }
            } else {
                vuMeter.stop(false);
                vuMeter.setVisibility(View.GONE);
            }
            itemData.isVuMeterActiveForSndPosition = NOT_ACTIVE;
        }

        /**
         * The target row always takes the given flag and is refreshed. Any other row still playing
         * is switched off with a stop time, and rows already idle are skipped without a refresh.
         */
        private void setPlayingItem(int playingItemPosition, boolean isPlaying) {
            for (int i = 0; i < items.size(); ++i) {
                ItemData itemData = (ItemData) items.get(i);
                if (i == playingItemPosition) {
                    itemData.itemIsPlaying = isPlaying;
                    if (!isPlaying) {
                        itemData.sndStoppedTime = SystemClock.uptimeMillis();
                    }
                } else if (itemData.itemIsPlaying) {// Stop any other item that was playing
                    itemData.itemIsPlaying = false;
                    itemData.sndStoppedTime = SystemClock.uptimeMillis();
                } else {
                    continue;
                }

                notifyItemChanged(i);
            }
        }

        /**
         * Keeps the ringtone settings open on at most one page in the whole list. The flag starts
         * false and is set only on reaching the target row, so earlier rows cause a full refresh.
         * Example: target 2 of 5 rows with settings open before: rows 0–1 call
         * notifyDataSetChanged and rows 2–4 call notifyItemChanged. An out-of-range target closes
         * every row's settings.
         */
        private void updateRingtoneSettings(int itemPosition, int extPosition, boolean isSettingsVisible) {
            boolean wasShowRingtoneSettings = false;
            for (int i = 0; i < items.size(); ++i) {
                ItemData itemData = (ItemData) items.get(i);
                if (i == itemPosition) {
                    wasShowRingtoneSettings = itemData.ringtoneSettingsShowPositions.isEmpty() == false;
                    itemData.ringtoneSettingsShowPositions.clear();
                    if (isSettingsVisible) {
                        itemData.ringtoneSettingsShowPositions.add(Integer.valueOf(extPosition));
                    }
                } else {
                    itemData.ringtoneSettingsShowPositions.clear();//Hide any other ringtone settings if they were shown
                }
                if (wasShowRingtoneSettings) {
                    notifyItemChanged(i);
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Records the base position so a later stopVuMeter knows the meter was running for this
         * item.
         */
        private void startVuMeter(VuMeterView vuMeter, ItemData itemData) {
            vuMeter.setVisibility(View.VISIBLE);
            vuMeter.setBlockNumber(20);
            vuMeter.resume(true);

            itemData.isVuMeterActiveForSndPosition = itemData.cplxPosition.basePosition;
        }

        /**
         * Orders items by itemText with the app locale's Collator, then renumbers itemPosition so
         * row indexes used by click handlers match the new order.
         */
        private void sortItemsAscending() {
            final Collator collator = Collator.getInstance(LocaleManager.getLocale(activity));

            Collections.sort(items, new Comparator<ItemData>() {
                @Override
                public int compare(ItemData o1, ItemData o2) {
                    return collator.compare(o1.itemText, o2.itemText);
                }
            });

            for (int i = 0; i < items.size(); ++i) {
                ItemData itemData = (ItemData) items.get(i);
                itemData.itemPosition = i;
            }

            notifyDataSetChanged();
        }

        /**
         * Same as the ascending sort with the compare arguments swapped.
         */
        private void sortItemsDescending() {
            final Collator collator = Collator.getInstance(LocaleManager.getLocale(activity));

            Collections.sort(items, new Comparator<ItemData>() {
                @Override
                public int compare(ItemData o1, ItemData o2) {
                    return collator.compare(o2.itemText, o1.itemText);
                }
            });

            for (int i = 0; i < items.size(); ++i) {
                ItemData itemData = (ItemData) items.get(i);
                itemData.itemPosition = i;
            }

            notifyDataSetChanged();
        }

        /**
         * Rebuilds each item's trash set from the flat list, matching on basePosition and storing
         * extPosition. Example: [(5,0),(5,2),(7,1)] gives base 5 pages 0 and 2, base 7 page 1, and
         * every other item none. The notify runs after the lock is released.
         */
        private void applyTrashPositions(List trashPositions) {
            synchronized (syncLock) {
                for (int i = 0; i < items.size(); ++i) {
                    ItemData itemData = (ItemData) items.get(i);
                    itemData.trashesPositions.clear();
                    for (int j = 0; j < trashPositions.size(); ++j) {
                        if (((ComplexSndPosition) trashPositions.get(j)).basePosition ==
                                itemData.cplxPosition.basePosition) {
                            itemData.trashesPositions.add(((ComplexSndPosition) trashPositions.get(j)).extPosition);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VerticalItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_list_item, parent, false);
            VerticalItemViewHolder verticalItemViewHolder = new VerticalItemViewHolder(view);
            return verticalItemViewHolder;
        }

        /**
         * Detaches the nested list so a recycled row keeps no adapter over old ItemData; bind
         * rebuilds all three.
         */
        @Override
        public void onViewRecycled(@NonNull VerticalItemViewHolder holder) {
            super.onViewRecycled(holder);
            holder.horizontalList.clearOnScrollListeners();
            holder.horizontalList.setAdapter(null);
            holder.horizontalList.setLayoutManager(null);
        }

        public VerticalRecyclerViewAdapter(ArrayList<ItemData> items) {
            this.items = items;
        }

        /**
         * Starts from the item's current page and wraps past the last page: with 2 extra pages it
         * goes 0→1→2→0. extPosition itself is updated by the row's scroll listener once the smooth
         * scroll settles. Items without extra pages do nothing.
         */
        public void changeToNextExtension(ItemData itemData, RecyclerView horizontalList) {
            int position = itemData.cplxPosition.extPosition;
            if (itemData.extPositionsCount > 0) {
                if (position < itemData.extPositionsCount) {
                    ++position;
                } else {
                    position = 0;
                }
                itemData.showFileDownloadingProgress.clear();
                horizontalList.smoothScrollToPosition(position);
            }
        }

        /**
         * Mirror of the next step: page 0 wraps to the last page, extPositionsCount.
         */
        public void changeToPreviousExtension(ItemData itemData, RecyclerView horizontalList) {
            int position = itemData.cplxPosition.extPosition;
            if (itemData.extPositionsCount > 0) {
                if (position > 0) {
                    --position;
                } else {
                    position = itemData.extPositionsCount;
                }
                itemData.showFileDownloadingProgress.clear();
                horizontalList.smoothScrollToPosition(position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class VerticalItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RecyclerView horizontalList;
            FontTextView text;
            VuMeterView vuMeter;
            ImageView previousButton;
            ImageView nextButton;
            ImageView wikiButton;
            IndefinitePagerIndicator pageIndicator;

            /**
             * Every bind builds a new horizontal layout manager and adapter for this ItemData,
             * with prefetch turned off, so a row never keeps pages from a previous item.
             */
            private void bind(ItemData itemData, int itemPosition) {
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(itemView.getContext(),
                        RecyclerView.HORIZONTAL, false);
                horizontalLayoutManager.setInitialPrefetchItemCount(0);
                horizontalLayoutManager.setItemPrefetchEnabled(false);
                horizontalList.setLayoutManager(horizontalLayoutManager);
                horizontalList.setAdapter(new HorizontalRecyclerViewAdapter(itemData));
                horizontalList.setHasFixedSize(true);
                // SnapHelper.attachToRecyclerView throws when a fling listener is already set, and
                // a rebound row still holds the one from its previous snap helper.
                horizontalList.setOnFlingListener(null);//Deadly required to use snap helper
                // A row rebound without being recycled still has the listeners of its last bind.
                horizontalList.clearOnScrollListeners();

                // When a swipe or smooth scroll settles on a new page, it stores that page as the
                // item's extPosition if it is within range. It then stops this item's sound,
                // closes any open ringtone settings and rebinds the row if a like change is
                // waiting.
                horizontalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int newVisibleItem = RecyclerView.NO_POSITION;
                            try {
                                LinearLayoutManager layoutManager = (LinearLayoutManager)horizontalList.getLayoutManager();
                                newVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            if (newVisibleItem != RecyclerView.NO_POSITION
                                    && newVisibleItem != ((ItemData)items.get(itemPosition)).cplxPosition.extPosition) {
                                if (newVisibleItem <= ((ItemData)items.get(itemPosition)).extPositionsCount) {
                                    ((ItemData)items.get(itemPosition)).cplxPosition.extPosition = newVisibleItem;
                                }
                                if (itemData.itemIsPlaying) {
                                    activity.stopSound();
                                }
                                if (itemData.ringtoneSettingsShowPositions.isEmpty() == false) {
                                    itemData.ringtoneSettingsShowPositions.clear();
                                    notifyItemChanged(itemPosition);
                                }
                                if (itemData.likeNeedRefresh) {
                                    itemData.likeNeedRefresh = false;
                                    notifyItemChanged(itemPosition);
                                }
                            }
                        }
                    }
                });

                PagerSnapHelper pageSnapHelper = new PagerSnapHelper();
                pageSnapHelper.attachToRecyclerView(horizontalList);
                pageIndicator.attachToRecyclerView(horizontalList);
                // Restores the page the user last settled on, so rebinding a row does not jump
                // back to page 0.
                horizontalList.scrollToPosition(((ItemData)items.get(itemPosition)).cplxPosition.extPosition);

                RecyclerViewUtils.enforceSingleScrollDirection(horizontalList);

                // Items with no extra pages show no arrows or page indicator.
                int visibility = itemData.extPositionsCount > 0 ? View.VISIBLE : View.GONE;
                previousButton.setVisibility(visibility);
                nextButton.setVisibility(visibility);
                pageIndicator.setVisibility(visibility);

                text.restoreDefaultParameters(activity);
                text.setText(itemData.itemText);
                text.setContentDescription(itemData.itemText);
                text.setOnClickListener(null);

                // The wiki button needs the activity setting on and a link other than the "-"
                // marker.
                if (activity.showWikiButton() == true && itemData.itemWikiLink.contentEquals("-") == false) {
                    wikiButton.setVisibility(View.VISIBLE);
                } else {
                    wikiButton.setVisibility(View.GONE);
                }
                // Rebinding keeps the meter in step with itemIsPlaying, so every notify after play
                // or stop changes also starts or stops it.
                if (itemData.itemIsPlaying) {
                    startVuMeter(vuMeter, itemData);
                } else {
                    stopVuMeter(vuMeter, itemData);
                }
            }

            private VerticalItemViewHolder(View itemView) {
                super(itemView);

                horizontalList = itemView.findViewById(R.id.horizontal_list);
                text = itemView.findViewById(R.id.gallery_text);
                vuMeter = itemView.findViewById(R.id.vumeter);
                previousButton = itemView.findViewById(R.id.button_previous);
                nextButton = itemView.findViewById(R.id.button_next);
                wikiButton = itemView.findViewById(R.id.button_wiki);
                pageIndicator = itemView.findViewById(R.id.pageViewIndicator);
                previousButton.setOnClickListener(this);
                nextButton.setOnClickListener(this);
                wikiButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps during a rebind give NO_POSITION (-1) and are ignored, as are indexes past
                // the list end.
                int itemPosition = getAdapterPosition();
                if (itemPosition >= 0 && itemPosition < items.size()) {
                    ItemData itemData = (ItemData) items.get(itemPosition);
                    // The item's own position object, not a copy, so the wiki handler receives the
                    // currently visible page.
                    ComplexSndPosition cplxPosition = itemData.cplxPosition;
                    if (v.getId() == previousButton.getId()) {
                        soundPlayer.cancel();
                        // In right-to-left languages the arrows swap direction so they follow the
                        // visual order of the pages.
                        if (LocaleManager.isRTL(activity.mLang) == false) {
                            changeToPreviousExtension(itemData, horizontalList);
                        } else {
                            changeToNextExtension(itemData, horizontalList);
                        }
                    } else if (v.getId() == nextButton.getId()) {
                        soundPlayer.cancel();
                        if (LocaleManager.isRTL(activity.mLang) == false) {
                            changeToNextExtension(itemData, horizontalList);
                        } else {
                            changeToPreviousExtension(itemData, horizontalList);
                        }
                    } else if (v.getId() == wikiButton.getId()) {
                        activity.setFromGalleryClickOnWiki(cplxPosition);
                    }
                }
            }
        }
    }
}
