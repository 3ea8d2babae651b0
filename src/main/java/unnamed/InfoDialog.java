package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The info dialog slot of BaseAdActivity. Nothing opens it in this version.
 */
public class InfoDialog extends Dialog {
    public InfoDialog(Context context) {
        super(context);
    }
}
