package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success listener of tasks; type 12 hears that the language install has started: value is the
 * BaseActivity, which keeps the install session's id.
 */
public final class MultiHandler implements OnSuccessListener {
    public final int type;
    public Object value;

    public MultiHandler(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public void onSuccess(Object obj) {
        Integer num = (Integer) obj;
        BaseActivity baseActivity = (BaseActivity) value;
        baseActivity.installSessionId = num;
        baseActivity.updateUi(false);
    }
}
