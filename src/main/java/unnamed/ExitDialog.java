package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The exit dialog slot of BaseAdActivity. The exit dialog itself is built by ImagesActivity, so
 * nothing opens this one.
 */
public class ExitDialog extends Dialog {
    public ExitDialog(Context context) {
        super(context);
    }
}
