package unnamed;

import android.content.Intent;
import android.media.RingtoneManager;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.SplashScreenActivity;

/**
 * Kind 17 opens the main screen from the splash with the splash's action and extras (a launcher
 * shortcut's category, a ringtone picker request). A picker request waits for the main screen's
 * answer (ResultCallback 13), so the splash stays; otherwise the splash is gone.
 */
public final class LaunchMainRunnable implements Runnable {
    public final SplashScreenActivity owner;
    public final int kind;

    public LaunchMainRunnable(SplashScreenActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        owner.started = true;
        Intent source = owner.getIntent();
        Intent intent = new Intent(owner, ImagesActivity.class).setAction(source.getAction());
        if (source.getExtras() != null) intent.putExtras(source.getExtras());
        if (RingtoneManager.ACTION_RINGTONE_PICKER.equals(source.getAction())) {
            owner.resultLauncher.launch(intent);
        } else {
            owner.startActivity(intent);
            owner.finish();
        }
    }
}
