package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;

/**
 * After a pause or a like that showed no ad, a user who has not rated the app yet and has opened
 * it at least twice is asked to rate it, once per run of the app. force asks in any case.
 */
public final class PromptUtils {
    public static void showPrompt(ImagesActivity activity, boolean force) {
        DialogUtils.ReviewHolder review = DialogUtils.getReviewState(activity);
        SharedPreferences prefs = activity.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE);
        if (!force && (review.rated || review.runCnt < 2 || prefs.getInt("promptRun", 0) == review.runCnt
                || activity.isDialogShowing())) {
            return;
        }
        prefs.edit().putInt("promptRun", review.runCnt).apply();
        AlertDialog.Builder builder = DialogUtils.createBuilder(activity);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.exit_message);
        builder.setPositiveButton(R.string.rate, (dialog, which) -> {
            DialogUtils.onRateRequested(activity);
            ImagesActivity.openExternalLink(activity, activity.getPackageName());
        });
        builder.setNegativeButton(R.string.later, new ButtonClickListener(8));
        activity.progressDialog = builder.create();
        activity.progressDialog.setOnDismissListener(new DismissHandler(activity, 5));
        activity.progressDialog.setOwnerActivity(activity);
        activity.pauseBanner();
        activity.progressDialog.show();
    }
}
