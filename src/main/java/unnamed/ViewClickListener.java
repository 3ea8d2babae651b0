/*
 * One listener class serves many views of the main screen, and kind picks the action. Most actions
 * call ImagesActivity directly. The menu is built from an ActionList and shown in the activity's
 * progressDialog slot, the same slot that kinds 4 to 6 dismiss.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Clicks of the main screen. 0 plays the next animal, 1 plays or stops the current one, 2 closes
 * the search, 3 opens a category tab, 4 and 5 rate the app, 6 closes it, 7 opens the developer's
 * store page, 8 removes the analytics data, 9 opens the menu, 10 stops the sound, 11 opens the
 * fun-fact sheet, 12 shows the ad button's interstitial.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final ImagesActivity activity;
    public final int kind;

    public ViewClickListener(ImagesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ImagesActivity activity = this.activity;
        switch (kind) {
            case 0:
            case 1: {
                RecyclerView list = activity.findViewById(R.id.list_view);
                ItemAdapter adapter = (ItemAdapter) list.getAdapter();
                // A sound counts as playing while playingPositions is not empty. In that case kind
                // 1 acts as stop.
                boolean playing = !activity.playingPositions.isEmpty();
                if (kind == 1 && playing) {
                    activity.stopPlayback();
                    return;
                }
                // With no adapter or no rows, there is nothing to play.
                if (adapter == null || adapter.items.isEmpty()) return;
                // findFirstVisibleItemPosition gives -1 when no row is laid out. Clamping it to 0
                // keeps the row index valid.
                int firstVisible = Math.max(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
                int row;
                if (kind == 1) {
                    row = firstVisible;
                } else {
                    // Kind 0 steps on from the last playing row, or from just before the first
                    // visible row when nothing plays, and wraps at the end. With 10 rows and row 9
                    // playing, (9 + 1) % 10 gives row 0. With nothing playing and row 3 first
                    // visible, it plays row 3.
                    int current = playing ? (Integer) activity.playingPositions.get(activity.playingPositions.size() - 1) : firstVisible - 1;
                    row = (current + 1) % adapter.items.size();
                }
                list.scrollToPosition(row);
                // A copy of the row's sound is passed on, so later changes to it leave the list's
                // item as it was.
                RingtoneItem sound = new RingtoneItem(((ListItem) adapter.items.get(row)).item);
                // Page 0 sounds with a base position below 500 are previewed directly. Any other
                // sound stops playback and goes to listController.showItem instead.
                if (sound.extPosition == 0 && sound.basePosition < 500) {
                    activity.playPreview(row, sound);
                } else {
                    activity.stopPlayback();
                    activity.listController.showItem(row, sound);
                }
                return;
            }
            case 2: {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                activity.hideSearchView();
                return;
            }
            case 3:
                // typeOf turns the clicked tab's id into the animalsType code.
                activity.selectAnimalsType(typeOf(view.getId()));
                return;
            case 4:
            case 5:
                // Both rate buttons record the request, open the app's store page by package name,
                // then close the dialog held in progressDialog.
                DialogUtils.onRateRequested(activity);
                ImagesActivity.openExternalLink(activity, activity.getPackageName());
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                return;
            case 6:
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                activity.finish();
                return;
            case 7:
                activity.openAppStore();
                return;
            case 8:
                FirebaseAnalytics.getInstance(activity).resetAnalyticsData();
                activity.showToastResId(R.string.dataRemoved, 2);
                return;
            case 9:
                showMenu(activity);
                return;
            case 11:
                activity.showFunFactSheet();
                return;
            case 12:
                if (activity.nextInterstitialAd != null) activity.nextInterstitialAd.show(activity);
                return;
            // Kind 10, and any kind not listed above, stops the sound.
            default:
                activity.stopPlayback();
        }
    }

    /**
     * Category tab ids map to 0 through 8, the My sounds tab to 97 and the likes tab to 99. Any
     * other id gives 98.
     */
    private static int typeOf(int id) {
        if (id == R.id.radio_birds) return 0;
        if (id == R.id.radio_farm) return 1;
        if (id == R.id.radio_forest) return 2;
        if (id == R.id.radio_hunting) return 3;
        if (id == R.id.radio_big_cats) return 4;
        if (id == R.id.radio_dinosaurs) return 5;
        if (id == R.id.radio_insects) return 6;
        if (id == R.id.radio_exotic) return 7;
        if (id == R.id.radio_underwater) return 8;
        if (id == R.id.radio_my) return 97;
        if (id == R.id.radio_likes) return 99;
        return 98;
    }

    /**
     * The main menu; a tap runs the item's action (DialogClickHandler) and closes the menu.
     */
    private static void showMenu(ImagesActivity activity) {
        ActionList actions = new ActionList(activity);
        actions.items.add(new ActionItem(R.drawable.menu_delete_all, R.string.menu_delete_all));
        actions.items.add(new ActionItem(R.drawable.menu_language, R.string.menu_language));
        actions.items.add(new ActionItem(R.drawable.menu_sort, R.string.menu_sort));
        actions.items.add(new ActionItem(R.drawable.menu_rate, R.string.menu_rate));
        actions.items.add(new ActionItem(R.drawable.menu_share, R.string.menu_share));
        actions.items.add(new ActionItem(R.drawable.menu_feedback, R.string.menu_feedback));
        actions.items.add(new ActionItem(R.drawable.menu_remove_ads, R.string.menu_remove_ads));
        actions.items.add(new ActionItem(R.drawable.menu_privacy, R.string.menu_privacy));
        actions.items.add(new ActionItem(R.drawable.menu_terms, R.string.menu_terms));
        actions.items.add(new ActionItem(R.drawable.menu_info, R.string.menu_info));
        AlertDialog.Builder builder = DialogUtils.createBuilder(activity);
        // DialogClickHandler is built with the same ActionList the dialog shows, so both see the
        // rows in the order added above.
        builder.setAdapter(actions, new DialogClickHandler(activity, actions, 0));
        activity.permissionPending = false;
        // The menu takes the progressDialog slot, replacing any dialog reference held there.
        // DismissHandler kind 4 is attached to it.
        activity.progressDialog = builder.create();
        activity.progressDialog.setOnDismissListener(new DismissHandler(activity, 4));
        activity.progressDialog.setOwnerActivity(activity);
        activity.pauseBanner();
        activity.progressDialog.show();
    }
}
