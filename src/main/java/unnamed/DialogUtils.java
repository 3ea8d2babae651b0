package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.cydafen.animalringtones.R;

/**
 * Static helpers of the screens: dialog builder, stored flags and resource lookup.
 */
public final class DialogUtils {
  /**
   * Values read from ARpreferences: the run count and whether the app was rated.
   */
  public static class ReviewHolder {
    public int runCnt = 0;
    public boolean rated = false;
  }

  public static AlertDialog.Builder createBuilder(Context context) {
    return new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
  }

  public static ReviewHolder getReviewState(Context context) {
    ReviewHolder reviewData = new ReviewHolder();

    SharedPreferences prefs = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE);

    // Defaults to 1, while ImagesActivity.onCreate counts from 0 and increments. The
    // count therefore reads 1 both before and after the first store.
    reviewData.runCnt = prefs.getInt("runCnt", 1);
    reviewData.rated = prefs.getBoolean("rated", false);

    return reviewData;
  }

  public static boolean getRationaleDisplayStatus(Context context, String permission) {
    SharedPreferences prefs = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
    // Returns false for a permission never stored; markRationaleShown only ever writes true.
    return prefs.getBoolean(permission, false);
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public static boolean neverAskAgainSelected(final Activity activity, final String permission) {
    final boolean prevShouldShowStatus = getRationaleDisplayStatus(activity, permission);
    final boolean currShouldShowStatus = activity.shouldShowRequestPermissionRationale(permission);

    // Returns true whenever the stored flag and the current rationale state differ, in either
    // direction. Stored true with current false is the case where the rationale was shown before
    // but no longer is.
    return prevShouldShowStatus != currShouldShowStatus;
  }

  public static void markRationaleShown(Context context, String permission) {
    SharedPreferences genPrefs =
        context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = genPrefs.edit();
    editor.putBoolean(permission, true);
    // commit writes synchronously, unlike the apply calls used elsewhere in this class.
    editor.commit();
  }

  public static void onRateRequested(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("ARpreferences", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("rated", true);
    editor.apply();
  }

  /**
   * Stores false under key, e.g. the "FFHideInfo_" flag, so the info popup stops showing.
   */
  public static void saveFlag(SharedPreferences preferences, String key) {
    preferences.edit().putBoolean(key, false).apply();
  }

  public static boolean areNotificationsAllowed(Context context) {
    return NotificationManagerCompat.from(context).areNotificationsEnabled();
  }

  /**
   * The id of the resource name of type in the R class of package pkg, or 0 when there is none.
   */
  public static int getIdentifier(String name, String type, String pkg) {
    try {
      return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
    } catch (Exception e) {
      return 0;
    }
  }
}
