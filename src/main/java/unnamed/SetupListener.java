package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.cydafen.animalringtones.ImagesActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Keeps the screen's content inside the system bars, since the window draws edge to edge. Also
 * hears the end of the remote config fetch: fetched values are activated for the next start, and
 * the config gate opens.
 */
public final class SetupListener implements OnApplyWindowInsetsListener, OnCompleteListener {
    public final ImagesActivity activity;

    public SetupListener(ImagesActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) activity.remoteConfig.activate();
        activity.updateAdConditions(false, true, false);
    }
}
