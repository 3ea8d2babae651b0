package unnamed;

import androidx.annotation.NonNull;

import com.cydafen.animalringtones.ImagesActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.medio.catchexception.CatchException;

/**
 * A failed remote config fetch is logged, and the config gate opens with the values at hand.
 */
public final class FailureListener implements OnFailureListener {
    public final ImagesActivity activity;
    public final int kind;

    public FailureListener(ImagesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        CatchException.logException(e);
        activity.updateAdConditions(false, true, false);
    }
}
