package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The tutorial dialog slot of BaseAdActivity. Nothing opens it in this version.
 */
public class TutorialDialog extends Dialog {
    public RingtoneItem ringtone = new RingtoneItem();

    public TutorialDialog(Context context) {
        super(context);
    }
}
