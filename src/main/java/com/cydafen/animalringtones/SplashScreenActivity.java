/*
 * A splash screen that draws edge to edge and, 600 ms after it starts, runs LaunchMainRunnable on
 * the main thread. The delayed post is added in onStart and removed in onStop. Leaving the screen
 * early therefore cancels the launch, and returning restarts the full delay. When started is true,
 * the post is skipped.
 */
package com.cydafen.animalringtones;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import unnamed.LaunchMainRunnable;
import unnamed.ResultCallback;

public class SplashScreenActivity extends AppCompatActivity {
    public static final int NO_FLAG = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LaunchMainRunnable launchMainRunnable = new LaunchMainRunnable(this, 17);

    public boolean started = false;

    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ResultCallback(this, 13)
    );

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw the content behind the system bars
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // When a launch only brought an existing task forward and this activity is not the task's
        // root, the activity finishes at once, so the running app is shown instead of a second
        // splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && !isTaskRoot()) {
            finish();
            return;
        }

        // When opened as a ringtone picker, the activity clears this package's preferred-activity
        // defaults so the app is no longer kept as a default choice. A failure here is only
        // logged.
        if (RingtoneManager.ACTION_RINGTONE_PICKER.equals(getIntent().getAction())) {
            try {
                getPackageManager().clearPackagePreferredActivities(getPackageName());
            }
            catch (Exception exception) {
                Log.e("SplashScreen", "Failed to clear package preferred activities", exception);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (started) return;
        handler.postDelayed(launchMainRunnable, 600);
    }

    @Override
    public final void onStop() {
        super.onStop();

        handler.removeCallbacks(launchMainRunnable);
    }
}
